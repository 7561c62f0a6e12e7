package com.ixtalor.paysdk.activity;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity answers getParent() from a field of its own, which nothing sets for
 * the pages a LocalActivityManager embeds, and its finish() does not tell the parent. The user
 * centre's pages rely on both (dialogs on getParent(); a page that finishes closes its host), so
 * this shadow answers as the framework does.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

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
