/*
 * Second registration step: it shows the phone number from the launching intent, requests a
 * verification code for it by GET, and registers by POSTing the number, password, typed code and
 * channel. A click on the get-code button sends the request and starts a 60-second countdown on
 * countdownHandler, which keeps the button disabled until the count reaches -1. Registration needs
 * the agreement toggle in its checked state and a non-empty code. On a successful response, the
 * returned "data" string is kept in a field, and the main-thread handler opens
 * RegisterActivitySuccess with it and the credentials before closing this screen.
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
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.belveto.tool.NoDoubleClickListener;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.utils.Utils;
import com.belveto.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityNext extends BaseActivity implements View.OnClickListener {
	private Button btnRegister;
	private ClearEditText etAuthCode;
	private Button btnGetAuthCode;
	private ImageView ivCheck, ivNoCheck, ivBack;
	private TextView tvXieyi, tvPhoneNum, tvTitle, tvLogin;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_register_next);
		// The number and password arrive as the "tel" and "pwd" extras. Both are reused by the
		// code request, the register call and the success screen, so they are read before initView
		// wires the click handlers that use them.
		telphone = getIntent().getStringExtra("tel");
		password = getIntent().getStringExtra("pwd");
		initView();
		initData();
	}

	private void initData() {
		setTextView(tvPhoneNum, telphone, null, null);
	}

	private void initView() {
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnGetAuthCode = (Button) findViewById(R.id.btnGetAuthCode);
		tvXieyi = (TextView) findViewById(R.id.tvXieyi);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
		etAuthCode = (ClearEditText) findViewById(R.id.etAuthCode);
		ivCheck = (ImageView) findViewById(R.id.ivCheck);
		ivNoCheck = (ImageView) findViewById(R.id.ivNoCheck);
		ivCheck.setOnClickListener(this);
		ivNoCheck.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		btnGetAuthCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The number is validated again here because it came in as an extra. An invalid
				// one only shows a toast, and neither the request nor the countdown starts.
				if (!FormValidation.isMobileNO(telphone)) {
					Toaster.showLong(RegisterActivityNext.this, "请输入正确的手机号!");
				} else {
					// isEnabled blocks a second request while the countdown keeps the button
					// disabled. The order is: send the request, reset time to 60, disable the
					// button, then post the first countdown message with what=60 immediately.
					if (btnGetAuthCode.isEnabled()) { // 电话号码正确并且按钮可以点击的情况下
						getchecksum();
						time = 60;
						btnGetAuthCode.setEnabled(false);
						countdownHandler.sendEmptyMessage(time);
					}
				}
			}
		});

		// Opens the registration agreement page in WebViewActivity, with a fixed title and a URL
		// under ConfigData.WEB.
		tvXieyi.setOnClickListener(new NoDoubleClickListener() {
			protected void onNoDoubleClick(View v) {
				Intent intents = new Intent(RegisterActivityNext.this, WebViewActivity.class);
				intents.putExtra("title", "用户注册服务协议");
				intents.putExtra("webUrl", ConfigData.WEB + "/registerProtocol.html");
				startActivity(intents);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			clickBack();
			break;
		case R.id.btnRegister:
			// ivCheck and ivNoCheck act as one toggle whose visibility the two cases below swap. A
			// visible ivNoCheck means the agreement is not accepted, so registration stops here.
			if (ivNoCheck.getVisibility() == View.VISIBLE) {
				showToast("请您阅读并同意《星辰财富注册协议》");
				return;
			}
			// Only emptiness is checked locally through Utils.isNull; whether the code is right is
			// decided by the server's response.
			if (!Utils.isNull(etAuthCode.getText().toString())) {
				resgiterAccount();
			} else {
				showToast("验证码不能为空");
			}
			break;
		case R.id.tvLogin:
			// Login opens the login screen and closes this one through clickBack.
			startActivity(new Intent(this, LoginActivity.class));
			clickBack();
			break;
		case R.id.ivNoCheck:
			ivCheck.setVisibility(View.VISIBLE);
			ivNoCheck.setVisibility(View.GONE);
			break;

		case R.id.ivCheck:
			ivCheck.setVisibility(View.GONE);
			ivNoCheck.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 注册界面数据处理
	private static final int MSG_WHAT_REGIST_SUCCESS = 2;
	private static final int MSG_WHAT_GETVNUM_SUCCESS = 1;
	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's looper. The network callbacks post to it, and it performs the screen change.
	 * The success case passes data only when Utils.isNull rejects it as empty, and always passes
	 * tel and pwd so the next screen can log in.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_REGIST_SUCCESS:
				Toaster.showLong(RegisterActivityNext.this, "注册成功!");
				Intent intent = new Intent(RegisterActivityNext.this, RegisterActivitySuccess.class);
				if (!Utils.isNull(data)) {
					intent.putExtra("data", data);
				}
				intent.putExtra("tel", telphone);
				intent.putExtra("pwd", password);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				clickBack();
				break;

			case MSG_WHAT_GETVNUM_SUCCESS:
				System.out.println("校验码获取成功");
				break;
			}
		}
	};
	/**
	 * data holds the "data" string of the register response; it is set just before
	 * MSG_WHAT_REGIST_SUCCESS is sent.
	 */
	private String data;
	private String vNum;
	private String password;
	private String telphone;

	// Y position where the current touch gesture started
	private int startY = 0;

	/**
	 * time is the second shown on the button. The message's what value only decides between
	 * counting (above 0) and resetting (-1).
	 */
	private int time = 60;
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A click posts what=60, and each tick schedules the next message one second later,
			// shows time, then decrements it. At time 0 the tick shows "0秒", schedules what=0,
			// drops time to -1 and posts an immediate -1 that re-enables the button with "获取". The
			// delayed what=0 message then matches neither branch, which ends the loop.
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

	@SuppressWarnings("unused")
	private void getchecksum() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", telphone);
		params.put("device", "1");
		// The URL becomes ConfigData.HOST + URLConstants.SEND_CODE followed by
		// "&device=1&mobile=<number>".
		StringBuilder requestParams = new StringBuilder();
		String body = "";
		requestParams.append("&device=" + "1");
		requestParams.append("&mobile=" + telphone);
		body = requestParams.toString();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, ConfigData.HOST + URLConstants.SEND_CODE + body,
				new RequestCallBack<String>() {
			@Override
			public void onStart() {
				UIHelper.showLoadingDialog(RegisterActivityNext.this, "加载中...");
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// HttpUtil.detect chooses the message: a please-wait toast when it returns true, a
				// check-network toast otherwise. The loading dialog closes in both cases.
				if (HttpUtil.detect(RegisterActivityNext.this)) {
					showToast("连接中，请稍后！");
				} else {
					showToast("请检查你的网络");
				}
				UIHelper.closeLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UIHelper.closeLoadingDialog();
				System.out.println("注册获取验证码返回json=" + responseInfo.toString());
				Utils.setSeesionId(http);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					// Only code "9999" is treated as failure, and it shows resultMsg. Any other
					// code posts MSG_WHAT_GETVNUM_SUCCESS, which just logs. A missing "code" key
					// throws JSONException and shows the "获取验证码失败" toast.
					if (code.equals("9999")) {
						LogUtils.e("获取校验码失败" + code);
						String msg = jsonObject.getString("resultMsg");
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

	private void resgiterAccount() {
		// The typed code is read at send time. The body holds mobile, password, code, device "1"
		// and channel, encoded by Utils.generateRequestParams.
		vNum = etAuthCode.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", telphone);
		params.put("password", password);
		params.put("code", vNum);
		params.put("device", "1");
		String channel = Utils.getMetaData(ConfigApplication.getAppContext(), "UMENG_CHANNEL");
		// A leading "c" in the channel meta-data value is removed, so "c15" is sent as "15"; other
		// values pass unchanged.
		if (channel.startsWith("c")) {
			channel = channel.substring(1);
		}
		params.put("channel", channel);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.REGISTER_ON_URL,
				Utils.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(RegisterActivityNext.this, "加载中");
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						if (HttpUtil.detect(RegisterActivityNext.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						Utils.setSeesionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result); // 解析返回的字符串，得到jsonObject
							// Unlike the code request, the outcome here comes from the boolean
							// "success". False shows resultMsg in a long Toast and stays on this
							// screen so the user can retry. A missing key lands in the catch
							// block.
							boolean success = jsonObject.getBoolean("success");
							System.out.println("注册返回json=" + responseInfo.result);
							if (!success) {
								LogUtils.e("注册失败");
								String msg = jsonObject.getString("resultMsg");
								Toast.makeText(RegisterActivityNext.this, msg, Toast.LENGTH_LONG).show();
							} else {
								LogUtils.e("注册成功");
								Gson gson = new Gson();
								// optString yields an empty string instead of throwing when "data"
								// is absent, and the handler checks it with Utils.isNull before
								// passing it on.
								data = jsonObject.optString("data");
								Message message = new Message();
								message.what = MSG_WHAT_REGIST_SUCCESS;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("注册失败");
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
		// Removing pending countdown messages stops the delayed self-posts from updating
		// btnGetAuthCode after the screen is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * A vertical drag of more than 150 px between ACTION_DOWN and ACTION_UP hides the keyboard;
	 * for example, down at y=400 and up at y=200 gives 200 > 150. Returning false leaves the event
	 * unconsumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int endY = (int) event.getY();
			if (Math.abs(endY - startY) > 150)
				hideKeyboard();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return false;
	}

}
