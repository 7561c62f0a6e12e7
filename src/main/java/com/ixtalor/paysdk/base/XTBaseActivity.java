/*
 * Base Activity that builds a ConfigUtils for itself in onCreate and lets subclasses look up
 * layouts, views, ids, drawables, animations, styles, strings and colors by resource name rather
 * than by generated id, passing the lookups to ResHelper and XTInflaterUtils.
 */
package com.ixtalor.paysdk.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.ResHelper;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

public class XTBaseActivity extends Activity {

    /**
     * Null until onCreate runs, so subclasses must not read it earlier.
     */
    public ConfigUtils mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = new ConfigUtils(XTBaseActivity.this);
    }

    protected int getLayout(String layoutName) {
        return ResHelper.getLayout(this, layoutName);
    }

    protected <T extends View> T findViewById(String resIdName) {
        // Unchecked cast: T comes from the caller's assignment, so a wrong type fails with
        // ClassCastException there.
        return (T) findViewById(ResHelper.getId(this, resIdName));
    }

    protected int getId(String idName) {
        return XTInflaterUtils.getId(this, idName);
    }

    protected int getDrawable(String draname) {
        return XTInflaterUtils.getDrawable(this, draname);
    }

    protected int getAnim(String animName) {
        return XTInflaterUtils.getAnim(this, animName);
    }

    protected int getStyle(String styleName) {
        return XTInflaterUtils.getStyle(this, styleName);
    }

    protected int getString(String stringName) {
        return XTInflaterUtils.getString(this, stringName);
    }

    /**
     * Turns the name into an id via getString(String), then reads the text from resources.
     */
    protected String getResString(String id) {
        return getResources().getString(getString(id));
    }

    protected int getColor(String colorName) {
        return XTInflaterUtils.getColor(this, colorName);
    }

    /**
     * Returns the platform android.app FragmentManager, not a support-library one.
     */
    protected FragmentManager getSupportFragmentManager() {
        return super.getFragmentManager();
    }

}
