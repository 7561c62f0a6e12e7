/*
 * Shows a verified name and ID card number in masked form. The values arrive as fragment arguments
 * set by getDefault.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.utils.TextHelper;

public class VerifiedTwoFragment extends XTBaseFragment {
    private static final String EXTRA_REAL_NAME = "real_name";
    private static final String EXTRA_ID_CARD = "id_card";

    /**
     * Use this factory instead of the constructor. Both values go into the arguments Bundle, which
     * Android keeps when it re-creates the fragment.
     */
    public static VerifiedTwoFragment getDefault(String realName, String IDCard) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_REAL_NAME, realName);
        bundle.putString(EXTRA_ID_CARD, IDCard);
        VerifiedTwoFragment fragment = new VerifiedTwoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_fragment_verified_two"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bundle.EMPTY makes a fragment without arguments show empty text instead of reading from
        // null.
        Bundle bundle = getArguments() != null ? getArguments() : Bundle.EMPTY;
        TextView tvRealName = (TextView) view.findViewById(getId("xt_tv_verified_real_name"));
        String realName = bundle.getString(EXTRA_REAL_NAME, "");
        tvRealName.setText(TextHelper.hideRealName(realName));
        TextView tvIdCard = (TextView) view.findViewById(getId("xt_tv_verified_id_card"));
        String idCard = bundle.getString(EXTRA_ID_CARD, "");
        // Only an 18-character number is masked. Any other length, such as 15 characters, is shown
        // unchanged, and an empty value shows as empty.
        tvIdCard.setText(!TextHelper.isEmpty(idCard)
                && idCard.length() == 18
                ? TextHelper.hideIdCardNumber(idCard) : idCard);
    }
}
