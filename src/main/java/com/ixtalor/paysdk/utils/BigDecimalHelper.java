package com.ixtalor.paysdk.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java double 转BigDecimal 用BigDecimal.valueOf(d)，不用new BigDecimal(d)
 * 防止double精度丢失
 * 如果需要精确的小数计算，必须用BigDecimal
 */

public class BigDecimalHelper {

    /**
     * Optional sign, digits, then an optional dot followed by at least one digit; "1." and ".5"
     * and grouped numbers like "1,000" do not match.
     */
    private static final String AMOUNT = "^([-+])?\\d+(\\.\\d+)?$";

    /**
     * 获取系统中国区符号
     *
     * @return 货币符号
     */
    public static String getCurrencySymbol() {
        String currencyStr = getCurrencySymbol(Locale.CHINA);
        // The full-width yuan sign is replaced by the HTML entity form, so callers get the
        // half-width ¥ instead.
        if (currencyStr.equals("￥")) {
            currencyStr = TextHelper.fromHtml("&yen").toString();
        }
        return currencyStr;
    }

    /**
     * 获取区域货币符号
     *
     * @param locale 区域
     * @return 货币符号
     */
    public static String getCurrencySymbol(Locale locale) {
        return Currency.getInstance(locale).getSymbol();
    }

    /**
     * 加法运算
     */
    public static double add(double d1, double d2) {
        return addOperation(d1, d2).doubleValue();
    }

    /**
     * 加法运算
     */
    public static BigDecimal addOperation(double d1, double d2) {
        // valueOf uses the double's shortest string form, so 0.1 becomes exactly 0.1 rather than
        // its binary expansion.
        BigDecimal db1 = BigDecimal.valueOf(d1);// 将double 转化为BigDecimal 值
        BigDecimal db2 = BigDecimal.valueOf(d2);
        return db1.add(db2);
    }

    /**
     * 减法运算
     */
    public static double subtract(double d1, double d2) {
        return subtractOperation(d1, d2).doubleValue();
    }

    /**
     * 减法运算
     */
    public static BigDecimal subtractOperation(double d1, double d2) {
        BigDecimal db1 = BigDecimal.valueOf(d1);// 将double 转化为BigDecimal 值
        BigDecimal db2 = BigDecimal.valueOf(d2);
        return db1.subtract(db2);
    }

    /**
     * 乘法运算
     */
    public static double multiply(double d1, double d2) {
        return multiplyOperation(d1, d2).doubleValue();
    }

    /**
     * 乘法运算
     */
    public static BigDecimal multiplyOperation(double d1, double d2) {
        BigDecimal db1 = BigDecimal.valueOf(d1);// 将double 转化为BigDecimal 值
        BigDecimal db2 = BigDecimal.valueOf(d2);
        return db1.multiply(db2);
    }

    /**
     * 除法运算
     */
    public static double divide(double d1, double d2) {
        return divideOperation(d1, d2).doubleValue();
    }

    /**
     * 除法运算
     */
    public static BigDecimal divideOperation(double d1, double d2) {
        BigDecimal db1 = BigDecimal.valueOf(d1);// 将double 转化为BigDecimal 值
        BigDecimal db2 = BigDecimal.valueOf(d2);
        // DECIMAL128 gives 34 significant digits so non-terminating quotients such as 1/3 do not
        // throw; a zero divisor still throws ArithmeticException.
        return db1.divide(db2, MathContext.DECIMAL128);
    }

    /**
     * 判断是否为金额
     *
     * @param input 数字字符串
     * @return 是否为金额
     */
    public static boolean isAmount(String input) {
        // Spaces are stripped before matching, so "1 000" is accepted as 1000; null or empty
        // yields false.
        input = (null != input && !input.isEmpty()) ? input.replaceAll(" +", "") : "";
        boolean result = false;
        try {
            Pattern pattern = Pattern.compile(AMOUNT);
            Matcher matcher = pattern.matcher(input);
            result = matcher.matches();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 格式化金额
     *
     * @param amount 金额
     * @return 数字
     */
    public static Number format(int amount) {
        String input = String.valueOf(amount);
        return format(input);
    }

    /**
     * 格式化金额
     *
     * @param input 字符串金额
     * @return 数字
     */
    public static Number format(String input) {
        // Null or empty becomes "0"; a string failing the pattern also returns 0, so 0 cannot tell
        // bad input from zero.
        input = (null != input && !input.isEmpty()) ? input.replaceAll(" +", "") : "0";
        Number number = 0;
        try {
            Pattern pattern = Pattern.compile(AMOUNT);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                // The pattern only lets a dot stand as the decimal separator, so the parse must not
                // follow a locale where the dot groups thousands.
                NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.ROOT);
                number = numberInstance.parse(input);
            }
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * 格式化数据
     *
     * @param number       数字
     * @param scale        保留多少位
     * @param roundingMode 舍入模式
     * @return 数据
     */
    public static BigDecimal format(Number number, int scale, RoundingMode roundingMode) {
        // Going through doubleValue loses digits beyond double precision for large BigDecimal or
        // long inputs.
        BigDecimal amountValueOf = BigDecimal.valueOf(number.doubleValue());
        // 设置小数位精度
        return amountValueOf.setScale(scale, roundingMode);
    }

    /**
     * 金额格式化
     *
     * @param object       数据
     * @param scale        保留多少位
     * @param roundingMode 舍入模式
     * @return 金额
     */
    public static String formatAmount(Number object, int scale, RoundingMode roundingMode) {
        return formatAmount(object, scale, true, roundingMode);
    }

    /**
     * 金额格式化
     *
     * @param object       数据
     * @param scale        保留多少位
     * @param grouping     千位分隔
     * @param roundingMode 舍入模式
     * @return 金额
     */
    public static String formatAmount(Number object, int scale, boolean grouping, RoundingMode roundingMode) {
        NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.ROOT);
        numberInstance.setMaximumFractionDigits(scale);
        // Minimum and maximum are both scale, so 2 always prints two decimals: 1 becomes "1.00",
        // 1234.5 with grouping "1,234.50", in every locale.
        numberInstance.setMinimumFractionDigits(scale);
        numberInstance.setGroupingUsed(grouping);
        numberInstance.setRoundingMode(roundingMode);
        return numberInstance.format(object);
    }

}
