/*
 * Sets the payment password in two passes on one screen. When the first grid view reports its
 * input finished, the entry is stored and the screen switches to the second, cleared grid view.
 * When the second finishes, the two are compared: a mismatch returns to the first view, while a
 * match posts the password, the stored token and device "1" to the server. On a success flag the
 * stored User's bizSet becomes "1" and is saved before the screen closes. Umeng analytics tracking
 * starts in onResume and stops in onPause.
 */
package com.belveto.ui.Account;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.UIHelper;
import com.belveto.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付设置密码
 */
public class MyPayPwdSetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    /**
     * pswView takes the first entry and pswView1 the confirmation; each switch method shows one of
     * them and hides the other.
     */
    private GridPasswordView pswView,pswView1;
    private TextView tvTopContext;

    /**
     * setPayPwdSecond compares against payPwdFirst, which is filled only by the first view's
     * completion callback.
     */
    private String payPwdFirst, payPwdSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_my_pay_pwd_set);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        pswView = (GridPasswordView) findViewById(R.id.pswView);
        pswView1 = (GridPasswordView) findViewById(R.id.pswView1);
        tvTopContext = (TextView) findViewById(R.id.tvTopContext);
        setTextView(tvTopContext, "请设置交易密码，用于支付使用", null, null);

        ivBack.setOnClickListener(this);

        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden here; showConfirmPwdView then toggles it back for the
                // second entry.
                imm.hideSoftInputFromWindow(pswView.getWindowToken(), 0);
                setPayPwdFirst(pswView.getPassWord());
            }
        });
        pswView1.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pswView1.getWindowToken(), 0);
                setPayPwdSecond(pswView1.getPassWord());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    public void setPayPwdFirst(String pwd1){
        payPwdFirst = pwd1;
        // Each completed first entry immediately moves the screen to confirmation, clearing both
        // views.
        showConfirmPwdView();
    }

    public void setPayPwdSecond(String pwd2){
        payPwdSecond = pwd2;
        // E.g. first "123456" and second "123465" differ, so a toast shows and showFirstPwdView
        // clears both views for a fresh start; equal entries go to the server.
        if (!payPwdFirst.equals(payPwdSecond)) {
            showToast("两次密码输入不一样请重新输入支付密码");
            showFirstPwdView();
        } else {
            setPayPwd(payPwdSecond);
        }
    }

    /**
     * 设置支付密码
     * @param pwd
     */
    private void setPayPwd(String pwd) {
        User user = UserService.get(this);

        Map<String, String> params = new HashMap<String, String>();
        // The token is added only when Utils.isNull does not flag it; pwd and device are always
        // sent.
        if(!Utils.isNull(user.getToken()))
            params.put("token", user.getToken());
        params.put("pwd", pwd);
        params.put("device", "1");

        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.SET_PAY_PWD_FOR_CEKNUM,
                Utils.generateRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String message) {
                        if (HttpUtil.detect(MyPayPwdSetActivity.this)) {
                            showToast("连接中，请稍后！");
                        } else {
                            showToast("请检查你的网络");
                        }
                        UIHelper.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The session id is refreshed from this client before the reply is parsed.
                        Utils.setSeesionId(http);
                        UIHelper.closeLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // A missing or non-boolean "success" throws JSONException and ends in
                            // the failure toast in the catch.
                            boolean success = jsonObject.getBoolean("success");
                            if (!success) {
                                LogUtils.e("设置支付密码失败");
                                String msg = jsonObject.getString("resultMsg");
                                if(!Utils.isNull(msg))
                                    showToast(msg);
                            } else {
                                // The user is loaded again from UserService and saved with bizSet
                                // "1", so later reads of the stored user see the change.
                                User user = UserService.get(MyPayPwdSetActivity.this);
                                user.setBizSet("1");
                                UserService.save(MyPayPwdSetActivity.this,user);
                                showToast("支付密码设置成功！");
                                clickBack();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("支付密码设置失败！");
                        }
                    }
                });
    }

    /**
     * 切换到再次确认密码的输入框
     */
    private void showConfirmPwdView() {
        pswView1.setFocusable(true);
        pswView1.setFocusableInTouchMode(true);
        pswView1.requestFocus();
        // 显示键盘
        InputMethodManager inputMsgMgr =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than forcing it open; it reopens here
        // because the completion callback just hid it.
        inputMsgMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        setTextView(tvTopContext,"再次确认交易密码",null,null);
        // Both views are cleared so the confirmation starts empty and any later retry starts
        // fresh.
        pswView.clearPassword();
        pswView1.clearPassword();
        pswView.setVisibility(View.GONE);
        pswView1.setVisibility(View.VISIBLE);
    }
    /**
     * Reverse of showConfirmPwdView, used after a mismatch to restart from the first entry.
     */
    private void showFirstPwdView() {
        pswView.setFocusable(true);
        pswView.setFocusableInTouchMode(true);
        pswView.requestFocus();
        // 显示键盘
        InputMethodManager inputMsgMgr =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMsgMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        pswView.clearPassword();
        pswView1.clearPassword();
        setTextView(tvTopContext,"请设置交易密码，用于支付使用",null,null);
        pswView.setVisibility(View.VISIBLE);
        pswView1.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
