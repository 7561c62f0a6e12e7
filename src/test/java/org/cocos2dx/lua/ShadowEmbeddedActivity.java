package org.cocos2dx.lua;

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
 * Registered for every test (robolectric.properties). Robolectric's ShadowActivity answers
 * getParent() from a field of its own that only its ActivityController sets, so the pages a
 * LocalActivityManager embeds got null instead of their host, and its finish() does not tell the
 * parent. The app's pages rely on both (dialogs on getParent(); a page that finishes closes its
 * host), so this shadow answers as the framework does. Also, on Android 15 a LocalActivityManager's
 * launch asks about SDK-sandbox activities, which Robolectric cannot answer: the flag behind the
 * question is turned off.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

    static {
        // The original flags are kept, so every other flag answers as before. Only
        // sandboxActivitySdkBasedContext is forced to false.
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
        // mParent is the framework's own field and is set for embedded pages. Top-level activities
        // have it null and get Robolectric's answer.
        Activity parent = ReflectionHelpers.getField(activity, "mParent");
        return parent != null ? parent : super.getParent();
    }

    @Implementation
    @Override
    protected void finish() {
        // The child finishes first and then tells its host. Without a parent there is nothing
        // further to do.
        super.finish();
        if (getParent() != null) getParent().finishFromChild(activity);
    }
}
