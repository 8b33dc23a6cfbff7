/*
 * First step of resetting a forgotten login password. The get-code button checks the phone number,
 * posts it for an SMS code and starts a 60-second countdown on the button through
 * countdownHandler. The Next button checks the phone again and that a code was typed, then hands
 * both to PasswordForgetResetActivity. Countdown messages are dropped in onDestroy so none reaches
 * the button afterwards.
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

/**
 * 忘记登录密码：手机号 + 短信验证码，下一步设置新密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText etPhone, etAuthCode;
	private Button btnGetAuthCode, btnGet;
	private ImageView ivBack;
	private TextView tvTitle;

	/**
	 * Set by the get-code click and read by getchecksum. Next reads the phone field again, so the
	 * number passed on is whatever the field holds at that moment.
	 */
	private String telphone;

	// 按下时的纵坐标
	private int startY;

	private static final int MSG_WHAT_GETVNUM_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_forget_pwd);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		etPhone = (ClearEditText) findViewById(R.id.etPhone);
		etAuthCode = (ClearEditText) findViewById(R.id.etAuthCode);
		btnGetAuthCode = (Button) findViewById(R.id.btnGetAuthCode);
		btnGet = (Button) findViewById(R.id.btnGet);
		ivBack.setOnClickListener(this);
		btnGet.setOnClickListener(this);
		btnGetAuthCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				telphone = etPhone.getText().toString();
				if (!FormValidation.isMobileNO(telphone)) {
					Toaster.showLong(ForgetPwdActivity.this, "请输入正确的手机号!");
				} else {
					// The enabled flag guards against a second request. It is cleared right after
					// the request starts and set again only by the -1 message at the end of the
					// countdown. The countdown begins whether or not the request later succeeds.
					if (btnGetAuthCode.isEnabled()) { // 电话号码正确并且按钮可以点击的情况下
						getchecksum();
						time = 60;
						btnGetAuthCode.setEnabled(false);
						countdownHandler.sendEmptyMessage(time);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			clickBack();
			break;
		case R.id.btnGet:
			String phone = etPhone.getText().toString();
			String code = etAuthCode.getText().toString();
			if (!FormValidation.isMobileNO(phone)) {
				Toaster.showLong(this, "请输入正确的手机号!");
			} else if (Utils.isNull(code)) {
				showToast("验证码不能为空");
			} else {
				// The code is checked by the server together with the new password on the next screen.
				Intent intent = new Intent(this, PasswordForgetResetActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("code", code);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				clickBack();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the code-sent message from onSuccess and only prints a line.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_GETVNUM_SUCCESS:
				System.out.println("校验码获取成功");
				break;
			}
		}
	};

	/**
	 * Seconds left on the button; reset to 60 on each get-code click.
	 */
	private int time = 60;
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the value time had when the message was queued, so only its sign
			// matters. Starting from 60, the button reads 60秒, 59秒 and so on down to 0秒, one
			// second apart. After 0秒 is shown, time becomes -1, and an immediate -1 message
			// re-enables the button as 获取. The delayed message queued with 0 then falls through
			// both branches, which ends the chain.
			if (msg.what > 0) {
				this.sendEmptyMessageDelayed(time, 1000);
				btnGetAuthCode.setText(time + "秒");
				time--;
				if (time == -1) {
					countdownHandler.sendEmptyMessage(-1);
				}
			} else {
				if (msg.what == -1) {
					btnGetAuthCode.setEnabled(true);
					btnGetAuthCode.setText("获取");
				}
			}
		}
	};

	// 获取短信验证码
	private void getchecksum() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", telphone);
		params.put("device", "1");
		final HttpUtils http = new HttpUtils();
		// The body carries only "mobile" and "device", with the number that passed isMobileNO at
		// click time.
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.SEND_CODE_FORGETPWD,
				Utils.generateRequestParams(params), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				UIHelper.showLoadingDialog(ForgetPwdActivity.this, "加载中...");
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				if (HttpUtil.detect(ForgetPwdActivity.this)) {
					showToast("连接中，请稍后！");
				} else {
					showToast("请检查你的网络");
				}
				UIHelper.closeLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UIHelper.closeLoadingDialog();
				System.out.println("忘记密码获取验证码返回json=" + responseInfo.result);
				Utils.setSeesionId(http);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					boolean success = jsonObject.getBoolean("success");
					if (!success) {
						LogUtils.e("获取校验码失败");
						// A missing "resultMsg" throws JSONException and lands in the catch with
						// the generic failure toast.
						String msg = jsonObject.getString("resultMsg");
						if (!Utils.isNull(msg))
							showToast(msg);
					} else {
						Message message = new Message();
						message.what = MSG_WHAT_GETVNUM_SUCCESS;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("获取验证码失败");
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, delayed countdown messages would keep arriving and writing to the button
		// after the screen is gone.
		countdownHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int endY = (int) event.getY();
			// Down at 500 and up at 320 is a 180 px drag, over 150, so the keyboard is hidden;
			// returning false leaves the touch unconsumed.
			if (Math.abs(endY - startY) > 150) {
				hideKeyboard();
			}
			break;
		}
		return false;
	}
}
