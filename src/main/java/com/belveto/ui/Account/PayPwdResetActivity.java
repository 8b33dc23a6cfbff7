/*
 * Sets a new six-digit trade password from a phone number and code passed in the launching Intent.
 * The button click runs setNewPwd, which validates both entries with FormValidation.payPassword
 * and POSTs code, pwd, token, device "1" and mobile to the forgot-pay-password URL, skipping any
 * value that is empty. The JSON reply is handled as in the login-password screen: success=false
 * shows resultMsg, and success=true goes through the handler, which toasts, broadcasts
 * "pwdResetSuccess", calls the application's login and closes the screen.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.belveto.base.BaseActivity;
import com.belveto.config.ConfigApplication;
import com.belveto.entity.User;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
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

/**
 *重置交易密码界面
 * 
 */

public class PayPwdResetActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message code the handler matches to run the success steps; onSuccess is the only place that
	 * sends it.
	 */
	private static final int MSG_WHAT_CHANGE_PASSWPRD_SUCCESS = 0X0001;
	private static final int MSG_WHAT_REGIST_SUCCESS = 0X0002;
	private ImageView ivBack;

	private ClearEditText etPassword;
	private ClearEditText etPasswordAgain;
	private Button btnGet;

	private String newPwd;
	private String newPwdAgain;
	/**
	 * Both come from the "phone" and "code" extras in onCreate and are sent as "mobile" and "code"
	 * only when Utils.isNull reports them non-empty.
	 */
	private String code, phone;
	/* 按下时的纵坐标 */
	private int startY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_pay_password_reset);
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

	/* 设置新的密码 */
	private void setNewPwd() {
		User user = UserService.get(this);

		newPwd = etPassword.getText().toString();
		newPwdAgain = etPasswordAgain.getText().toString();
		// Checks stop at the first failure, so one toast per click; e.g. "123456" and "123457"
		// pass both format checks only to fail the equality test.
		if (newPwd == null || "".equals(newPwd)) {
			Toaster.showLong(this, "密码不能为空!");
		} else if (!FormValidation.payPassword(newPwd)) {
			Toaster.showLong(this, "密码为6位纯数字!");
		} else if (newPwdAgain == null || "".equals(newPwdAgain)) {
			Toaster.showLong(this, "请再次输入新密码!");
		} else if (!FormValidation.payPassword(newPwdAgain)) {
			Toaster.showLong(this, "密码为6位纯数字!");
		} else if (!newPwd.equals(newPwdAgain)) {
			Toaster.showLong(this, "两次密码输入不一样,请核对后输入!");
		} else {

			// Only "device" is always added; each other field is skipped when empty, so the server
			// may receive a request with no code or mobile.
			Map<String, String> params = new HashMap<String, String>();
			if (!Utils.isNull(code)) {
				params.put("code", code);
			}
			if (!Utils.isNull(newPwd)) {
				params.put("pwd", newPwd);
			}

			if (!Utils.isNull(user.getToken())) {
				params.put("token", user.getToken());
			}
			params.put("device", "1");

			if (!Utils.isNull(phone)) {
				params.put("mobile", phone);
			}

			// Final so the success callback can hand this instance to Utils.setSeesionId.
			final HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					ConfigData.HOST + URLConstants.GET_PAY_PASSWORD_FORGETPWD,
					Utils.generateRequestParams(params),
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {

							// HttpUtil.detect picks the message: true reports the request as still
							// connecting, false asks the user to check the network.
							if (HttpUtil.detect(PayPwdResetActivity.this)) {
								showToast("连接中，请稍后！");
							} else {
								showToast("请检查你的网络");
							}
							UIHelper.closeLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Utils.setSeesionId(http);

							UIHelper.closeLoadingDialog();

							System.out.println("忘记json结果="
									+ responseInfo.result);

							try {
								// A missing or non-boolean "success", or a missing "resultMsg" on
								// failure, throws JSONException and falls to the generic toast
								// below.
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								boolean success = jsonObject
										.getBoolean("success");
								if (!success) {// 失败
									LogUtils.e("忘记密码失败");
									String msg = jsonObject
											.getString("resultMsg");
									if (!Utils.isNull(msg)) {
										showToast(msg);
									}
								} else {// 成功
									LogUtils.e("忘记密码成功");

									Message message = new Message();
									message.what = MSG_WHAT_CHANGE_PASSWPRD_SUCCESS;
									// The success steps go through the handler, which was built
									// with the activity and so runs them on the UI thread.
									handler.sendMessage(message);

								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast("新交易密码设置失败");
							}
						}
					});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int endY = (int) event.getY();
			// Only a vertical drag of more than 150 px hides the keyboard; e.g. down at y=100 and
			// up at y=300 gives 200. Returning false leaves the event unconsumed.
			if (Math.abs(endY - startY) > 150) {
				hideKeyboard();
			}
			break;
		}
		return false;
	}

	/* 自定义的handler */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_CHANGE_PASSWPRD_SUCCESS:

				showToast("新交易密码密码设置成功");

				// The same "pwdResetSuccess" action as the login-password screen, so one receiver
				// cannot tell which password changed.
				Intent intent = new Intent("pwdResetSuccess");
				sendBroadcast(intent);
				ConfigApplication.getInstanse().login(
						PayPwdResetActivity.this);

				clickBack();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
			case MSG_WHAT_REGIST_SUCCESS:

				break;
			}
		};
	};
}
