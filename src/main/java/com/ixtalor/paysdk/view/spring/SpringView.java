package com.ixtalor.paysdk.view.spring;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh / load-more container around one scrolling child (the first child of the layout,
 * e.g. a ListView). Dragging down when the child is at its top shows the header; released past the
 * header's height it stays open and {@link OnFreshListener#onRefresh()} is called. Dragging up at the
 * child's bottom does the same with the footer and {@link OnFreshListener#onLoadmore()}. The caller
 * closes both with {@link #onFinishFreshAndLoad()}.
 */
public class SpringView extends FrameLayout {

    /**
     * FOLLOW: header and footer sit outside the content and move with it. OVERLAP: they stay in
     * place behind the content, which moves away from them.
     */
    public enum Type {OVERLAP, FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * Implemented by header/footer views that show the drag state (SimpleHeader, SimpleFooter).
     */
    interface DragHandler {
        /**
         * Called while dragging; overLimit is true once releasing would refresh / load.
         */
        void onDrag(boolean overLimit);

        void onStartLoading();

        void onFinish();
    }

    private static final long ANIM_DURATION = 200;
    /**
     * FOLLOW unless setType is called.
     */
    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private View header;
    private View footer;
    private View contentView;
    private final int touchSlop;
    /**
     * Current pull distance in px: above 0 the header is shown, below 0 the footer.
     */
    private int offset;
    private boolean loading;
    private boolean dragging;
    private boolean pullDown;
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child from the layout is the content; header and footer added later
            // go to index 0 and never replace it.
            contentView = getChildAt(0);
        }
    }

    public void setType(Type type) {
        this.type = type;
        // Resets the offset because FOLLOW moves by scrolling and OVERLAP by translation;
        // otherwise the shift from the old mode would remain.
        moveTo(0);
        requestLayout();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        // Index 0: drawn below the content (matters for OVERLAP).
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooter(View footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        // Also at index 0, below the content; whichever of header or footer was added first moves
        // up to index 1, still below the content.
        addView(footer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ends a running refresh or load-more: header and footer go back to their idle state and the
     * content slides back. Harmless when nothing is running.
     */
    public void onFinishFreshAndLoad() {
        // Cleared before the slide back, so a new drag can start while the content is still
        // returning.
        loading = false;
        if (header instanceof DragHandler) {
            ((DragHandler) header).onFinish();
        }
        if (footer instanceof DragHandler) {
            ((DragHandler) footer).onFinish();
        }
        animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super lays out every child, including header and footer; they are then placed again by
        // type.
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (header != null) {
            int h = header.getMeasuredHeight();
            if (type == Type.FOLLOW) {
                // FOLLOW: the header sits just above the top edge and comes into view when moveTo
                // scrolls the container.
                header.layout(0, -h, width, 0);
            } else {
                // OVERLAP: the header sits at the top behind the content and is uncovered when the
                // content is translated.
                header.layout(0, 0, width, h);
            }
        }
        if (footer != null) {
            int h = footer.getMeasuredHeight();
            if (type == Type.FOLLOW) {
                footer.layout(0, height, width, height + h);
            } else {
                footer.layout(0, height - h, width, height);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                break;
            default:
                break;
        }
        // Intercepts only once a drag has started; until then the content gets the moves and
        // scrolls as usual.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the content did not take the touch (e.g. an empty list).
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // Taking the DOWN keeps the gesture coming here, so later moves can start a drag.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev.getY());
                    return true;
                }
                // Half of the finger movement: 100 px of movement changes the offset by 50 px.
                int value = offset + (int) ((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                // Clamped to the drag's side, so a pull-down moved back up stops at 0 and does not
                // open the footer.
                moveTo(pullDown ? Math.max(0, value) : Math.min(0, value));
                if (offset > 0 && header instanceof DragHandler) {
                    ((DragHandler) header).onDrag(offset >= header.getHeight());
                } else if (offset < 0 && footer instanceof DragHandler) {
                    ((DragHandler) footer).onDrag(-offset >= footer.getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a drag once the finger has moved past the touch slop towards a header (content at its
     * top) or a footer (content at its bottom). Not while a refresh or load is running.
     */
    private void startDragIfNeeded(float y) {
        if (dragging || loading || contentView == null) {
            return;
        }
        float dy = y - downY;
        // canScrollVertically(-1) false means the content is at its top; 1 means at its bottom.
        if (dy > touchSlop && header != null && !contentView.canScrollVertically(-1)) {
            pullDown = true;
            dragging = true;
        } else if (dy < -touchSlop && footer != null && !contentView.canScrollVertically(1)) {
            pullDown = false;
            dragging = true;
        }
        if (dragging) {
            // Grabbing a sliding header or footer stops the animation, so the drag continues from
            // the current offset.
            if (animator != null) {
                animator.cancel();
            }
            // lastY restarts here, so the touch slop already moved is not added to the offset.
            lastY = y;
        }
    }

    private void release() {
        // Stays open at exactly the header height; loading blocks new drags until
        // onFinishFreshAndLoad.
        if (offset > 0 && offset >= header.getHeight()) {
            loading = true;
            animateTo(header.getHeight());
            if (header instanceof DragHandler) {
                ((DragHandler) header).onStartLoading();
            }
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (offset < 0 && -offset >= footer.getHeight()) {
            loading = true;
            animateTo(-footer.getHeight());
            if (footer instanceof DragHandler) {
                ((DragHandler) footer).onStartLoading();
            }
            if (listener != null) {
                listener.onLoadmore();
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // Nothing to animate; any running animation has already been cancelled above.
        if (offset == target) {
            return;
        }
        // Starts from the current offset, so an interrupted slide continues without a jump.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveTo(int value) {
        offset = value;
        if (type == Type.FOLLOW) {
            if (contentView != null) {
                contentView.setTranslationY(0);
            }
            // FOLLOW scrolls the whole container: scrollY of -value moves header, content and
            // footer down together by value.
            scrollTo(0, -value);
        } else {
            scrollTo(0, 0);
            if (contentView != null) {
                // OVERLAP moves only the content; header and footer stay behind it.
                contentView.setTranslationY(value);
            }
        }
    }
}
