/*
 * Edits the nickname of an existing sub-account, reusing the add screen's layout under a different
 * title. initData fills the field from a SubAccountBean passed in the launching Intent under
 * "subAccountBean". Confirm checks the trimmed nickname and the login token, then posts them with
 * the bean's id and the device MAC. On a success code the callback toasts, closes the host's frame
 * and reloads it, which cancel and back also do. The host is a static TrumpetManageActivity that
 * must be supplied through setContext beforehand.
 */
package com.ixtalor.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.DeviceInfoUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 小号修改
 */
public class SmallUpdateActivity extends XTBaseActivity {

    /**
     * Static, so every instance of this screen shares one host reference; it is null until
     * setContext runs.
     */
    private static TrumpetManageActivity trumpetManageActivity;
    private LinearLayout ll_back;//返回
    private TextView tvTitle;//标题
    private EditText editText;
    private TextView tvLength,tvCancel,tvDetermine;

    /**
     * Holds the account being edited; its id goes out with the update, so addSmall relies on
     * initData having found it in the Intent.
     */
    private SubAccountBean subAccountBean;

    private static final String TAG = "SmallUpdateActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout("xt_activity_small_add"));
        initView();
        initListener();
        // initData runs after initListener, so setting the prefilled text fires the TextWatcher
        // and the counter shows the existing nickname's length at once.
        initData();
    }

    private void initView() {
        ll_back = (LinearLayout)findViewById(getId("ll_back"));
        tvTitle = findViewById(getId("xt_tv_title"));
        editText = findViewById(getId("xt_et_small"));
        tvLength = findViewById(getId("xt_tv_length"));
        tvCancel = findViewById(getId("xt_tv_cancel"));
        tvDetermine = findViewById(getId("xt_tv_determine"));
        //禁止输入空格
        setEditTextInhibitInputSpace(editText);
        // The layout is the add screen's, so this title is what marks the screen as an edit.
        tvTitle.setText("修改小号");
    }
    private void initListener(){
        tvDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSmall();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString().trim();
                // Trimmed length over the 12-character cap: a nickname "player" shows 6/12.
                tvLength.setText(trim.length()+"/"+"12");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the host's overlay and reloads its data without sending any change.
                TrumpetManageActivity.hideFrameLayout();
                trumpetManageActivity.initData();
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrumpetManageActivity.hideFrameLayout();
                trumpetManageActivity.initData();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, which leaves the field
        // empty; the cast expects the extra to have been stored as a SubAccountBean.
        subAccountBean = (SubAccountBean) intent.getSerializableExtra("subAccountBean");
        if(subAccountBean!=null){
            // The filters installed in initView also apply to setText, so a stored nickname longer
            // than 12 characters shows only its first 12.
            editText.setText(subAccountBean.getNickname());
        }
    }

    /**
     * 修改小号
     */
    private void addSmall(){
        String nickName = editText.getText().toString().trim();
        // Same 3-to-12 rule as adding: "ab" fails at length 2 and shows the format toast.
        if (TextHelper.isEmpty(nickName) || nickName.length()<3 || nickName.length()>12){
            ToastUtil.show(this,"小号昵称格式不符");
            return;
        }
        LoginUserModel userInfo = LoginUserModel.getInstance();
        // No request is sent unless a user with a token is available.
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())){
            ToastUtil.show(this,"请先登录");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("token", userInfo.getToken() );
        map.put("nickname", nickName);
        // Appending an empty string turns the id into text for the string-only parameter map.
        map.put("id", subAccountBean.getId()+"");
        String macDefault = DeviceInfoUtils.getMacDefault(this);
        map.put("mac", macDefault);
        // The last argument, "userPlayCrt", is the label onSuccess checks before reading the
        // response.
        HttpCom.POST(NetRequestURL.userPlayCrt, mNetWorkCallback, map, "userPlayCrt");
    }

    /**
     * Stores the host whose initData reloads the list after the cancel, back or success paths.
     */
    public static void setContext(TrumpetManageActivity mContext){
        trumpetManageActivity = mContext;
    }


    NetWorkCallback mNetWorkCallback = new NetWorkCallback(){

        @Override
        public void onSuccess(String response, String Url) {
            LogUtils.i(TAG,Url+":请求成功:"+response);
            // Replies carrying any other label are only logged.
            if(Url.equals("userPlayCrt")){
                try {
                    JSONObject jsonObject =  new JSONObject(response);
                    // A missing or non-numeric code reads as 0 through optInt, so only an explicit
                    // 1 counts as success; any other reply shows msg.
                    int code = jsonObject.optInt("code");
                    if(code == 1){
                        ToastUtil.show(SmallUpdateActivity.this,"修改成功");
                        TrumpetManageActivity.hideFrameLayout();
                        trumpetManageActivity.initData();
                    }else{
                        ToastUtil.show(SmallUpdateActivity.this,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // An unparseable body is only logged; no toast is shown and the screen stays
                    // open.
                    e.printStackTrace();
                    LogUtils.e(TAG,"UserPlayRegister 数据解析异常");
                }
            }
        }

        @Override
        public void onFailure(String ex, String url) {
            LogUtils.i(TAG,url+"--->onFailure:  "+ex);
            // The screen stays open on failure, so the user can retry with the same text.
            ToastUtil.show(SmallUpdateActivity.this,"添加失败，请稍后重试");
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String url) {
            LogUtils.i(TAG,"onCancelled:");
        }
    };

    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An insertion that is exactly one space becomes empty; null keeps every other
                // insertion unchanged.
                if(source.equals(" ")){
                    return "";
                }
                return null;
            }
        };

        // Replaces any existing filters: the space filter first, then a 12-character LengthFilter.
        editText.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(12)});
    }
}
