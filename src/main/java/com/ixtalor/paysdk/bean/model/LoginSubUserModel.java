/*
 * Keeps the current sub-account's login data in one LoginUser held by a lazily created,
 * process-wide instance, and exposes its fields through getters and setters. Getters fall back to
 * an empty string or 0 when loginUser is null, and setters ignore null values, so a stored field
 * is never overwritten with null. clearSubUserLoginInfo acts only while LoginUserModel holds a
 * non-empty main-account token. It then swaps in a new LoginUser, sets the line status through
 * PostPiService, and calls OffLineModel.requestOffLine, which reads this instance's play token
 * again.
 */
package com.ixtalor.paysdk.bean.model;

import com.ixtalor.paysdk.bean.LoginUser;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.TextHelper;

/**
 * Description: 小号管理数据模型
 */
public class LoginSubUserModel {

    /**
     * Double-checked creation: the second null test inside the lock stops a thread that waited on
     * the lock from building a second instance.
     */
    public static LoginSubUserModel getInstance() {
        if (instance == null) {
            synchronized (LoginSubUserModel.class) {
                if (instance == null) {
                    instance = new LoginSubUserModel();
                }
            }
        }
        return instance;
    }

    private LoginSubUserModel() {
    }

    private static LoginSubUserModel instance;

    //注册登录返回数据
    public LoginUser loginUser = new LoginUser();


    public String getNickname() {
        return loginUser == null ? "" : loginUser.getNickname();
    }

    public void setNickname(String username) {
        // A null username leaves the old nickname in place, while an empty string is stored.
        if (loginUser != null && username != null) {
            this.loginUser.setNickname(username);
        }
    }

    public String getUid() {
        return loginUser == null ? "" : loginUser.getUid();
    }

    public void setUid(String uid) {
        if (loginUser != null && uid != null) {
            this.loginUser.setUid(uid);
        }
    }

    public int getCode() {
        return loginUser == null ? 0 : loginUser.getCode();
    }

    public void setCode(int code) {
        if (loginUser != null) {
            this.loginUser.setCode(code);
        }
    }

    public String getUser_play_token() {
        return loginUser == null ? "" : loginUser.getUser_play_token();
    }

    public void setUser_play_token(String user_play_token) {
        if (loginUser != null && user_play_token != null) {
            this.loginUser.setUser_play_token(user_play_token);
        }
    }



    /**

     * 下面这些字段代表用户自己设置的数据，不一定对应服务接口中的字段信息

     */

    public String getRealName() {
        return loginUser == null ? "" : loginUser.getRealname();
    }

    public void setRealName(String realName) {
        if (loginUser != null && realName != null) {
            this.loginUser.setRealname(realName);
        }
    }

    public String getIdCard() {
        return loginUser == null ? "" : loginUser.getIdcard();
    }

    public void setIdCard(String idCard) {
        if (loginUser != null && idCard != null) {
            this.loginUser.setIdcard(idCard);
        }
    }

    /*清楚用户当前登录的小号信息*/
    public void clearSubUserLoginInfo() {
        // Because the new LoginUser is assigned before requestOffLine runs, that request sees the
        // replaced object's play token, not the one being cleared.
        if (!TextHelper.isEmpty(LoginUserModel.getInstance().getToken())) {
            //清空当前登陆小号信息，生成新的对象
            loginUser = new LoginUser();
            //更新在线状态
            PostPiService.getInstance().setLineStatus("1");
            //开启下线接口的请求
            OffLineModel.getInstance().requestOffLine();
        }
    }
}
