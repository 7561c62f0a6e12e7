/*
 * Stores the role info last reported in a static field and logs a warning, under the adapter's
 * tag, for each of nine fields that is null or empty. A null info is stored as well and is logged
 * once.
 */
package com.quicksdk.apiadapter.game3011;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role info last reported by the game and logs each field the game left empty.
 */
public class CheckGameRoleInfo {

    private static final String TAG = ActivityAdapter.logTag;
    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo info) {
        // The assignment comes before the null check, so a null report also replaces the previous
        // info.
        gameRoleInfo = info;
        if (info == null) {
            Log.w(TAG, "GameRoleInfo is null");
            return;
        }
        checkEmpty("serverID", info.getServerID());
        checkEmpty("serverName", info.getServerName());
        checkEmpty("gameRoleID", info.getGameRoleID());
        checkEmpty("gameRoleName", info.getGameRoleName());
        checkEmpty("gameRoleLevel", info.getGameRoleLevel());
        checkEmpty("vipLevel", info.getVipLevel());
        checkEmpty("gameBalance", info.getGameBalance());
        checkEmpty("profession", info.getProfession());
        checkEmpty("gameRolePower", info.getGameRolePower());
    }

    private static void checkEmpty(String name, String value) {
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(value)) {
            Log.w(TAG, "GameRoleInfo." + name + " is empty");
        }
    }
}
