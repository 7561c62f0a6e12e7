/*
 * Backs a gift list with GiftBean rows and drives claiming a gift code. Each row shows the icon,
 * name, content and remaining count, plus either a claim button or a copy button depending on the
 * gift's status. Claiming posts the gift id and login token under the action "getGiftCode".
 * mNetworkCallback handles the reply by opening a dialog that shows the returned code, and closing
 * that dialog makes the hosting GiftActivity reload its data. Two contexts are kept: mContext for
 * rows, toasts and the reload, and parent for building the dialog.
 */
package com.ixtalor.paysdk.adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.GiftActivity;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 礼包中心
 */
public class GiftListAdapter extends BaseAdapter {
    public static String TAG = "GiftListAdapter";
    /**
     * Rows shown by the adapter. setData and addData copy the given elements into this list, so it
     * is never the caller's list, and a null argument throws from addAll.
     */
    private List<GiftBean> list = new ArrayList<>();

    private LayoutInflater inflater;

    private Context mContext;
    /**
     * Context the claim dialog is inflated and built with. It is separate from mContext, which
     * must be a GiftActivity because the dialog's dismiss listener casts it.
     */
    private Context parent;


    /**
     * 自定义Dialog
     */
    private TextView gift_code, xt_gift_receive;
    /**
     * Last dialog opened by showAddSubAccountDialog. Each call replaces it, and the copy button
     * dismisses whatever it holds at click time.
     */
    private AlertDialog alertDialog;


    /**
     * mContext feeds the inflater used for every row, so row layouts and ids are resolved against
     * it, while dialog layouts are resolved against parent.
     */
    public GiftListAdapter(Context mContext, Context parent) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.parent = parent;
    }


    /**
     * Replaces all rows. Clearing first means an empty list leaves the adapter with zero rows.
     */
    public void setData(List<GiftBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows with no check for duplicates.
     */
    public void addData(List<GiftBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inside this method the name parent means the ViewGroup argument, which hides the parent
     * field. Rows are inflated with a null root, so the argument is not used here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftBean giftBean = list.get(position);
        GiftListHolder holder = null;
        // Only a new row looks up its views. A recycled convertView carries its GiftListHolder in
        // the tag, so the findViewById calls run once per row view.
        if (convertView == null) {
            holder = new GiftListHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_gift_list_item"), null);
            holder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_icon"));
            holder.tvGiftName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_name"));
            holder.tvGiftContent = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_content"));
            holder.tvGiftReceive = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_receive"));
            holder.getTvGiftLast = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_last"));
            holder.getTvGiftCopy = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_copy"));
            convertView.setTag(holder);
        } else {
            holder = (GiftListHolder) convertView.getTag();
        }

        Utils.fillImage(holder.ivGameIcon, giftBean.getGame_icon());
        // Status 1 shows copy and hides claim, and 0 does the reverse. INVISIBLE keeps each
        // button's space, so rows don't shift. Any other status leaves both buttons as a recycled
        // view last set them.
        if (giftBean.getGift_status() == 1) {
            holder.tvGiftReceive.setVisibility(View.INVISIBLE);
            holder.getTvGiftCopy.setVisibility(View.VISIBLE);
        } else if (giftBean.getGift_status() == 0) {
            holder.tvGiftReceive.setVisibility(View.VISIBLE);
            holder.getTvGiftCopy.setVisibility(View.INVISIBLE);
        }

        holder.tvGiftName.setText(giftBean.getName());
        holder.tvGiftContent.setText(giftBean.getContent());

        // The listener is rebuilt on every bind so it captures the current giftBean. Nothing is
        // sent when there is no user model or its token is empty. The reply comes back to
        // mNetworkCallback tagged "getGiftCode".
        holder.tvGiftReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG,"领取礼包！");
                LoginUserModel userInfo = LoginUserModel.getInstance();
                if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                    Map<String,String> map = new HashMap<>();
                    map.put("gift_id",""+giftBean.getId());
                    map.put("token",userInfo.getToken());
                    HttpCom.POST(NetRequestURL.getGiftCode,mNetworkCallback,map,"getGiftCode");
                }
            }
        });

        // Copies the key already held in the bean. The clipboard comes from the xUtils application
        // context, not from mContext.
        holder.getTvGiftCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(giftBean.getKey());
                ToastUtil.show(mContext, "成功复制礼包码");
            }
        });

        // The count follows a two-character prefix, so the span from index 2 to the end colours
        // only the number. For example, num 15 gives "剩余15", and characters 2 to 4, "15", are
        // coloured.
        SpannableString spannableString = new SpannableString("剩余" + giftBean.getNum());
        //颜色格式为#AARRGGBB，前两位表示透明度，后六位表示RGB的值
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fff67940")), 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.getTvGiftLast.setText(spannableString);
        return convertView;
    }

    public class GiftListHolder {
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvGiftContent;
        public TextView tvGiftReceive;
        public TextView getTvGiftLast;
        public TextView getTvGiftCopy;
    }

    /**
     * Opens a dialog on the parent context that shows a freshly claimed code. The gift_code and
     * xt_gift_receive fields are reassigned to this dialog's views on each call.
     */
    private void showAddSubAccountDialog(String key) {
        View view = View.inflate(parent, XTInflaterUtils.getLayout(parent, "xt_dialog_gift_receive"), null);
        //创建AlertDialog对象
        AlertDialog.Builder builder = new AlertDialog.Builder(parent).setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager wm = window.getWindowManager();
        Point windowSize = new Point();
        wm.getDefaultDisplay().getSize(windowSize);
        // Size is taken from the shorter screen side in both orientations. A 1920x1080 landscape
        // screen gives width (int)(1080*0.7*1.1) = 831 and height 648. A 1080x1920 portrait screen
        // gives 756 by 648.
        if (windowSize.x >= windowSize.y){
            window.getAttributes().width = (int) ((windowSize.y) * 0.7F *1.1);
            window.getAttributes().height= (int)((windowSize.y) * 0.6F);
        } else {
            window.getAttributes().width = (int) ((windowSize.x) * 0.7F);
            window.getAttributes().height = (int)((windowSize.x) * 0.6F);
        }
        window.setGravity(Gravity.CENTER);   //设置弹窗的显示位置

        gift_code = (TextView) view.findViewById(XTInflaterUtils.getId(parent, "xt_gift_code"));
        xt_gift_receive = (TextView) view.findViewById(XTInflaterUtils.getId(parent, "xt_gift_receive"));

        gift_code.setText(key);

        // Copies the code, then closes the dialog, which fires the dismiss listener set below.
        xt_gift_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(key);
                ToastUtil.show(mContext, "成功复制礼包码");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        // Any dismissal, by the button or otherwise, reloads the list through
        // GiftActivity.initData so a claimed gift shows its new status. mContext must be a
        // GiftActivity, or the cast throws.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                GiftActivity giftActivity = (GiftActivity) mContext;
                giftActivity.initData();
            }
        });
    }


    /**
     * Receives the replies for requests posted with this callback, and only the "getGiftCode"
     * action is handled. Failures and cancellations do nothing.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String action) {
            if (action.equals("getGiftCode")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("msg");
                    String key = jsonObject.optString("data");
                    // Code 1 means the claim worked and data holds the gift code, so the dialog
                    // opens and the red-dot manager is told to refresh. Any other code shows the
                    // server's msg. optInt gives 0 for a missing code, so a reply without one
                    // takes the toast path. Unparseable JSON is only printed.
                    if (code == 1){
                        showAddSubAccountDialog(key);
                        SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                    } else {
                        ToastUtil.show(mContext,message);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(String error, String action) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e, String action) {

        }
    };
}
