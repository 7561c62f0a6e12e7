/*
 * Shows a draggable floating ball in a PopupWindow over an activity and snaps it to the nearer
 * side edge when released. After three seconds without a touch it swaps to a second icon and
 * slides half of the ball off that edge. The constructor inflates the layout, sizes the window
 * from the measured views and the screen size, and attaches the touch listener. show() places the
 * window at the position stored in ConfigUtils and then calls getDot(), whose server response
 * drives the static setShowDot(). The touch listener, the delayed runnable and update() share
 * showX/showY and lastX/lastY, and hide() saves showX/showY for the next show().
 */
package com.ixtalor.paysdk.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Extends ContextWrapper so the ball can call getResources() and getSystemService(), and can pass
 * itself as the Context to ConfigUtils and XTInflaterUtils.
 */
public class FloatingBall extends ContextWrapper {

    RelativeLayout xt_root_float;
    ImageView xt_float_ball_icon;

    TextView xt_floating_shake;
    /**
     * Static so that setShowDot() can reach it without an instance; each new FloatingBall replaces
     * it with its own freshly inflated dot.
     */
    static ImageView xt_floating_dot;

    private PopupWindow popupWindow;

    private int mIconRes;
    private int mIconResh;

    /**
     * Raw pointer coordinates captured at ACTION_DOWN; drag offsets are measured from them.
     */
    private float downX;
    private float downY;
    /**
     * Window position after the last snap or half-hide, used as the base that drag offsets are
     * added to.
     */
    private float lastX;
    private float lastY;
    private int screenWidth;
    private int screenHeight;
    private int floatSize;
    /**
     * Latest raw pointer coordinates, overwritten on every touch event.
     */
    private float x;
    private float y;

    private long mLastTouchDownTime;
    /**
     * Movement below this many pixels on both axes does not move the window.
     */
    private final float clickLimitValue = 1;
    /**
     * Target window position; showX equal to 0 marks the left edge, and the runnable reads it to
     * decide which side to hide on.
     */
    private float showX = 0;
    private float showY = 0;

    ConfigUtils configUtils;

