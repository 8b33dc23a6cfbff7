/*
 * Registration result screen: it shows the "data" value from the register response between the
 * texts "已为您奉上" and "元新手红包". As soon as the views are set up, it logs in with the phone number and
 * password carried over in the intent. A successful login response is parsed with Gson into
 * ResultUser, and its data becomes the token of a User saved through UserService together with the
 * number. Each exit (both buttons, the back icon and the hardware back key) opens HomeActivity
 * with an "index" extra and finishes this screen.
 */
package com.belveto.ui.Account;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.belveto.entity.ResultUser;
import com.belveto.entity.User;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.UIHelper;
import com.belveto.ui.HomeActivity;
import com.belveto.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivitySuccess extends BaseActivity implements View.OnClickListener {
	private Button btnLeft, btnRight;
	private TextView tvDesc1;
	private ImageView ivBack;
	private String data;
	public String telphone;
	public String password;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_register_success);
		data = getIntent().getStringExtra("data");
		telphone = getIntent().getStringExtra("tel");
		password = getIntent().getStringExtra("pwd");
		initView();
	}

	private void initView() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvDesc1 = (TextView) findViewById(R.id.tvDesc1);
		// data is absent from the intent when the register response's data failed the Utils.isNull
		// check on the previous screen.
		setTextView(tvDesc1, data, "已为您奉上", "元新手红包");
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		// Login starts from initView, so it runs once per creation of the activity without any
		// user action. The navigation buttons do not wait for its result.
		login();
	}

	private void login() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", telphone);
		params.put("password", password);
		// Besides mobile, password and device "1", the body carries "joy" computed by Utils.getJoy
		// from the number. It is encoded by Utils.generateRequestParams and posted to
		// LOGIN_BYCODE_URL.
		params.put("joy", Utils.getJoy(telphone));
		params.put("device", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.LOGIN_BYCODE_URL,
				Utils.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						UIHelper.closeLoadingDialog();
						Toast.makeText(RegisterActivitySuccess.this, "登录失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						hideKeyboard();
						Utils.setSeesionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// If "success" is false, resultMsg is shown. If it is true, the whole
							// response is parsed again by Gson into ResultUser; its getData()
							// value is stored as the token, and the number is stored as both
							// telNum and mobile. A missing key or invalid JSON ends in the catch
							// block with a "登录失败" toast.
							boolean success = jsonObject.getBoolean("success");
							if (!success) {
								LogUtils.e("登录失败");
								String msg = jsonObject.getString("resultMsg");
								Toast.makeText(RegisterActivitySuccess.this, msg, Toast.LENGTH_LONG).show();
							} else {
								LogUtils.e("登陆成功");
								Gson gson = new Gson();
								ResultUser resultUser = gson.fromJson(responseInfo.result, ResultUser.class);
								User user = new User();
								user.setToken(resultUser.getData());
								user.setTelNum(telphone);
								user.setMobile(telphone);
								UserService.save(RegisterActivitySuccess.this, user);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(RegisterActivitySuccess.this, "登录失败", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btnLeft opens HomeActivity with index "1", while btnRight and ivBack use "3", matching
		// onKeyDown. Each case finishes this activity.
		case R.id.btnLeft:
			Intent intent = new Intent(RegisterActivitySuccess.this, HomeActivity.class);
			intent.putExtra("index", "1");
			startActivity(intent);
			finish();
			break;
		case R.id.btnRight:
			Intent i = new Intent(RegisterActivitySuccess.this, HomeActivity.class);
			i.putExtra("index", "3");
			startActivity(i);
			finish();
			break;
		case R.id.ivBack:
			Intent back = new Intent(RegisterActivitySuccess.this, HomeActivity.class);
			back.putExtra("index", "3");
			startActivity(back);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed by returning true and is routed like ivBack; all other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent back = new Intent(RegisterActivitySuccess.this, HomeActivity.class);
			back.putExtra("index", "3");
			startActivity(back);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
