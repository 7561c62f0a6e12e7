// Stand-in for the aggregator SDK's IUserAdapter, which is not available here.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * What a channel adapter offers the aggregator for the user: login, logout, the current user
 * and the game role report.
 */
public interface IUserAdapter {

    UserInfo getUserInfo(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean online);
}
