/*
 * Builds every endpoint URL of the SDK server by reflection. setIpAddress stores the server base
 * on the single instance, and initUrl writes base + "sdk/" + field name into each public static
 * String field. Callers must call setIpAddress before initUrl, and initUrl before reading any
 * field, because the fields stay null until then. Calling initUrl again after a new base
 * overwrites every field.
 */
package com.ixtalor.paysdk.http;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The SDK server's endpoints. Each field is the server base (the options' ipAddress) followed by
 * "sdk/" and the field's own name; they are null until initUrl runs.
 */
public class NetRequestURL {

    /**
     * Each field's name is the last path segment of its URL, so renaming a field changes the
     * endpoint it calls. A new public static String field declared here gets its URL from initUrl
     * with no further code.
     */
    public static String basicConfig, bindPhone, changeMobile, changeMobileFirst, changeNickName;
    public static String changePassword, checkFreePassword, checkPayPassword, createSpendOrder;
    public static String createSpendOrderNews, forgetCode, forgetPasswordNew, gameList, getActivityContent;
    public static String getActivityList, getCoupon, getCouponList, getFeedBack, getFeedBackDet;
    public static String getGameCount, getGameNotice, getGenerateUsername, getGiftCode, getGiftList;
    public static String getInformationContent, getInformationList, getMessageDet, getMessageList;
    public static String getMyCoupon, getMyCouponNumber, getMyGiftList, getMyGiftTotal, getMyVoucher;
    public static String getMyVoucherNumber, getOssUploadConfig, getParkingList, getPayList, getPaySubList;
    public static String getQuestion, getQuestionContent, getQuestionType, getRechargeOrderStatus;
    public static String getRedBall, getSpendOrder, getSubList, getSysActivity, getSysActivityDet, getTotal;
    public static String getTransactionBannerDetil, getUpdateInfo, getUserIndulgeNew, getUserInfo;
    public static String getUserLogintimeSum, getUserPi, getVouchersList, getWalletUserInfo, getWelfare;
    public static String login, loginLayer, logout, manySendCode, modPayPassword, modPayPasswordNew;
    public static String modPaycode, newRealname_find, payOrder, payOrderNew, phoneLogin, preferential;
    public static String real_report, rechargeParking, register, setPassword, setUserPlayInfo, subOpinion;
    public static String uploadPortrait, userPlayCrt, userPlayDel, userPlayLogin, userPlayRegister;
    public static String userPlayTransfer, userVerified;

    private static final NetRequestURL INSTANCE = new NetRequestURL();
    private String ipAddress = "";

    public static NetRequestURL getInstance() {
        return INSTANCE;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void initUrl() {
        // The separator is added only when it is missing: bases "a/b" and "a/b/" both become
        // "a/b/", so login becomes "a/b/sdk/login".
        String base = ipAddress.endsWith("/") ? ipAddress : ipAddress + "/";
        try {
            for (Field field : NetRequestURL.class.getFields()) {
                // getFields returns only public fields, and this filter also skips any that are
                // not static Strings, so passing a null target to set is valid for every field
                // that is written.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    field.set(null, base + "sdk/" + field.getName());
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked, so initUrl declares no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
