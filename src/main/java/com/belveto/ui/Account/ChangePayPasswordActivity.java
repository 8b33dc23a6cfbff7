/*
 * Changes the six-digit trade password. The old password and two entries of the new one are
 * checked in order, and the first failing check shows its message. Only when all checks pass is a
 * POST sent with the old and new passwords, plus the token when there is one. The JSON answer's
 * boolean "success" decides between showing its "resultMsg" and calling clickBack. Vertical drags
 * over 150 px hide the keyboard, and resume and pause are reported to the Umeng analytics agent.
 */
package com.belveto.ui.Account;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.os.Bundle;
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
import com.belveto.entity.User;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.FormValidation;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.utils.Utils;
import com.belveto.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改交易密码：原交易密码 + 两次新交易密码(6位数字)
 */
public class ChangePayPasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private ClearEditText etOldPassword, etPassword, etPasswordAgain;
	private Button btnGet;

	/**
	 * Read afresh from the three inputs on each submit.
	 */
	private String oldPwd, newPwd, newPwdAgain;
	/* 按下时的纵坐标 */
	private int startY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_change_pay_password);
		initView();
	}

	private void initView() {
		btnGet = (Button) findViewById(R.id.btnGet);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		etOldPassword = (ClearEditText) findViewById(R.id.etOldPassword);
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
		case R.id.btnGet:
			changePayPwd();
			break;
		default:
			break;
		}
	}

	/* 修改交易密码 */
	private void changePayPwd() {
		User user = UserService.get(this);

		oldPwd = etOldPassword.getText().toString();
		newPwd = etPassword.getText().toString();
		newPwdAgain = etPasswordAgain.getText().toString();
		// Checks run top to bottom and stop at the first failure. For example, new "123456" with
		// an empty second entry yields the repeat-password message. The equality test comes last,
		// after both entries have passed payPassword.
		if (oldPwd == null || "".equals(oldPwd)) {
			Toaster.showLong(this, "原交易密码不能为空!");
		} else if (!FormValidation.payPassword(oldPwd)) {
			Toaster.showLong(this, "密码为6位纯数字!");
		} else if (newPwd == null || "".equals(newPwd)) {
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

			Map<String, String> params = new HashMap<String, String>();
			// The token is added only when it is non-empty; without it the request still carries
			// "old", "pwd" and "device".
			if (!Utils.isNull(user.getToken())) {
				params.put("token", user.getToken());
			}
			params.put("old", oldPwd);
			params.put("pwd", newPwd);
			params.put("device", "1");

			final HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					ConfigData.HOST + URLConstants.CHANGE_PAY_PASSWORD_URL,
					Utils.generateRequestParams(params),
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException exception, String msg) {
							// A failure while the network is up is shown as a wait message, and
							// one with no connected network as a network hint; the loading dialog
							// is closed in both cases.
							if (HttpUtil.detect(ChangePayPasswordActivity.this)) {
								showToast("连接中，请稍后！");
							} else {
								showToast("请检查你的网络");
							}
							UIHelper.closeLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Runs before the body is parsed, so it happens whatever the body
							// holds.
							Utils.setSeesionId(http);
							UIHelper.closeLoadingDialog();
							System.out.println("修改交易密码json结果=" + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								boolean success = jsonObject.getBoolean("success");
								if (!success) {// 失败
									LogUtils.e("修改交易密码失败");
									// getString throws JSONException when "resultMsg" is absent,
									// which sends control to the catch and its generic failure
									// toast; an empty message shows nothing.
									String msg = jsonObject.getString("resultMsg");
									if (!Utils.isNull(msg)) {
										showToast(msg);
									}
								} else {// 成功
									LogUtils.e("修改交易密码成功");
									showToast("交易密码修改成功");
									clickBack();
								}
							} catch (JSONException e) {
								// Also reached when the body is not JSON or lacks a boolean
								// "success".
								e.printStackTrace();
								showToast("交易密码修改失败");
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
			if (Math.abs(endY - startY) > 150) {
				hideKeyboard();
			}
			break;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reported to Umeng here is paired with the pause reported in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
