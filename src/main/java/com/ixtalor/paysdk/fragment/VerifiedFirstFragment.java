/*
 * Collects a real name and ID card number, checks them locally, and posts them with the logged-in
 * user's token to the user verification endpoint. The result goes out through
 * OnRealNameCompleteCallback, which is set only when the host activity is VerifiedActivity. On
 * success it passes the name and number echoed by the server, falling back to what was typed.
 * After any response that parses, both input fields are cleared.
 */
package com.ixtalor.paysdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixtalor.paysdk.activity.VerifiedActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class VerifiedFirstFragment extends XTBaseFragment {
    public static final String TAG = "VerifiedFirstFragment";
    private EditText etrRealName;
    private EditText etIdCard;
    /**
     * Stays null unless the fragment is attached to VerifiedActivity, so every use below checks
     * for null first.
     */
    private OnRealNameCompleteCallback onRealNameCompleteCallback;

    /**
     * Hands the verification outcome to the host. onRealNameComplete gets the values to display,
     * and onRealNameFailure is called only for response codes other than 1 and 1001.
     */
    public interface OnRealNameCompleteCallback {
        void onRealNameComplete(String realName, String cardNo);

        void onRealNameFailure();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VerifiedActivity) {
            // The cast depends on VerifiedActivity implementing this interface. With any other
            // host the callback stays null, and the user sees the outcome only through toasts.
            onRealNameCompleteCallback = (OnRealNameCompleteCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_fragment_verified_first"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        etrRealName = (EditText) findViewById(view, "xt_et_real_name");
        etIdCard = (EditText) findViewById(view, "xt_et_id_card");
        findViewById(view, "xt_tv_next").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRealName();
            }
        });
    }


    /**
     * Runs on the next button. It hides the keyboard, validates the input, and sends the request
     * tagged "userVerified"; the anonymous NetWorkCallback then handles the reply.
     */
    private void submitRealName() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes the keyboard from the decor view's window token, so it closes whichever field
            // has focus.
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        final String inputName = etrRealName.getText().toString();
        final String inputIdCard = etIdCard.getText().toString();
        // Emptiness is checked before format, and either check failing shows a toast and returns
        // before any request is sent.
        if (TextHelper.isEmpty(inputName) || TextHelper.isEmpty(inputIdCard)) {
            ToastUtil.show(getActivity(), "请填写身份信息");
            return;
        }
        if (!Utils.isLegalName(inputName)
                || !Utils.isLegalId(inputIdCard)) {
            ToastUtil.show(getActivity(), "姓名和身份证号码不匹配");
            return;
        }
        LoginUserModel userInfo = LoginUserModel.getInstance();
        // Without a user or token the method returns silently, with no toast.
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("realname", inputName);
        map.put("idcard", inputIdCard);
        map.put("token", userInfo.getToken());
        HttpCom.POST(NetRequestURL.userVerified, new NetWorkCallback() {
            @Override
            public void onSuccess(String res, String key) {
                try {
                    JSONObject object = new JSONObject(res);
                    // "data" is read before "code", and it may be null; in the success branch a
                    // missing "data" object is treated as empty fields, so the typed values are
                    // used.
                    JSONObject jsonObject = object.optJSONObject("data");
                    int code = object.optInt("code");
                    // Code 1 is success. The returned name and number are preferred; an empty or
                    // missing value falls back to the typed input, for example a "data" with no
                    // "idcard" keeps inputIdCard.
                    if (code == 1) {
                        String rName = jsonObject != null ? jsonObject.optString("realname") : "";
                        String realName = TextHelper.isEmpty(rName) ? inputName : rName;
                        String idCard = jsonObject != null ? jsonObject.optString("idcard") : "";
                        String IDCard = TextHelper.isEmpty(idCard) ? inputIdCard : idCard;
                        if (onRealNameCompleteCallback != null) {
                            onRealNameCompleteCallback.onRealNameComplete(realName, IDCard);
                        }
                        ToastUtil.show(getActivity(), "认证成功");
                    } else {
                        String msg = object.optString("msg");
                        // Code 1001 is passed to ResponseCodeUtil with the server message. This
                        // branch shows no failure toast and does not call onRealNameFailure.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                        } else {
                            ToastUtil.show(getActivity(), "认证失败:" + msg);
                            if (onRealNameCompleteCallback != null) {
                                onRealNameCompleteCallback.onRealNameFailure();
                            }
                        }
                    }
                    // Runs for success and failure alike. A JSONException jumps past it, so the
                    // typed values stay in the fields.
                    etrRealName.setText("");
                    etIdCard.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String key) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String key) {

            }
        }, map, "userVerified");
    }
}
