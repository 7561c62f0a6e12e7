/*
 * Builds a tiled watermark background. drawTextToBitmap measures the caller's text and the fixed
 * sText, sizes a transparent bitmap around a two-by-two grid, draws each string twice at a tilt in
 * diagonally opposite cells, and wraps the result in a drawable that repeats in both directions.
 * Instances keep state between calls: the size for sText is measured once and reused, while the
 * caller's text is measured on every call. Any exception is printed and null is returned, and
 * setWaterMarkTextBg then sets that null as the background.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.View;

public class WaterMarkTextUtil {

    private int oneTextPx; //文字大小
    private int offset = 30; //间距。
    private int textLength;
    private float rotate = 33; //水印旋转度数
    private int sWitchPx; //水印宽度
    private int sHigthPx; //水印高度
    private int top = 75; //文字距离上面的高度

    private String sText = "3011游戏";

    public WaterMarkTextUtil() {

    }

    public void setWaterMarkTextBg(View view, Context gContext, String gText) {
        view.setBackground(drawTextToBitmap(gContext, gText));
    }

    /**
     * Padding added to the bitmap width.
     */
    private int right = 75;

    public BitmapDrawable drawTextToBitmap(Context mContext, String gText) {
        BitmapDrawable bmpDra = null;
        try {

            // This paint only measures; it uses the same text size as the drawing paint so
            // measured widths match what is drawn.
            TextPaint mTextPaint1 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint1.density = mContext.getResources().getDisplayMetrics().density;
            oneTextPx = Utils.dipToPx(mContext, 10);
            mTextPaint1.setTextSize(oneTextPx);
            textLength = (int) mTextPaint1.measureText(gText);
            int stextLength = (int) mTextPaint1.measureText(sText);
            // A zero sWitchPx means sText has not yet been measured on this instance; later calls
            // reuse the stored size, even with a different context.
            if (sWitchPx == 0) {
                sWitchPx = measurementWitch(stextLength);
                sHigthPx = measurementHigth(stextLength);
            }
            int witchPx = measurementWitch(textLength);
            int highPx = measurementHigth(textLength);

            // Width fits both texts side by side plus padding, and height fits two rows: with
            // oneTextPx 30, offset 30, both widths 95 and both heights 32, the bitmap is
            // 75+95+95+60+30 = 355 wide and 150+(30+32)*2 = 274 high.
            Bitmap bitmap = Bitmap.createBitmap(right + sWitchPx + witchPx + (oneTextPx * 2 + offset), (top * 2 + (oneTextPx + highPx) * 2), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0x00FFFFFF);  //透明无背景
            TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            //抗锯齿
            mTextPaint.density = mContext.getResources().getDisplayMetrics().density;
            mTextPaint.setColor(0xB3DEDEDE); //水印颜色
            mTextPaint.setAlpha(105);  //自定义影响透明度
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);//粗
            mTextPaint.setAntiAlias(true);   //抗锯齿
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setFakeBoldText(false);  //假粗体
            mTextPaint.setTextSkewX(0f);     //水平倾斜
            mTextPaint.setTextSize(oneTextPx); //文字大小
            // Each text is drawn by rotating by -rotate about the current origin and then rotating
            // back, so the next translate moves along unrotated axes; gText goes top-left and
            // bottom-right, sText top-right and bottom-left.
            canvas.translate(oneTextPx, highPx + top + oneTextPx); // 平移坐标系
            canvas.rotate(-rotate);  //画布需要旋转的角度，绕圆点旋转。
            canvas.drawText(gText, 0, 0, mTextPaint);
            canvas.rotate(rotate);
            canvas.translate(witchPx + oneTextPx + offset, 0); // 平移坐标系
            canvas.rotate(-rotate);  //画布需要旋转的角度，绕圆点旋转。
            canvas.drawText(sText, 0, 0, mTextPaint);
            canvas.rotate(rotate);
            // Moves back to the left column and down one row height, highPx + top + oneTextPx.
            canvas.translate(-(witchPx + oneTextPx + offset), highPx + top + oneTextPx); // 平移坐标系
            canvas.rotate(-rotate);  //画布需要旋转的角度，绕圆点旋转。
            canvas.drawText(sText, 0, 0, mTextPaint);
            canvas.rotate(rotate);
            // The bottom-left cell holds sText, so this step right uses sWitchPx instead of
            // witchPx.
            canvas.translate(sWitchPx + offset + oneTextPx, 0); // 平移坐标系
            canvas.rotate(-rotate);  //画布需要旋转的角度，绕圆点旋转。
            canvas.drawText(gText, 0, 0, mTextPaint);
            canvas.save();
            canvas.restore();
            bmpDra = new BitmapDrawable(mContext.getResources(), bitmap);
            //重复绘制
            bmpDra.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            //防止有锯齿
            bmpDra.setDither(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpDra;
    }

    /**
     * 测定水印宽度
     */
    private int measurementWitch(int textLength) {
        // Integer division runs before the square root: textLength 100 gives ceil(sqrt(1000*9)) =
        // 95 here and ceil(sqrt(1000)) = 32 for the height below; neither uses rotate, so changing
        // the angle alone leaves the bitmap size unchanged.
        return ceilInt(Math.sqrt((textLength * textLength / 10) * 9));
    }

    /**
     * 测定水印高度
     */
    private int measurementHigth(int textLength) {
        return ceilInt(Math.sqrt((textLength * textLength / 10)));
    }

    /**
     * 向上取整
     */
    public static int ceilInt(double value) {
        return (int) Math.ceil(value);

    }
}
