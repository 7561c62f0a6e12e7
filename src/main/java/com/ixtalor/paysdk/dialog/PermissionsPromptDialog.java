/*
 * Shows a non-cancelable dialog with the app's icon and name, a list of permission explanations, a
 * privacy-policy checkbox and cancel and confirm buttons. Confirm asks PermissionHelper for every
 * permission in Constant.PERMISSION, and the outcome comes back through onRequestPermissionsResult
 * into onPermissionsGranted or onPermissionsDenied. onResume re-checks the phone-state and storage
 * permissions on every return, rebuilds the list so it shows only the missing ones, and once both
 * are held it dismisses the dialog and fires the confirm listener. Every success path needs the
 * listener from setOnConfirmListener. The checkbox, the policy dialog and the confirm button share
 * the isCheckPrivacyPolicy state.
 */
package com.ixtalor.paysdk.dialog;

import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.Option;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.PermissionsDescription;
import com.ixtalor.paysdk.common.Constant;
import com.ixtalor.paysdk.permissions.PermissionCallbacks;
import com.ixtalor.paysdk.permissions.PermissionGranted;
import com.ixtalor.paysdk.permissions.PermissionHelper;
import com.ixtalor.paysdk.permissions.RationaleDialogFragment;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限提示窗口
 */
public class PermissionsPromptDialog extends XTBaseDialog implements PermissionCallbacks {

    /**
     * 权限检查请求码
     */
    private static final int REQUEST_PERMISSION_CODE = 2000;

    private static final int ACTIVITY_REQUEST_CODE = 2001;

    /**
     * 是否显示设备信息权限提示
     */
    public static final String EXTRA_READ_DEVICE_STATE = "read_device_state";
    /**
     * 是否显示读写存储卡权限提示
     */
    public static final String EXTRA_EXTERNAL_STORAGE = "external_storage";

    /**
     * Created in onViewCreated, which the fragment lifecycle runs before onResume, where the list
     * is refilled on every resume.
     */
    private PermissionsDescriptionListAdapter adapter;

    // 点击确认后的回调
    private View.OnClickListener listener;

    // 隐私政策是否选中
    private boolean isCheckPrivacyPolicy = true;

    // 隐私政策选中icon
    private ImageView privacyPolicyCheckIcon;

    // 确认按钮
    private TextView confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable is false, so back presses and outside touches do not close the dialog; only
        // the cancel handler or a success path moves the flow on.
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_permissions_prompt"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView applicationIcon = (ImageView) view.findViewById(getId("xt_permissions_prompt_logo"));
        TextView applicationName = (TextView) view.findViewById(getId("xt_permissions_prompt_title"));
        ApplicationInfo applicationInfo = getActivity().getApplicationInfo();
        applicationIcon.setImageResource(applicationInfo.icon);
        // The name comes from getApplicationName, which may return an empty string, leaving the
        // title blank.
        applicationName.setText(getApplicationName());

        ListView permissionsDescriptionList = (ListView) view.findViewById(getId("xt_permissions_description_list"));
        // Without arguments the flags default to true, so both permission rows are shown.
        Bundle bundle = getArguments() != null ? getArguments() : Bundle.EMPTY;
        boolean showDevicePermissionsPrompt = bundle.getBoolean(EXTRA_READ_DEVICE_STATE, true);
        boolean showExternalStoragePermissionsPrompt = bundle.getBoolean(EXTRA_EXTERNAL_STORAGE, true);

        // 权限说明列表
        adapter = new PermissionsDescriptionListAdapter();
        // Only the first fill comes from the argument flags; onResume replaces the list based on
        // the permissions actually held.
        adapter.setDataChanged(getPermissionsDescriptionList(showDevicePermissionsPrompt, showExternalStoragePermissionsPrompt));
        permissionsDescriptionList.setAdapter(adapter);

