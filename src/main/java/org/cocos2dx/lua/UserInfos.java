package org.cocos2dx.lua;

/**
 * The player's login state in the game glue: the channel account and token sent to the login
 * centre, and the player id and login key it returned.
 */
public class UserInfos {

    /**
     * Start as "" rather than null, so reads before login give empty strings.
     */
    public static String mAccount = "";
    public static String mToken = "";
    public static String mDistPlayerId = "";
    public static String mUniqueKey = "";
}
