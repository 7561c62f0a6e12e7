/*
 * Shows the anti-addiction description as HTML with a close control. Closing runs the
 * logout-success callbacks of AuthLoginImpl and then finishes this activity.
 */
package com.ixtalor.paysdk.addiction;

import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.auth.AuthLoginImpl;
import com.ixtalor.paysdk.base.XTBaseActivityDialog;
import com.ixtalor.paysdk.utils.TextHelper;

public class AntiAddictionDialog extends XTBaseActivityDialog {

    @Override
    protected String getLayoutRes() {
        return "xt_dialog_anti_addiction";
    }

    @Override
    protected void initData() {
        TextView contentTV = (TextView) findViewById("xt_tv_content");
        contentTV.setText(TextHelper.fromHtml(getResString("xt_string_anti_addiction_description")));

        findViewById("xt_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout callbacks run before finish, so they see the dialog still in place.
                AuthLoginImpl.getInstance().setLogoutSuccessCallbacks();
                finish();
            }
        });
    }
}
