/*
 * DialogFragment base that creates a ConfigUtils in onCreate and resolves resources by name
 * through the host Activity. showDialog shows the fragment under a tag after removing a visible
 * fragment that already holds that tag. Every lookup goes through getActivity(), so it works only
 * while the fragment is attached.
 */
package com.ixtalor.paysdk.base;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.ResHelper;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * Describe:  因为这个不是最外层的Fragment,传过来的{@param idName}无法直接找到
 *
 */
public class XTBaseDialog extends DialogFragment {

    public ConfigUtils mConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = new ConfigUtils(getActivity());
    }

    protected int getLayout(String layoutName) {
        return ResHelper.getLayout(getActivity(), layoutName);
    }

    protected int getId(String idName) {
        return ResHelper.getId(getActivity(), idName);
    }

    protected int getDrawable(String draname) {
        return XTInflaterUtils.getDrawable(getActivity(), draname);
    }

    protected int getAnim(String animName) {
        return XTInflaterUtils.getAnim(getActivity(), animName);
    }

    protected int getStyle(String styleName) {
        return XTInflaterUtils.getStyle(getActivity(), styleName);
    }

    protected String getResString(String id) {
        return ResHelper.getString(getActivity(), id);
    }

    protected int getColor(String colorName) {
        return ResHelper.getColor(getActivity(), colorName);
    }

    protected <T extends View> T findViewById(View view, String idName) {
        // The caller passes the fragment's root view; the unchecked cast to T fails at the caller
        // if the type is wrong.
        return (T) view.findViewById(ResHelper.getId(getActivity(), idName));
    }

    public <Dialog extends XTBaseDialog> Dialog showDialog(FragmentManager manager, String tag) {
        return showDialog(manager, tag, null);
    }

    public <Dialog extends XTBaseDialog> Dialog showDialog(FragmentManager manager, String tag, Bundle bundle) {
        // Casts itself to the caller's chosen subtype and returns that, so calls can be chained on
        // the shown dialog.
        Dialog dialog = (Dialog) this;
        try {
            Fragment prev = manager.findFragmentByTag(tag);
            // A fragment under the same tag that is not visible is left in place.
            if (prev != null && prev.isVisible()) {
                manager.beginTransaction().remove(prev).commitAllowingStateLoss();
            }
            if (bundle != null) {
                setArguments(bundle);
            }
            super.show(manager, tag);
        } catch (Exception e) {
            dialog = null;
            e.printStackTrace();
        }
        return dialog;
    }

}
