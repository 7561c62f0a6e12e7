/*
 * Shows the user's cards in two tabs, coupons and vouchers, which swap fragments in the container
 * named xt_ticket_ll. initView marks the coupon tab selected and calls setNumberPages(0), which
 * hides the soft keyboard and adds a new CouponListFragment. After that, each tab click restyles
 * both tabs and replaces the container's content with a fragment kept in a field and created on
 * first use. The back button hides AccountActivity's frame layout.
 */
package com.ixtalor.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.fragment.CouponListFragment;
import com.ixtalor.paysdk.fragment.VoucherListFragment;

/**
 * 票券
 */

public class TicketListActivity extends XTBaseActivity {
    public AccountActivity accountContext;

    private LinearLayout ll_back;//返回
    private TextView xt_tv_title;
    private Context mContext;
    private FragmentTransaction transaction ;
    private FragmentManager manager;
    private VoucherListFragment voucherListFragment = null;
    private CouponListFragment couponListFragment = null;
    private TextView tvVoucher,tvCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_ticket_list"));
        mContext = this;
        initView();
        initListener();
    }

    private void initView() {
        tvVoucher =findViewById(getId("xt_tv_voucher"));
        tvCoupon = findViewById(getId("xt_tv_coupon"));
        // Only the selected state is set here; the 16 and 12 sp text sizes are first applied on a
        // tab click.
        tvCoupon.setSelected(true);
        ll_back = (LinearLayout)findViewById(getId("ll_back"));
        xt_tv_title = findViewById(getId("xt_tv_title"));
        xt_tv_title.setText("我的卡券");
        // manager must be assigned before setNumberPages, which begins a transaction on it.
        manager = getFragmentManager();
        setNumberPages(0);
    }

    private void initListener() {
        /**
         * 代金券选项卡
         */
        tvVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvVoucher.setSelected(true);
                tvVoucher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvCoupon.setSelected(false);
                tvCoupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Created once and kept, so later switches to this tab reuse the same voucher
                // fragment.
                if (voucherListFragment == null) {
                    voucherListFragment = new VoucherListFragment();
                }
                transaction= manager.beginTransaction();
                // replace removes the fragments already in the container, including the one
                // setNumberPages added, before adding this one.
                transaction.replace(getId("xt_ticket_ll"),voucherListFragment);
                transaction.commit();
            }
        });
        /**
         * 优惠券选项卡
         */
        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvCoupon.setSelected(true);
                tvCoupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvVoucher.setSelected(false);
                tvVoucher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (couponListFragment == null) {
                    // The first coupon click builds a new instance instead of reusing the startup
                    // fragment, which was never stored in this field.
                    couponListFragment = new CouponListFragment();
                }
                transaction= manager.beginTransaction();
                transaction.replace(getId("xt_ticket_ll"),couponListFragment);
                transaction.commit();
            }
        });
        //返回点击事件
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the AccountActivity frame; this activity is not finished here.
                AccountActivity.hideFrameLayout();
            }
        });
    }



    /** 根据点击或传值设置显示指定页面
     * @param position
     */
    private void  setNumberPages(int position){
        // 隐藏输入法
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            // Uses the decor view's window token, so the keyboard is hidden whichever view holds
            // focus.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        //切换开始
        FragmentTransaction transaction= manager.beginTransaction();
        // Position 0 shows coupons and 1 vouchers; any other value commits an empty transaction
        // and leaves the container as it was.
        switch (position) {
            case 0:
                // add places the fragment on top of anything already in the container instead of
                // replacing it.
                transaction.add(getId("xt_ticket_ll"), new CouponListFragment());
                break;
            case 1:
                transaction.add(getId("xt_ticket_ll"), new VoucherListFragment());
                break;
            default:
                break;
        }
        transaction.commit();
    }


}
