/*
 * Turns an EditText into a 6-digit numeric password entry. Setup limits the input to 6
 * number-password characters, hides the cursor and background, and prepares the two paints. onDraw
 * does not call the parent, so the text, hint and cursor are not drawn. It draws 6 bordered boxes
 * and fills the first N with a dot, where N is the number of characters typed.
 */
package com.ixtalor.paysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Numeric password field drawn as 6 boxes, one dot per typed digit (the payment password popup).
 * The typed text itself is not drawn.
 */
@SuppressLint("AppCompatCustomView")
public class CustomPasswordInputView extends EditText {

    /**
     * Used both as the input length limit and as the number of boxes drawn.
     */
    private static final int PASSWORD_LENGTH = 6;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public CustomPasswordInputView(Context context) {
        super(context);
        init();
    }

    public CustomPasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        // Turning off long-click stops the text selection and paste menu from opening on a field
        // whose text is invisible.
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel: a 1 px border on a density-1 screen, 3 px on density 3.
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#FFD1D1D1"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#FF333333"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = borderPaint.getStrokeWidth();
        // One stroke width is taken off before splitting, so each outer border keeps its half
        // stroke inside the view. A 601 px wide view with a 1 px stroke gives six 100 px boxes,
        // with neighbouring boxes sharing an edge.
        float boxWidth = (getWidth() - stroke) / PASSWORD_LENGTH;
        float height = getHeight() - stroke;
        // A stroke is centred on the rectangle edge, so shifting by half a stroke keeps the top
        // and left borders from being cut off.
        float half = stroke / 2f;
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            float left = half + i * boxWidth;
            box.set(left, half, left + boxWidth, half + height);
            canvas.drawRect(box, borderPaint);
            if (i < typed) {
                // The dot radius is an eighth of the box's shorter side: a 100×60 box gets a dot
                // of radius 7.5 at its centre.
                canvas.drawCircle(box.centerX(), box.centerY(), Math.min(boxWidth, height) / 8f, dotPaint);
            }
        }
    }

    /**
     * The digits typed so far (at most 6).
     */
    public String getPasswordString() {
        return getText() == null ? "" : getText().toString();
    }
}
