/*
 * Creates a new anti-addiction or real-name-auth action object on every call and returns it as its
 * interface type, so callers never name the concrete classes.
 */
package com.ixtalor.paysdk.auth;

import com.ixtalor.paysdk.addiction.AntiAddictionAction;
import com.ixtalor.paysdk.addiction.IAntiAddictionAction;
import com.ixtalor.paysdk.realname.IRealNameAuthAction;
import com.ixtalor.paysdk.realname.RealNameAuthAction;

public class XTApiFactory {

    public static IAntiAddictionAction createAntiAddiction() {
        return new AntiAddictionAction();
    }

    public static IRealNameAuthAction createRealNameAuth() {
        return new RealNameAuthAction();
    }
}
