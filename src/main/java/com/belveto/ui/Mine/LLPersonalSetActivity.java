/*
 * Settings screen that shows the app version and routes to the about page, the pay-password and
 * login-password screens, and a logout flow. onCreate only binds views and listeners; the stored
 * user is loaded in onResume, and initData uses it to show the logout row only when a phone number
 * is stored and to label the pay-password row by whether bizSet is "1". Logout goes from the
 * confirm popup to quit, which posts the token to the logout URL; on success it clears WebView
 * cookies and hands off to the handler, which calls login on the application instance, refreshes
 * the rows and calls clickBack.
 */
package com.belveto.ui.Mine;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belveto.tool.HttpUtil;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Account.ChangePasswordActivity;
import com.belveto.ui.Account.ChangePayPasswordActivity;
import com.belveto.ui.Account.MyPayPwdSetActivity;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.utils.Utils;
import com.belveto.widget.popupwindow.PopupWindowCenterBackLogin;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */

public class LLPersonalSetActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle,tvState,tv_version,tv_pay_password;
	private RelativeLayout rltAboutLL,rltQuit,rltIdAuthentication,rltPwdSet,rltPayPwdSet;
	private PopupWindowCenterBackLogin popupWindowCenterBackLogin;
	/**
	 * Loaded from UserService in onResume and again before logout; the pay-password click reads
	 * it, so it relies on onResume having run first.
	 */
	private User user;
	private static final int MSG_WHAT_LOGIN_OUT_SUCCESS = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_set);
		initView();
	}
	private void initView(){
		ivBack=(ImageView) findViewById(R.id.ivBack);
		rltQuit=(RelativeLayout) findViewById(R.id.rltQuit);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		rltIdAuthentication=(RelativeLayout) findViewById(R.id.rltIdAuthentication);
		rltAboutLL=(RelativeLayout) findViewById(R.id.rltAboutLL);
		rltPayPwdSet=(RelativeLayout) findViewById(R.id.rltPayPwdSet);
		rltPwdSet=(RelativeLayout) findViewById(R.id.rltPwdSet);
		tvState=(TextView) findViewById(R.id.tvState);
		tv_version=(TextView) findViewById(R.id.tv_version);
		tvTitle.setText("设置");
		ivBack.setOnClickListener(this);
		rltQuit.setOnClickListener(this);
		rltIdAuthentication.setOnClickListener(this);
		tv_pay_password = (TextView) findViewById(R.id.tv_pay_password);
		
		// getVersionName falls back to an empty string when the package lookup fails, so the label
		// then shows just "V".
		tv_version.setText("V"+getVersionName());
		rltAboutLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LLPersonalSetActivity.this,WebViewActivity.class);
				String outUrl=ConfigData.WEB + "/contact.html";
    			intent.putExtra("webUrl",outUrl);
				startActivity(intent);
			}
		});
		
		//支付密码设置
		rltPayPwdSet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// bizSet "1" means a pay password already exists, so the row opens the change
				// screen; any other value, null included, opens the first-time setup screen.
				// initData uses the same test for the row's label.
				if("1".equals(user.getBizSet())){//已经设置，可以修改	
					Intent i = new Intent(LLPersonalSetActivity.this,ChangePayPasswordActivity.class);
					startActivity(i);
				}else{
					Intent i = new Intent(LLPersonalSetActivity.this,MyPayPwdSetActivity.class);
					startActivity(i);
				}
			}
		});
		//修改密码
				rltPwdSet.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(LLPersonalSetActivity.this, ChangePasswordActivity.class);
								startActivity(intent);
							}
						});
		
	}
	/**
	 * Runs on every resume, so coming back from a password screen, or finishing a logout,
	 * refreshes both rows from the current stored user.
	 */
	private void initData() {
		user=UserService.get(this);
		if(user.getTelNum()!=null){
			rltQuit.setVisibility(View.VISIBLE);
		}else{
			rltQuit.setVisibility(View.GONE);
		}
		if("1".equals(user.getBizSet())){
			tv_pay_password.setText("修改交易密码");
		}else {
			tv_pay_password.setText("设置交易密码");
		}
	}
	public String getVersionName() {
		String s="";
		try {
			PackageManager manager = getApplicationContext().getPackageManager();
		PackageInfo info;
		
			info = manager.getPackageInfo(getApplicationContext().getPackageName(),0);
			 s = info.versionName;
		} catch (Exception e) {
		}
		return s;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.rltQuit:
			showQuitPopup();
			break;
		default:
			break;
		}
	}

	private void showQuitPopup() {
		// A new popup is built on each tap; itemClick handles its cancel and confirm rows, and it
		// is centred over rltShowView.
		popupWindowCenterBackLogin=new PopupWindowCenterBackLogin(this, itemClick, 
				getResources().getString(R.string.backLogin));
		popupWindowCenterBackLogin.btnCancel.setText("取消");
		popupWindowCenterBackLogin.btnGo.setText("确定");
		popupWindowCenterBackLogin.showAtLocation((View) findViewById(R.id.rltShowView), 
				Gravity.CENTER, 0, 0);

	}
	@Override
	public void onResume() {
		super.onResume();
		user=UserService.get(this);
		 initData();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 	
	}
	private View.OnClickListener itemClick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rltCancel:
				popupWindowCenterBackLogin.dismiss();
				break;
			// Confirm starts the logout request and dismisses the popup at once; the result
			// arrives later through the callback.
			case R.id.rltGo:
				quit();
				popupWindowCenterBackLogin.dismiss();
				break;
			}
		}
	};

	private void quit() {
		user=UserService.get(this);
		Map<String, String> params=new HashMap<String, String>();
		if(!Utils.isNull(user.getToken())){
			params.put("token", user.getToken());
		}
		params.put("device", "1");
		final HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.LOGIN_OUT_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				// The failure toast depends on HttpUtil.detect: when it reports a network the user
				// is told to wait, otherwise to check the network.
				if (HttpUtil.detect(LLPersonalSetActivity.this)) {
					showToast("连接中，请稍后！");
        		}else {
        			showToast("请检查你的网络");
        		}
				UIHelper.closeLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UIHelper.closeLoadingDialog();
			// setSeesionId gets the HttpUtils instance before the body is parsed, so it runs
			// whether the logout succeeded or not.
			Utils.setSeesionId(http);
				try {
				String result=responseInfo.result;
				JSONObject jsonObject=new JSONObject(result);
				boolean success=jsonObject.getBoolean("success");
				// A reply with success false shows its resultMsg if present and leaves the user,
				// cookies and screen unchanged; a body that is not JSON or lacks these fields only
				// prints the stack trace.
				if(!success){
					LogUtils.e("登出失败");
					String msg=jsonObject.getString("resultMsg");
					if(!Utils.isNull(msg))
					{
						Toast.makeText(LLPersonalSetActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}else{
					// createInstance is called before CookieManager is used; removing all cookies
					// means web pages opened later start without the old cookies.
					CookieSyncManager.createInstance(getApplicationContext());
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();
					LogUtils.e("登出成功");
					Message message=new Message();
					message.what=MSG_WHAT_LOGIN_OUT_SUCCESS;
					handler.sendMessage(message);

		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	/**
	 * Created during construction on the activity's main thread, so handleMessage runs there; on
	 * logout success it calls login on the application instance, then reloads the user and rows
	 * through initData before clickBack.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_LOGIN_OUT_SUCCESS:
				ConfigApplication.getInstanse().login(LLPersonalSetActivity.this);
				initData();
				clickBack();
				break;

			default:
				break;
			}
		};
	};
}
