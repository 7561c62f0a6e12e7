/*
 * Holds the main account's login data for the whole process in one lazily created instance:
 * userInfo carries the fields returned by register and login, and cardInfo the real-name
 * verification fields. Each accessor forwards to one of the two beans. String getters fall back to
 * an empty string and int getters to 0 when the bean is null, with getIsReport the one exception,
 * returning 1. Setters skip null strings, so an existing value is kept rather than nulled.
 * clearUserLoginInfo either shows a not-logged-in toast when the token is empty or replaces both
 * beans; LoginSubUserModel and OffLineModel read this token to decide whether they act.
 */
package com.ixtalor.paysdk.bean.model;

import android.content.Context;

import com.ixtalor.paysdk.bean.CardInfoBean;
import com.ixtalor.paysdk.bean.UserInfoBean;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

/**
 * Description: 用户登录相关的信息数据
 */
public class LoginUserModel {

    /**
     * Same double-checked creation as the sub-account model: the inner null test keeps two racing
     * threads from each creating an instance.
     */
    public static LoginUserModel getInstance() {
        if (instance == null) {
            synchronized (LoginUserModel.class) {
                if (instance == null) {
                    instance = new LoginUserModel();
                }
            }
        }
        return instance;
    }

    private static LoginUserModel instance;

    //注册登录返回数据
    public UserInfoBean userInfo = new UserInfoBean();

    //实名认证信息
    private CardInfoBean cardInfo =new CardInfoBean();


    public String getToken() {
        return userInfo == null ? "" : userInfo.getToken();
    }

    public void setToken(String token) {
        if (userInfo != null && token != null) {
            this.userInfo.setToken(token);
        }
    }

    public String getUsername() {
        return userInfo == null ? "" : userInfo.getUsername();
    }

    public void setUsername(String username) {
        if (userInfo != null && username != null) {
            this.userInfo.setUsername(username);
        }
    }

    public String getMobile() {
        return userInfo == null ? "" : userInfo.getMobile();
    }

    public void setMobile(String mobile) {
        if (userInfo != null && mobile != null) {
            this.userInfo.setMobile(mobile);
        }
    }

    /**
     * Returns 0 both for a stored score of 0 and when userInfo is null, so the two cases cannot be
     * told apart here.
     */
    public int getScore() {
        return userInfo == null ? 0 : userInfo.getScore();
    }

    public void setScore(int score) {
        if (userInfo != null) {
            this.userInfo.setScore(score);
        }
    }

    public String getNickname() {
        return userInfo == null ? "" : userInfo.getNickname();
    }

    public void setNickname(String nickname) {
        if (userInfo != null && nickname != null) {
            this.userInfo.setNickname(nickname);
        }
    }

    public int getExpires_in() {
        return userInfo == null ? 0 : userInfo.getExpires_in();
    }

    public void setExpires_in(int expires_in) {
        if (userInfo != null) {
            this.userInfo.setExpires_in(expires_in);
        }
    }

    public String getPortrait() {
        return userInfo == null ? "" : userInfo.getPortrait();
    }


    public void setPortrait(String portrait) {
        if (userInfo != null && portrait != null) {
            this.userInfo.setPortrait(portrait);
        }
    }

    public String getIdcard() {
        return cardInfo == null ? "" : cardInfo.getIdcard();
    }

    public void setIdcard(String idcard) {
        if (cardInfo != null && idcard != null) {
            this.cardInfo.setIdcard(idcard);
        }
    }

    public int getIdCardStatus() {
        return cardInfo == null ? 0 : cardInfo.getIdCardStatus();
    }

    public void setIdCardStatus(int idCardStatus) {
        if (cardInfo != null) {
            this.cardInfo.setIdCardStatus(idCardStatus);
        }
    }

    public String getRealname() {
        return cardInfo == null ? "" : cardInfo.getRealname();
    }

    public void setRealname(String realname) {
        if (cardInfo != null && realname != null) {
            this.cardInfo.setRealname(realname);
        }
    }

    public int getRealNameStatus() {
        // Real-name status is read from userInfo, while the real name, id card, pi and report flag
        // come from cardInfo.
        return userInfo == null ? 0 : userInfo.getRealNameStatus();
    }

    public void setRealNameStatus(int realNameStatus) {
        if (userInfo != null) {
            this.userInfo.setRealNameStatus(realNameStatus);
        }
    }

    public String getPi() {
        return cardInfo == null ? "" : cardInfo.getPi();
    }

    public void setPi(String pi) {
        if (cardInfo != null && pi != null) {
            this.cardInfo.setPi(pi);
        }
    }

    public int getIsReport() {
        // Falls back to 1, not 0, when cardInfo is null, unlike every other int getter here.
        return cardInfo == null ? 1 : cardInfo.getIsReport();
    }

    public void setIsReport(int isReport) {
        if (cardInfo != null) {
            this.cardInfo.setIsReport(isReport);
        }
    }

    public String getEmail() {
        return userInfo == null ? "" : userInfo.getEmail();
    }

    public void setEmail(String email) {
        if (userInfo != null && email != null) {
            this.userInfo.setEmail(email);
        }
    }
    /*清楚用户当前登录信息*/
    public void clearUserLoginInfo(Context ct) {
        // An empty token counts as not logged in: a toast is shown through ct and neither bean is
        // touched.
        if (TextHelper.isEmpty(getInstance().getToken())){
            ToastUtil.show(ct,"用户未登录");
        }else{
            // New beans replace the old ones instead of having their fields cleared, so code still
            // holding the old UserInfoBean or CardInfoBean keeps seeing the old data.
            userInfo = new UserInfoBean();
            cardInfo = new CardInfoBean();
        }

    }
}
