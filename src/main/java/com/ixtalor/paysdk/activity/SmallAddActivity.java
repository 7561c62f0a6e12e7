/*
 * Collects a nickname for a new sub-account and registers it with the server. onCreate inflates
 * the layout, binds the views, then wires the listeners. Typing refreshes a length counter, and
 * the confirm button checks the trimmed nickname and the login token before posting them with the
 * device MAC. The response callback shows a toast and, on success, closes the host's frame and
 * reloads it, the same step the cancel and back buttons take. That host is a static
 * TrumpetManageActivity set through setContext, which must happen before any of those close paths
 * runs.
 */
package com.ixtalor.paysdk.activity;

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
 * 添加小号
 */
public class SmallAddActivity extends XTBaseActivity {

    /**
     * Static, so one host reference is shared by every instance of this screen; it stays null
     * until setContext is called.
     */
    private static TrumpetManageActivity trumpetManageActivity;
    private LinearLayout ll_back;//返回
    private EditText editText;
    private TextView tvLength,tvCancel,tvDetermine;

    private static final String TAG = "SmallAddActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout("xt_activity_small_add"));
        // initView must run before initListener, because the listeners are attached to the views
        // it binds.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ll_back = (LinearLayout)findViewById(getId("ll_back"));
        editText = findViewById(getId("xt_et_small"));
        tvLength = findViewById(getId("xt_tv_length"));
        tvCancel = findViewById(getId("xt_tv_cancel"));
        tvDetermine = findViewById(getId("xt_tv_determine"));
        //禁止输入空格
        setEditTextInhibitInputSpace(editText);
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
                // Counts the trimmed text, so leading or trailing spaces are left out of the
                // count; typing "abc" shows 3/12. The 12 matches the LengthFilter cap set in
                // setEditTextInhibitInputSpace.
                tvLength.setText(trim.length()+"/"+"12");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same close-and-refresh step as the back button and a successful request, so the
                // host's list reloads even when nothing was added.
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

    }

    /**
     * 添加小号
     */
    private void addSmall(){
        String nickName = editText.getText().toString().trim();
        // Accepts 3 to 12 characters after trimming: "ab" is rejected at length 2. The input
        // filter already caps the raw text at 12, so the upper bound seldom decides.
        if (TextHelper.isEmpty(nickName) || nickName.length()<3 || nickName.length()>12){
            ToastUtil.show(this,"小号昵称格式不符");
            return;
        }
        LoginUserModel userInfo = LoginUserModel.getInstance();
        // Stops before any request is sent, whether getInstance returns no user or the user has no
        // token.
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())){
            ToastUtil.show(this,"请先登录");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("token", userInfo.getToken() );
        map.put("nickname", nickName);
        String macDefault = DeviceInfoUtils.getMacDefault(this);
        map.put("mac", macDefault);
        // The last argument is the label that onSuccess compares its Url parameter against to
        // recognise this request.
        HttpCom.POST(NetRequestURL.userPlayRegister, mNetWorkCallback, map, "UserPlayRegister");
    }

    /**
     * The host must call this before this screen's cancel, back or success paths run, since each
     * of them calls initData on the stored reference.
     */
    public static void setContext(TrumpetManageActivity mContext){
        trumpetManageActivity = mContext;
    }


    NetWorkCallback mNetWorkCallback = new NetWorkCallback(){

        @Override
        public void onSuccess(String response, String Url) {
            LogUtils.i(TAG,Url+":请求成功:"+response);
            // Responses carrying any other label are logged and otherwise ignored.
            if(Url.equals("UserPlayRegister")){
                try {
                    JSONObject jsonObject =  new JSONObject(response);
                    // optInt yields 0 when code is missing or not numeric, so such a reply takes
                    // the else branch and shows msg, which optString turns into an empty string
                    // when absent.
                    int code = jsonObject.optInt("code");
                    if(code == 1){
                        ToastUtil.show(SmallAddActivity.this,"添加成功");
                        TrumpetManageActivity.hideFrameLayout();
                        trumpetManageActivity.initData();
                    }else{
                        ToastUtil.show(SmallAddActivity.this,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged; the user sees no toast and the
                    // screen stays open.
                    e.printStackTrace();
                    LogUtils.e(TAG,"UserPlayRegister 数据解析异常");
                }
            }
        }

        @Override
        public void onFailure(String ex, String url) {
            LogUtils.i(TAG,url+"--->onFailure:  "+ex);
            // A network failure leaves the screen open with the typed nickname, so the user can
            // press confirm again.
            ToastUtil.show(SmallAddActivity.this,"添加失败，请稍后重试");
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
                // Drops an insertion that is exactly one space by replacing it with nothing;
                // returning null accepts any other insertion as typed.
                if(source.equals(" ")){
                    return "";
                }
                return null;
            }
        };

        // Setting this array replaces any filters the EditText had before; the space filter runs
        // first, then LengthFilter trims whatever would push the text past 12 characters.
        editText.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(12)});
    }
}
