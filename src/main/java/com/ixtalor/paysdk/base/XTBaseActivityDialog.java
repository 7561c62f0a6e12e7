/*
 * Abstract Activity shown like a dialog: onCreate inflates the layout named by getLayoutRes, then
 * calls initView and initData in that order, and a new Intent reruns initData. onStart sizes the
 * window from the screen and centers it.
 */
package com.ixtalor.paysdk.base;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixtalor.paysdk.utils.ResHelper;

/**
 * Describe: 以Dialog 模式显示的
 */

public abstract class XTBaseActivityDialog extends XTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResHelper.getLayout(this, getLayoutRes()));
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new Intent first, so initData reads its extras through getIntent and not the
        // old ones.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onStart() {
        Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int x = size.x;
        int y = size.y;
        // Landscape or square width is 0.88 of the height, e.g. 1920x1080 gives 1080*0.8*1.1 =
        // 950; portrait width is 0.9 of the width, e.g. 1080x1920 gives 972.
        if (x >= y) {
            window.getAttributes().width = (int) ((size.y * (0.8F)) * 1.1);
        } else {
            window.getAttributes().width = (int) (size.x * (0.9F));
        }

        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the Activity's own key handling is skipped.
        return false;
    }

    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    protected void initView() {

    }

    @Override
    protected <T extends View> T findViewById(String idName) {
        return super.findViewById(ResHelper.getId(this, idName));
    }

    protected abstract String getLayoutRes();

    protected abstract void initData();
}
