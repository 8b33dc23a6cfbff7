/*
 * Lets a user sign in with a mobile number and password. A tap on the login button checks the
 * phone number and password format locally, then login() posts the credentials, a "joy" value
 * derived from the phone and device "1" to the login endpoint. On a success flag the callback
 * stores the session id, builds a User holding the returned token and phone number, and saves it
 * through UserService. It then hands off to the handler, which shows a message, sets the result
 * code for the caller and finishes. A show/hide-password toggle, links to forgot-password and
 * registration, and a swipe that hides the keyboard complete the screen.
 */
package com.belveto.ui.Account;

import com.belveto.constans.Constants;
import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.belveto.entity.ResultUser;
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
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * ivPassWordShow and ivPassWordHint are swapped by the password toggle in onClick, so after
	 * each tap one is visible and the other gone.
	 */
	private ImageView ivBack, ivPassWordShow, ivPassWordHint;
	private TextView tvTitle, tvForgetPwd, tvFastRegister;
	private Button btnLogin;
	private RelativeLayout rltShowPassword;

	private ClearEditText etPhone, etPassword;
	/**
	 * telphone is read again inside onSuccess to fill the saved User, so it must still hold the
	 * number that was sent.
	 */
	private String telphone, password;

	// 按下时的纵坐标，用于判断滑动距离
	private int startY;

	/**
	 * Message code sent from the request callback to the handler to end the screen after a
	 * successful login.
	 */
	private static final int MSG_WHAT_LOGIN_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_login);
		initView();
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
		tvFastRegister = (TextView) findViewById(R.id.tvFastRegister);

		setTextView(tvTitle, "登录", null, null);

		etPhone = (ClearEditText) findViewById(R.id.etPhone);
		etPassword = (ClearEditText) findViewById(R.id.etPassword);

		ivPassWordShow = (ImageView) findViewById(R.id.ivPassWordShow);
		ivPassWordHint = (ImageView) findViewById(R.id.ivPassWordHint);
		rltShowPassword = (RelativeLayout) findViewById(R.id.rltShowPassword);
		rltShowPassword.setOnClickListener(this);

		btnLogin.setOnClickListener(this);

		ivBack.setOnClickListener(this);

		tvForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent);
			}
		});
		tvFastRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				clickBack();
				break;
			case R.id.rltShowPassword:
				// The toggle is keyed on ivPassWordShow: GONE means the text is currently masked,
				// so it switches to plain text; otherwise it masks it again.
				if (ivPassWordShow.getVisibility() == View.GONE) {
					ivPassWordShow.setVisibility(View.VISIBLE);
					ivPassWordHint.setVisibility(View.GONE);
					etPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					ivPassWordShow.setVisibility(View.GONE);
					ivPassWordHint.setVisibility(View.VISIBLE);
					etPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				// Puts the cursor back at the end of the password after the transformation is
				// swapped, so further typing appends.
				Editable etext = etPassword.getText();
				Selection.setSelection(etext, etext.length());
				break;
			case R.id.btnLogin:
				telphone = etPhone.getText().toString();
				password = etPassword.getText().toString();
				// Checks run in this order and stop at the first failure, so only one toast shows;
				// e.g. a valid phone with an empty password gets the empty-password message, not
				// the format message.
				if (!FormValidation.isMobileNO(telphone)) {
					Toaster.showLong(LoginActivity.this, "请输入正确的手机号!");
					return;
				}
				if (password == null || "".equals(password)) {
					Toaster.showLong(LoginActivity.this, "密码不能为空!");
					return;
				}
				if (!FormValidation.isPwd(password)) {
					Toaster.showLong(LoginActivity.this, "密码为6-20位字母与数字组合!");
					return;
				}
				// login() reads both fields again rather than taking the values checked here.
				login();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Positive when the finger moved down; e.g. down at 400 and up at 200 gives -200,
				// whose absolute value exceeds 150 and hides the keyboard, while a 100-pixel move
				// does nothing. Returning false leaves the event unconsumed.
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

	// 发送登陆请求
	private void login() {
		telphone = etPhone.getText().toString();
		password = etPassword.getText().toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", telphone);
		params.put("password", password);
		// The extra "joy" value is derived from the phone number by Utils.getJoy and sent
		// alongside the plain credentials.
		params.put("joy", Utils.getJoy(telphone));
		params.put("device", "1");

		final HttpUtils http = new HttpUtils();
		// The client is final so onSuccess can hand the same instance to Utils.setSeesionId after
		// the reply arrives.
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.LOGIN_BYCODE_URL,
				Utils.generateRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(LoginActivity.this, "登录中...");
					}

					@Override
					public void onFailure(HttpException exception,
										  String message) {
						// HttpUtil.detect picks the message: true gives a "connecting, please
						// wait" toast, false asks the user to check the network; the loading
						// dialog closes either way.
						if (HttpUtil.detect(LoginActivity.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						hideKeyboard();
						// The session id is taken from the client before the body is parsed, so it
						// is stored even when the server reports failure.
						Utils.setSeesionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// A reply without a boolean "success" throws JSONException, which
							// lands in the catch and shows a generic login-failed toast.
							boolean success = jsonObject.getBoolean("success");
							if (!success) {
								LogUtils.e("登录失败");
								String msg = jsonObject.getString("resultMsg");
								Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
							} else {
								LogUtils.e("登陆成功");
								Gson gson = new Gson();
								// The same body is parsed a second time with Gson; the data field
								// of ResultUser becomes the user's token.
								ResultUser resultUser = gson.fromJson(responseInfo.result, ResultUser.class);
								User user = new User();
								user.setToken(resultUser.getData());
								user.setTelNum(telphone);
								user.setMobile(telphone);
								UserService.save(LoginActivity.this, user);
								// 通知登录成功
								Message msg = new Message();
								msg.what = MSG_WHAT_LOGIN_SUCCESS;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("登录失败");
						}
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WHAT_LOGIN_SUCCESS:
					UIHelper.show(LoginActivity.this, "登录成功");
					// Constants.PROJECT_RESULT_CODE tells the activity that started this screen
					// that login completed.
					setResult(Constants.PROJECT_RESULT_CODE);
					finish();
					break;
				default:
					break;
			}
		}
	};
}