    public FloatingBall(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(final Context context) {

        //第一次初始化
        if (null == popupWindow) {
            configUtils = new ConfigUtils(FloatingBall.this);

            getWidthHeight();
            View inflate = LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_float_ball"), null);

            xt_root_float = (RelativeLayout) inflate.findViewById(XTInflaterUtils.getId(context, "xt_root_float"));
            xt_float_ball_icon = (ImageView) inflate.findViewById(XTInflaterUtils.getId(context, "xt_float_ball_icon"));
            xt_floating_shake = (TextView) inflate.findViewById(XTInflaterUtils.getId(context, "xt_floating_shake"));
            xt_floating_dot = (ImageView) inflate.findViewById(XTInflaterUtils.getId(context, "xt_floating_dot"));

            // An UNSPECIFIED spec lets the views report their natural size before they are
            // attached to any window.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            xt_float_ball_icon.measure(w, h);
            xt_floating_shake.measure(w, h);

            int measuredHeight = xt_float_ball_icon.getMeasuredHeight();
            int measuredWidth = xt_float_ball_icon.getMeasuredWidth();
            int measuredWidth1 = xt_floating_shake.getMeasuredWidth();

            // The window height is set to the icon width, so the ball is square. The width adds
            // the shake label to the right of it: an icon of 48 and a label of 60 give a 108 x 48
            // window.
            floatSize = measuredWidth;
            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setWidth(floatSize + measuredWidth1);
            popupWindow.setHeight(floatSize);
            // Not focusable, so keys and text input stay with the underlying activity.
            popupWindow.setFocusable(false);
            popupWindow.setClippingEnabled(false);//将视图扩展到全屏，不受窗口的限制
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(false);

            mIconResh = XTInflaterUtils.getDrawable(this, "xt_mch_float_ico_h");
            mIconRes = XTInflaterUtils.getDrawable(this, "xt_mch_float_ico");

            //是不是需要显示抖动
            int xt_is_show_shake = configUtils.getInt("xt_is_show_shake", 0);

            xt_floating_shake.setVisibility(xt_is_show_shake == 0 ? View.VISIBLE : View.GONE);

            configUtils.put("xt_is_show_shake", 1);

            //记录默认位置
            configUtils.put("floatBallParamsX", showX);
            configUtils.put("floatBallParamsY", showY);

        }

        xt_float_ball_icon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                x = event.getRawX();
                y = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        downX = event.getRawX();
                        downY = event.getRawY();
                        mLastTouchDownTime = System.currentTimeMillis();//按下的时间
                        // Cancels a pending half-hide, so touching during the three-second wait
                        // keeps the ball fully visible.
                        halfImageHandler.removeCallbacks(runnable);
                        xt_root_float.setX(1);

                        xt_float_ball_icon.setImageDrawable(getResources().getDrawable(XTInflaterUtils.getDrawable(FloatingBall.this, "xt_mch_float_ico")));

                        break;
                    case MotionEvent.ACTION_MOVE:

                        xt_float_ball_icon.setImageResource(mIconRes);

                        // Moves shorter than one pixel leave the window in place. Otherwise the
                        // position is lastX plus the finger offset: lastX 0, downX 100 and rawX
                        // 160 give a left of 60.
                        if (Math.abs(x - downX) < clickLimitValue && Math.abs(y - downY) < clickLimitValue) {

                        } else {
                            float moveX = event.getRawX() - downX;
                            float moveY = event.getRawY() - downY;
                            update((int) (lastX + moveX), (int) (lastY + moveY));
                        }

                        if (xt_floating_shake.getVisibility() == View.VISIBLE) {

                            xt_floating_shake.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // The side is picked from the finger's x against half the screen width.
                        // With screenWidth 1080, floatSize 48 and x 700, the right side wins and
                        // showX becomes 1032.
                        if (x < screenWidth / 2.0F) {
                            showX = 0;
                            showY = lastY + event.getRawY() - downY;
                        } else {
                            showX = screenWidth - floatSize;
                            showY = lastY + event.getRawY() - downY;

                        }

                        // Keeps the ball fully on screen vertically: showY is limited to the range
                        // 0 to screenHeight - floatSize.
                        if (showY <= 0) {
                            showY = 0;
                        } else if (showY >= screenHeight - floatSize) {
                            showY = screenHeight - floatSize;
                        }

                        update((int) showX, (int) showY);
                        lastX = showX;
                        lastY = showY;

                        // A tap is detected by duration alone. Any release within 150 ms of the
                        // press opens MenuActivity, after the snap has already been applied.
                        long clickTime = System.currentTimeMillis() - mLastTouchDownTime;
                        if (clickTime < 150L) {
                            Intent intent = new Intent(context, MenuActivity.class);
                            context.startActivity(intent);
                        }

                        LogUtils.d("Pop_tag", "悬浮球移动x轴：" + showX);
                        // Schedules the half-hide three seconds after each release; the next
                        // ACTION_DOWN removes it.
                        halfImageHandler.postDelayed(runnable, 3000);

                        break;

                }

                return true;
            }

        });
    }

    /**
     * Created with the Handler() constructor, so the runnable runs on the thread that built the
     * ball, which needs a Looper.
     */
    private final Handler halfImageHandler = new Handler();
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            xt_float_ball_icon.setImageResource(mIconResh);

            // After a left snap, showX is exactly 0 and the ball moves to minus half its size.
            // Integer division gives -24 for a floatSize of 48. Otherwise it moves to screenWidth
            // minus half, for example 1080 - 24 = 1056.
            if(showX == 0){
                showX = -(floatSize / 2);
                update((int) showX, (int) showY);
                lastX = showX;
                lastY = showY;
            }else{
                showX = screenWidth - floatSize / 2;
                update((int) showX, (int) showY);
                lastX = showX;
                lastY = showY;
            }

        }
    };


    void update(int left, int top) {
        // Passing -1 for width and height keeps the window's current size; true forces the update
        // through.
        this.popupWindow.update(left, top, -1, -1, true);
    }

    private void getWidthHeight() {

        boolean isVirtual = PopFloatingGetScreenWidthAndHeight.isNavigationBarShowing(this);
        PopFloatingGetScreenWidthAndHeight.getStatusBarHeight2(this);
        int[] widthHeight = PopFloatingGetScreenWidthAndHeight.getScreenWidthAndHeight(this);

        //模拟器
        if (VerifyDevice.checkIsNotRealPhone()) {
            screenWidth = widthHeight[0];
            screenHeight = widthHeight[1];
        } else {
            // In landscape, one manufacturer reads getMetrics(), and all others read
            // getRealMetrics(), which includes the system bar area. In portrait, both branches
            // take the helper's array.
            if (PopFloatingGetScreenWidthAndHeight.isHorizontalScreen()) {

                if ("Xiaomi".equals(Build.MANUFACTURER)) {
                    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    screenWidth = outMetrics.widthPixels;
                    screenHeight = outMetrics.heightPixels;
                } else {
                    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getRealMetrics(outMetrics);
                    screenWidth = outMetrics.widthPixels;
                    screenHeight = outMetrics.heightPixels;
                }

            } else {

                if (isVirtual) {
                    screenWidth = widthHeight[0];
                    screenHeight = widthHeight[1];

                } else {
                    screenWidth = widthHeight[0];
                    screenHeight = widthHeight[1];
                }

            }

        }

    }

    public View getView() {
        return xt_root_float;
    }

    public void show(Activity activity) {

        // Shows the window only if it is not already showing, at the saved position rounded to
        // whole pixels, defaulting to 0,0.
        if (!popupWindow.isShowing() && null != popupWindow) {

            Float floatBallParamsX = configUtils.getFloat("floatBallParamsX", 0);
            Float floatBallParamsY = configUtils.getFloat("floatBallParamsY", 0);

            //设置弹窗位置
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, Math.round(floatBallParamsX), Math.round(floatBallParamsY));

            // A layout is requested only when the root view is in the middle of a layout pass.
            if (null != getView() && getView().isInLayout()) {
                getView().requestLayout();
            }
        }

        // Runs on every call, even when the window was already showing, so each show() refreshes
        // the dot from the server.
        getDot();
    }

    public void hide() {
        if (null != popupWindow) {

            // If the half-hide has run, showX/showY hold the half-off position, and the next
            // show() restores exactly that.
            popupWindow.dismiss();
            //记录当前位置
            configUtils.put("floatBallParamsX", showX);
            configUtils.put("floatBallParamsY", showY);
        }
    }

    /**
     * 红点显示隐藏
     * @param type true 显示
     */
    public static void setShowDot(boolean type){
        // Requires a FloatingBall to have been constructed first; before that, xt_floating_dot is
        // still null.
        xt_floating_dot.setVisibility(type ? View.VISIBLE : View.GONE);

    }

    ///----------------------------接口--以下

    public void getDot() {

        // Without a logged-in user model no request is sent, and the dot keeps its current state.
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (null != userInfo) {

            String token = userInfo.getToken();

            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);

            HttpCom.POST(NetRequestURL.getRedBall, new NetWorkCallback() {
                @Override
                public void onSuccess(String response, String code) {
                    try {
                        // A response without a data object returns early and leaves the dot
                        // unchanged. A JSONException is only printed.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (null == data) {
                            return;
                        }
                        // optInt returns 0 for a missing key, so the dot shows only when tidings
                        // or gamedraw is exactly 1.
                        int tidings = data.optInt("tidings");

                        int gamedraw = data.optInt("gamedraw");

                        setShowDot((tidings == 1) || (gamedraw == 1));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failure or cancellation leaves the dot as it was.
                @Override
                public void onFailure(String error, String code) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex, String code) {

                }
            }, params, "getRedBall");
        }

    }
}
