/*
 * Shows a static welfare description layout whose only wired control is the back row, which calls
 * the static WalletActivity.hideFrameLayout rather than finishing this activity.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.wallet.WalletActivity;

public class WelfareDescriptionActivity extends XTBaseActivity {

    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_welfare_description"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回点击事件
                WalletActivity.hideFrameLayout();
            }
        });
    }
}
