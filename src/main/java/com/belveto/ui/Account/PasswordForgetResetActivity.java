/*
 * Final step of password recovery: the phone number and verification code arrive as the "phone"
 * and "code" intent extras, and the user types the new password twice. setNewPwd checks the first
 * entry for emptiness and format, then the second for the same, then that they are equal, stopping
 * with a toast at the first failure. It then posts code, new password, mobile and device "1" to
 * the forgot-password endpoint. A success flag in the reply goes to the handler, which shows a
 * toast, broadcasts "pwdResetSuccess", calls the application's login with this activity and closes
 * the screen. A vertical swipe over 150 pixels hides the keyboard.
 */
package com.belveto.ui.Account;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.belveto.base.BaseActivity;
import com.belveto.config.ConfigApplication;
import com.belveto.maimailc.R;
import com.belveto.tool.FormValidation;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.utils.Utils;
import com.belveto.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordForgetResetActivity extends BaseActivity implements
        View.OnClickListener {
    private ClearEditText etPassword, etPasswordAgain;
    /**
     * phone and code are read once in onCreate and are put into the request only when Utils.isNull
     * does not flag them.
     */
    private String newPwd, newPwdAgain, phone, code;

    private ImageView ivBack;
    private TextView tvTitle;
    private Button btnGet;

    // 按下时的纵坐标，用于判断滑动距离
    private int startY;

    /**
     * Message code sent from the request callback to the handler once the server accepts the new
     * password.
     */
    private static final int MSG_WHAT_CHANGE_PASSWPRD_SUCCESS = 1;
    private static final int MSG_WHAT_REGIST_SUCCESS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_password_reset);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        btnGet = (Button) findViewById(R.id.btnGet);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        etPassword = (ClearEditText) findViewById(R.id.etPassword);
        etPasswordAgain = (ClearEditText) findViewById(R.id.etPasswordAgain);

        btnGet.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                clickBack();
                break;
            case R.id.tvLogin:
                startActivity(new Intent(this, LoginActivity.class));
                clickBack();
                break;
            case R.id.btnGet:
                setNewPwd();
                break;
            default:
                break;
        }
    }

    // 设置新密码
    private void setNewPwd() {
        newPwd = etPassword.getText().toString();
        newPwdAgain = etPasswordAgain.getText().toString();
        if (newPwd == null || "".equals(newPwd)) {
            Toaster.showLong(this, "密码不能为空!");
            return;
        }
        // Both entries must pass the same FormValidation.isPwd rule and get the same message when
        // they fail it.
        if (!FormValidation.isPwd(newPwd)) {
            Toaster.showLong(this, "密码为6-20位字母与数字组合!");
            return;
        }
        if (newPwdAgain == null || "".equals(newPwdAgain)) {
            Toaster.showLong(this, "请再次输入新密码!");
            return;
        }
        if (!FormValidation.isPwd(newPwdAgain)) {
            Toaster.showLong(this, "密码为6-20位字母与数字组合!");
            return;
        }
        // Equality is tested last, so e.g. "abc123" and "abc124" both pass the format check but
        // are rejected here.
        if (!newPwd.equals(newPwdAgain)) {
            Toaster.showLong(this, "两次密码输入不一样,请核对后输入!");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        if(!Utils.isNull(code))
            params.put("code", code);
        // newPwd is never empty here because of the earlier checks.
        if(!Utils.isNull(newPwd))
            params.put("pwd", newPwd);
        if(!Utils.isNull(phone))
            params.put("mobile", phone);
        params.put("device", "1");

        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_PASSWORD_FORGETPWD,
                Utils.generateRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        if (HttpUtil.detect(PasswordForgetResetActivity.this)) {
                            showToast("连接中，请稍后！");
                        } else {
                            showToast("请检查你的网络");
                        }
                        UIHelper.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        // The session id is taken from this client before the body is parsed.
                        Utils.setSeesionId(http);
                        UIHelper.closeLoadingDialog();
                        // The raw reply is printed to standard output before parsing.
                        System.out.println("忘记json结果=" + result.result);
                        try {
                            JSONObject jsonObject = new JSONObject(result.result);
                            // A reply without a boolean "success" throws JSONException and shows
                            // the failure toast in the catch.
                            boolean success = jsonObject.getBoolean("success");
                            if (!success) {
                                LogUtils.e("忘记密码失败");
                                String msg = jsonObject.getString("resultMsg");
                                if(!Utils.isNull(msg))
                                    showToast(msg);
                            } else {
                                LogUtils.e("忘记密码成功");
                                Message msg = new Message();
                                msg.what = MSG_WHAT_CHANGE_PASSWPRD_SUCCESS;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("新密码设置失败!");
                        }
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_WHAT_CHANGE_PASSWPRD_SUCCESS:
                    showToast("新密码设置成功!");
                    // Broadcasts the "pwdResetSuccess" action so any registered receivers can
                    // react to the reset.
                    Intent intent = new Intent("pwdResetSuccess");
                    sendBroadcast(intent);
                    // The application's login is called with this activity as the context before
                    // the screen closes.
                    ConfigApplication.getInstanse().login(PasswordForgetResetActivity.this);
                    clickBack();
                    // Sets the slide-right-in and slide-left-out animations for the screen
                    // transition that follows.
                    overridePendingTransition(R.anim.slide_right_in,
                            R.anim.slide_left_out);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Same swipe rule as on the login screen: an absolute vertical move over 150
                // pixels hides the keyboard, and returning false leaves the event unconsumed.
                int distanceY = (int) event.getY() - startY;
                if (Math.abs(distanceY) > 150) {
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
        return false;
    }

}
