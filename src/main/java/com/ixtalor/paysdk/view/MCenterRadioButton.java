/*
 * Draws a radio button whose top drawable and text are moved down as a block so they sit centred
 * vertically, and can add a small red dot near its top-right corner. setShowSmallDot stores the
 * flag and asks for a redraw. onDraw reads the flag on the next pass. Both the dot and the
 * centring happen only when a top compound drawable is set.
 */
package com.ixtalor.paysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ixtalor.paysdk.utils.Utils;

@SuppressLint("AppCompatCustomView")
public class MCenterRadioButton extends RadioButton {
    /**
     * Read only in onDraw; setShowSmallDot changes it.
     */
    private boolean isShowDot = false;
    Context mContext;

    public MCenterRadioButton(Context context) {
        super(context);
        mContext = context;
    }
    public MCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Adjusts the canvas before handing drawing to RadioButton, so the stock layout of drawable
     * and text is simply shifted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The array holds left, top, right and bottom drawables; without a top one, drawing is
        // left unchanged.
        Drawable[] drawables = this.getCompoundDrawables();

        if(drawables!=null){
            Drawable drawableTop = drawables[1]; //取drawableTop
            if(drawableTop!=null){
                Rect rect=new Rect();
                String text=getText().toString();
                getPaint().getTextBounds(text,0,text.length(),rect);
                //计算文字的高度
                float textHeight=rect.height();
                //padding
                int drawablePadding=getCompoundDrawablePadding();
                // The stacked content height: text height plus top drawable height plus padding
                // between them.
                float bodyWidth=textHeight+drawableTop.getIntrinsicHeight()+drawablePadding;
                if(isShowDot){
                    TextPaint mPaint=getPaint();//画笔
                    mPaint.setStrokeWidth(2);//笔的宽度
                    mPaint.setAntiAlias(true);//抗锯齿
                    mPaint.setColor(Color.RED);
                    // Drawn before the translate below, so the dot stays 10dp from the right edge
                    // and 22dp from the top whatever the shift; radius is 3dp.
                    canvas.drawCircle(getWidth() - Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 22), Utils.dip2px(mContext, 3), mPaint);
                }
                // Shifts the content by half the spare space. The view's height is used here, so
                // the content is centred vertically whatever the width; with height 100 and
                // body 68 the offset is 16.
                canvas.translate(0,(getHeight()-bodyWidth)/2);

            }
        }

        // Runs after the translate, so the default drawing lands in the shifted canvas.
        super.onDraw(canvas);
    }

    /**
     * 设置小红点是否显示
     * @param isShow true显示 false不显示
     */
    public void setShowSmallDot(boolean isShow){
        isShowDot=isShow;
        invalidate();//刷新
    }

}