        // 隐私政策选择
        LinearLayout privacyPolicyCheck = (LinearLayout) view.findViewById(getId("xt_privacy_policy_check"));
        privacyPolicyCheckIcon = (ImageView) view.findViewById(getId("xt_privacy_policy_check_icon"));
        // Starts checked, so the icon and the confirm button both start in the selected state.
        privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);

        // 隐私政策点击
        TextView privacyPolicy = (TextView) view.findViewById(getId("xt_privacy_policy"));
        // 添加下划线
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿
        privacyPolicy.getPaint().setAntiAlias(true);
        // Dithering goes with anti-aliasing to smooth the underlined policy link text.
        privacyPolicy.getPaint().setDither(true);

        // 取消按钮
        TextView cancel = (TextView) view.findViewById(getId("xt_permissions_prompt_cancel"));

        // 确认按钮
        confirm = (TextView) view.findViewById(getId("xt_permissions_prompt_confirm"));
        confirm.setSelected(isCheckPrivacyPolicy);

        privacyPolicyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared flag and mirrors it onto the icon and the confirm button;
                // unchecking makes confirm non-clickable, so its listener is not reached until the
                // box is checked again.
                isCheckPrivacyPolicy = !isCheckPrivacyPolicy;
                privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
                confirm.setSelected(isCheckPrivacyPolicy);
                confirm.setClickable(isCheckPrivacyPolicy);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss this dialog itself; it only calls
                // XTApi.exitProgress(true).
                XTApi.exitProgress(true);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions(v);
            }
        });
    }

    /**
     * 请求权限
     */
    @PermissionGranted(REQUEST_PERMISSION_CODE)
    private void requestPermissions(View v) {
        // 如果系统版本小于23，直接回调
        if (Build.VERSION.SDK_INT < 23 && listener != null) {
            // Below API 23 permissions are granted at install time, so the dialog closes and the
            // listener gets the clicked view at once; with no listener set, old versions also take
            // the helper branch.
            dismissAllowingStateLoss();
            listener.onClick(v);
        } else {
            // Requests all of Constant.PERMISSION under code 2000, the same code the method's
            // annotation carries.
            PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_CODE, Constant.PERMISSION);
        }
    }

    /**
     * 获取应用名
     */
    private String getApplicationName() {
        ApplicationInfo applicationInfo = getActivity().getApplicationInfo();

        // labelRes is 0 when the manifest label is not a string resource, and in that case the
        // game name from XTApi options is used instead.
        if (applicationInfo != null && applicationInfo.labelRes != 0) {
            return getString(applicationInfo.labelRes);
        }

        Option option = XTApi.getOptions();
        if (option != null && option.getGameName() != null && !option.getGameName().isEmpty()) {
            return option.getGameName();
        }

        // With no label resource and no non-empty game name, the title is empty.
        return "";
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionHelper together with this dialog, which implements
        // PermissionCallbacks.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Proceeds only when the granted list is as long as the full request. For example, with
        // three permissions requested and two granted, nothing happens here. The listener gets a
        // null view, so it must not depend on its argument.
        if (listener != null && perms.size() == Constant.PERMISSION.length) {
            dismissAllowingStateLoss();
            listener.onClick(null);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Acts only when at least one denied permission is permanently denied. Otherwise nothing
        // is shown, and the user can press confirm to be asked again.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, perms)) {
            String tag = RationaleDialogFragment.class.getSimpleName();
            String tips = getResString("xt_permissions_setting_tips");
            Bundle bundle = RationaleDialogFragment.toBundle(tips, getResString("xt_permissions_to_setting"));
            RationaleDialogFragment dialogFragment = new RationaleDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getChildFragmentManager(), tag);

            dialogFragment.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //前往设置界面
                    PermissionHelper.startCurrentApplicationSettingActivity(getActivity());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次页面回调时，判断权限是否拒绝
        boolean checkReadPhoneStatePermission = PermissionHelper.hasPermissions(getActivity(),
                "android.permission.READ_PHONE_STATE");
        boolean checkExternalStoragePermission = PermissionHelper.hasPermissions(getActivity(),
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        // 重新设置用户权限选择
        adapter.setDataChanged(getPermissionsDescriptionList(!checkReadPhoneStatePermission, !checkExternalStoragePermission));

        // This can also complete the flow on the first resume if both permissions were already
        // held before the dialog appeared.
        if (listener != null && checkReadPhoneStatePermission && checkExternalStoragePermission) {
            dismissAllowingStateLoss();
            listener.onClick(null);
        }
    }

    /**
     * Builds the rows in a fixed order, device first and storage second. If both flags are false
     * the list is empty.
     */
    private List<PermissionsDescription> getPermissionsDescriptionList(boolean devicePermissionsPrompt, boolean externalStoragePermissionsPrompt) {
        List<PermissionsDescription> descriptionList = new ArrayList<>();
        if (devicePermissionsPrompt) {
            // Both rows use the same check drawable; only the title and the description differ.
            int checkRes = getDrawable("xt_small_default_select");
            String title = getResString("xt_permissions_device_info");
            String description = getResString("xt_permissions_device_description");
            descriptionList.add(new PermissionsDescription(checkRes, title, description));
        }

        if (externalStoragePermissionsPrompt) {
            int checkRes = getDrawable("xt_small_default_select");
            String title = getResString("xt_permissions_storage_info");
            String description = getResString("xt_permissions_storage_description");
            descriptionList.add(new PermissionsDescription(checkRes, title, description));
        }

        return descriptionList;
    }

    /**
     * Must be set before the dialog appears, because every success path checks for it and does
     * nothing when it is null.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void showPrivacyPolicy() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.show(getChildFragmentManager(), "privacy_policy");
        // Confirming the policy always forces the checkbox to checked and makes the confirm button
        // clickable again, whatever its state was before.
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckPrivacyPolicy = true;
                privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
                confirm.setSelected(isCheckPrivacyPolicy);
                confirm.setClickable(isCheckPrivacyPolicy);
            }
        });
    }

    /**
     * PermissionsDescription Adapter
     */
    private static class PermissionsDescriptionListAdapter extends BaseAdapter {
        /**
         * Owned by the adapter; setDataChanged copies the given items in, so later changes to the
         * caller's list do not reach it.
         */
        private final List<PermissionsDescription> currentList = new ArrayList<>();

        /**
         * Clears the old rows, copies in the new ones and then notifies the ListView, so the rows
         * are replaced rather than appended.
         */
        public void setDataChanged(List<PermissionsDescription> data) {
            currentList.clear();
            currentList.addAll(data);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return currentList.size();
        }

        @Override
        public Object getItem(int position) {
            return currentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable identity; the id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ViewHolder viewHolder;
            // Inflates a row view and looks up its children only when the ListView has no recycled
            // view. The lookups are cached in a ViewHolder stored as the tag, and recycled views
            // reuse it.
            if (convertView == null) {
                // Inflating with a null parent means the row root's layout params from the XML are
                // not applied by the inflater.
                convertView = inflater.inflate(XTInflaterUtils.getLayout(parent.getContext(), "xt_item_permissions_description"), null);
                viewHolder = new ViewHolder();
                viewHolder.check = (ImageView) convertView.findViewById(XTInflaterUtils.getId(parent.getContext(),"xt_permissions_description_check"));
                viewHolder.title = (TextView) convertView.findViewById(XTInflaterUtils.getId(parent.getContext(),"xt_permissions_description_title"));
                viewHolder.description = (TextView) convertView.findViewById(XTInflaterUtils.getId(parent.getContext(),"xt_permissions_description_content"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every call rebinds all three fields, so a recycled row never keeps the content of
            // its earlier position.
            PermissionsDescription item = currentList.get(position);
            viewHolder.check.setImageResource(item.getCheck());
            viewHolder.title.setText(item.getTitle());
            viewHolder.description.setText(item.getDescription());

            return convertView;
        }

        public static class ViewHolder {
            private ImageView check;
            private TextView title;
            private TextView description;
        }
    }
}
