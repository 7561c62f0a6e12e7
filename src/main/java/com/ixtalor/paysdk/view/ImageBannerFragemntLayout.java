/*
 * Shows a set of images one at a time, with dots at the bottom marking which image is visible.
 * addBitmaps adds an image view and a matching dot for each URL, then shows the current image and
 * schedules autoScroll. autoScroll moves to the next image and reposts itself for as long as there
 * are at least two images. Each place that schedules it first removes any pending post, so only
 * one chain runs. The chain is stopped by removeBanner and on detach, and restarted on attach.
 */
package com.ixtalor.paysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtalor.paysdk.callback.ImageClickCallback;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one full-size image at a time, loaded from its URL with xUtils, switching to the
 * next image every few seconds, with a row of dots at the bottom (drawables xt_banner_dot_selected /
 * xt_banner_dot_noraml). A tap reports the index of the image shown.
 */
public class ImageBannerFragemntLayout extends FrameLayout {

    /**
     * Delay between switches, in milliseconds.
     */
    private static final long SCROLL_INTERVAL = 3000;
    private final List<ImageView> images = new ArrayList<>();
    private final LinearLayout dots;
    private ImageClickCallback imageClickCallback;
    /**
     * Index of the visible image, kept between addBitmaps calls and reset to 0 by removeBanner.
     */
    private int current;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // Wraps around: with 3 images, moving on from index 2 goes back to 0.
                showImage((current + 1) % images.size());
                postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public ImageBannerFragemntLayout(Context context) {
        this(context, null);
    }

    public ImageBannerFragemntLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBannerFragemntLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        // The dot row is added in the constructor and stays the last child, so images inserted
        // later are drawn beneath it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(dots, params);
    }

    public void setImageClick(ImageClickCallback imageClickCallback) {
        this.imageClickCallback = imageClickCallback;
    }

    /**
     * Adds one image per URL (in this order) and starts the automatic switching.
     */
    public void addBitmaps(ArrayList<String> imageUrls) {
        for (String url : imageUrls) {
            // Taken before the image is added, so a second addBitmaps call continues the
            // numbering; with 3 images already present, the first new image reports 3.
            final int position = images.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickCallback != null) {
                        imageClickCallback.imageClick(position);
                    }
                }
            });
            // Below the dots, which stay the last child.
            addView(imageView, getChildCount() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // xUtils fills the view once the image is loaded, so the banner can show empty image
            // views at first.
            x.image().bind(imageView, url);
            images.add(imageView);

            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dotParams.leftMargin = dp(3);
            dotParams.rightMargin = dp(3);
            dots.addView(dot, dotParams);
        }
        // Keeps the visible image across calls when its index is still valid; otherwise, or on the
        // first call, it starts at 0. An empty list with no earlier images changes nothing.
        showImage(current < images.size() ? current : 0);
        // Removing any pending post first stops a second scroll chain from starting when
        // addBitmaps is called again.
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, SCROLL_INTERVAL);
    }

    /**
     * Removes all images and dots and stops the switching.
     */
    public void removeBanner() {
        removeCallbacks(autoScroll);
        for (ImageView imageView : images) {
            removeView(imageView);
        }
        images.clear();
        dots.removeAllViews();
        // Reset so the next addBitmaps starts at the first image.
        current = 0;
    }

    private void showImage(int index) {
        current = index;
        for (int i = 0; i < images.size(); i++) {
            // Dot i belongs to image i, because addBitmaps adds them in pairs and removeBanner
            // clears them together.
            images.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
            ((ImageView) dots.getChildAt(i)).setImageResource(XTInflaterUtils.getDrawable(getContext(),
                    i == index ? "xt_banner_dot_selected" : "xt_banner_dot_noraml"));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(autoScroll);
        // Restarts the switching when the view is shown again; autoScroll does nothing if there
        // are fewer than two images.
        postDelayed(autoScroll, SCROLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the self-reposting runnable would keep the view switching after it leaves
        // the window.
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
