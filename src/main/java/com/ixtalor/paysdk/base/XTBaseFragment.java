/*
 * Fragment base whose helpers turn resource names into ids through XTInflaterUtils using the host
 * Activity, so they need the fragment to be attached.
 */
package com.ixtalor.paysdk.base;

import android.app.Fragment;
import android.view.View;

import com.ixtalor.paysdk.utils.ResHelper;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * Describe: 最外层Fragment
 */

public class XTBaseFragment extends Fragment {

    protected int getLayout(String layoutName) {
        return XTInflaterUtils.getLayout(getActivity(), layoutName);
    }

    protected int getId(String idName) {
        return XTInflaterUtils.getId(getActivity(), idName);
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

    /**
     * Returns the string's resource id, not its text.
     */
    protected int getString(String stringName) {
        return XTInflaterUtils.getString(getActivity(), stringName);
    }

    protected int getColor(String colorName) {
        return XTInflaterUtils.getColor(getActivity(), colorName);
    }

    protected <T extends View> T findViewById(View view, String idName) {
        // The view id comes from ResHelper rather than XTInflaterUtils and is searched inside the
        // given view; the cast to T is unchecked.
        return (T) view.findViewById(ResHelper.getId(getActivity(), idName));
    }

}
