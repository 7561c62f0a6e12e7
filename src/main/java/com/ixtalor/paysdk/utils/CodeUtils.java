/*
 * Draws a 200x70 captcha bitmap and remembers its text on the shared instance. A screen calls
 * createBitmap to show an image and then compares the user's input with getmCode. Each call
 * replaces the stored code, so only the latest image can be checked.
 */
package com.ixtalor.paysdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws image captchas: four random letters/digits on a light background with noise lines;
 * getmCode() gives the code of the last image drawn.
 */
public class CodeUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200;
    private static final int HEIGHT = 70;
    private static final int CODE_LENGTH = 4;
    private static final int FONT_SIZE = 50;
    private static final int LINE_COUNT = 4;

    private static final CodeUtils INSTANCE = new CodeUtils();

    private final Random random = new Random();
    private String mCode;

    public static CodeUtils getInstance() {
        return INSTANCE;
    }

    public Bitmap createBitmap() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(CHARS[random.nextInt(CHARS.length)]);
        }
        mCode = code.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // The width is split into CODE_LENGTH + 1 slots of 40 px. Letter i starts at 20 + 40*i
        // plus 0-19 px of jitter, so the last letter starts at most 159 px in. The baseline is 35
        // + 16.7 plus -5 to 4, so about 46.7 to 55.7 px.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            canvas.drawText(String.valueOf(mCode.charAt(i)), step / 2f + i * step + random.nextInt(step / 2),
                    HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(10) - 5, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getmCode() {
        return mCode;
    }

    private int randomColor() {
        // Channels stay below 160, which keeps the letters and lines darker than the 238-grey
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
