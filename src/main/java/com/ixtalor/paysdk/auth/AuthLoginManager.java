/*
 * Contract for the login session controller implemented by AuthLoginImpl. It pairs setters and
 * getters for host listeners with the steps that report authentication, start or stop
 * anti-addiction work, and log out.
 */
package com.ixtalor.paysdk.auth;

import android.app.Activity;

import com.ixtalor.open.AuthResult;
import com.ixtalor.open.XTApiCallbacks;

public interface AuthLoginManager {

    void login(Activity activity, XTApiCallbacks.OnAuthCallbacks authCallback);

    void setOnAuthCallbacks(XTApiCallbacks.OnAuthCallbacks callbacks);

    XTApiCallbacks.OnAuthCallbacks getAuthCallbacks();

    /**
     * The result's uid is used in later reports; no request is made when the stored token is
     * empty.
     */
    void setAuthSuccessCallbacks(AuthResult result);

    void setAuthFailureCallbacks();

    void setSwitchChildAccountAutoLogin(boolean auto);

    boolean getSwitchChildAccountAutoLogin();

    void setUserPlayerCharacters(UpdateRoleInfo playerInfo, XTApiCallbacks.OnUserPlayerCharactersCallbacks callbacks);

    void setOnlineTimeCallbacks(XTApiCallbacks.OnlineTimeCallbacks callbacks);

    void setOnAuthenticationCallback(XTApiCallbacks.OnAuthenticationCallbacks callback);

    XTApiCallbacks.OnAuthenticationCallbacks getOnAuthenticationCallbacks();

    void closeAntiAddictionWorker();

    void getNoticeContent();

    void startAntiAddictionWorker();

    void logout();

    /**
     * A null listener keeps the one already set.
     */
    void logout(XTApiCallbacks.OnLogoutCallbacks callbacks);

    void setOnLogoutCallbacks(XTApiCallbacks.OnLogoutCallbacks callbacks);

    XTApiCallbacks.OnLogoutCallbacks getOnLogoutCallbacks();

    void setLogoutSuccessCallbacks();

}
