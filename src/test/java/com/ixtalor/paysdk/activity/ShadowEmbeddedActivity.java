package com.ixtalor.paysdk.activity;

import android.app.Activity;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * Robolectric's ShadowActivity answers getParent() from a field of its own, which nothing sets for
 * the pages a LocalActivityManager embeds, and its finish() does not tell the parent. The user
 * centre's pages rely on both (dialogs on getParent(); a page that finishes closes its host), so
 * this shadow answers as the framework does. Also, on Android 15 a LocalActivityManager's launch
 * asks about SDK-sandbox activities, which Robolectric cannot answer: the flag behind the question
 * is turned off.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

    static {
        Object flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
                new Class<?>[]{FeatureFlags.class}, (proxy, method, args) ->
                        method.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : method.invoke(flags, args)));
    }

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(activity, "mParent");
    }

    @Implementation
    @Override
    protected void finish() {
        super.finish();
        if (getParent() != null) getParent().finishFromChild(activity);
    }
}
