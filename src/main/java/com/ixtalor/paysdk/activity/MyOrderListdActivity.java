/*
 * Hosts the order list screen. initView places an OrderListFragment into the frame layout with one
 * replace transaction. closeOrderActivity closes the screen by hiding AccountActivity's frame
 * layout instead of finishing the activity.
 */
package com.ixtalor.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.fragment.OrderListFragment;

/**
 * 功能：我的订单列表界面
 */

public class MyOrderListdActivity extends XTBaseActivity{
    private static final String TAG = "MyOrderListdActivity";

    //Fragment管理器
    private FragmentManager manager;

    private AccountActivity accountContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_my_order_list"));
        initView();
        initListener();
        initData();
    }

    private void initView(){
        manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace rather than add keeps a single fragment in the container even if this runs
        // again.
        transaction.replace(getId("xt_activity_my_order_frame_layout"), new OrderListFragment());
        transaction.commit();
    }

    private void initListener(){

    }

    private void initData(){

    }

    /**
     * 关闭订单界面
     */
    public void closeOrderActivity(){
        AccountActivity.hideFrameLayout();
    }
}
