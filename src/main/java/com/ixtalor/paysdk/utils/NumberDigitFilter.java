/*
 * Limits typed numbers to a set count of digits after the decimal point, filtering each edit after
 * DigitsKeyListener's own sign and decimal checks. A lone leading "." becomes "0.", and a field
 * holding just "0" accepts only ".".
 */
package com.ixtalor.paysdk.utils;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class NumberDigitFilter extends DigitsKeyListener {
    /**
     * Maximum number of digits allowed after the decimal point.
     */
    private final int digit;

    public NumberDigitFilter(int digit) {
        this(true, true, digit);
    }

    public NumberDigitFilter(boolean sign, boolean decimal, int digit) {
        super(sign, decimal);
        this.digit = digit;
    }

    //定义 filter 方法
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //调用父类 filter ，获取到键盘预设的检查结果
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            source = out;
        }

        if (source.length() == 0) { //允许删除等操作
            // Deleting from position 0 while the dot sits at index 1, as in "0.5", replaces the
            // range with its own text, so the edit is undone and the field does not start with
            // ".".
            if (dend > dstart && dstart == 0) {
                if (dest.toString().indexOf(".") == 1) {
                    source = dest.subSequence(dstart, dend);
                }
            }
        } else if (source.toString().equals(".") && dstart == 0) { //允许点的输入
            source = "0.";
        } else if (dest.toString().equals("0")) { //必须以0.为开头
            if (source.toString().equals(".")) {
            } else {
                source = "";
            }
        } else {
            // index keeps the last dot found; 0 means no dot (or a dot at position 0), so the
            // limit is skipped.
            int index = 0; //先找到“.”处下标
            int length = dest.toString().length();
            for (int i = 0; i < length; i++) {
                if (dest.charAt(i) == '.') {
                    index = i;
                }
            }
            if (index != 0) {
                if (dend > index) {  //输入框中已有“.”，如果光标在“.”之后
                    // With digit 2, "3.1" gives 3 - 1 = 2, so a third character is accepted;
                    // "3.14" gives 3 > 2, so more input after the dot is rejected.
                    if (length - index > digit) {  //算上即将输入的字符，是否超出限制
                        source = "";
                    }
                }
            }
        }

        return source;
    }

}
