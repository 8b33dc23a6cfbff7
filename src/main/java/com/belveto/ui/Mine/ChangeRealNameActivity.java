/*
 * Lets the user edit their real name and saves it to the server and to the locally stored User.
 * onCreate loads the User once, and initData pre-fills the field unless the stored name is null or
 * the "点击填写" placeholder. On save, UpdateRealName checks that the input is non-empty and passes
 * FormValidation.isName, then POSTs userId, realName and token. A reply code of "200" updates and
 * saves the cached User and posts a message to the handler, which shows a toast and closes the
 * screen. Code "1017" calls ConfigApplication's login. A long vertical swipe hides the keyboard.
 */
package com.belveto.ui.Mine;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRealNameActivity extends BaseActivity  implements View.OnClickListener 
{
	private ImageView ivBack;
	private TextView tvTitle;
	private RelativeLayout rltSave;
	private ClearEditText etRelaName;
	/**
	 * Loaded once in onCreate and read directly by initData and UpdateRealName, so both rely on a
	 * stored user being present.
	 */
	private User user;
	private static final int MSG_WHAT_CHANGE_SUCCESS = 1;
	/** Y position where the current touch started */
	private int downY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_relaname);
		// The user must be loaded before initData reads its real name.
		user = UserService.get(this);
		initView();
		initData();


	}


	private void initData()
	{
		// The placeholder text is not copied into the field, so the user starts from an empty
		// input.
		if(user.getRealName() != null && !user.getRealName().equals("点击填写"))
		{
			etRelaName.setText(user.getRealName());
		}
	}


	private void initView() {
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText("真实姓名");
		rltSave = (RelativeLayout) this.findViewById(R.id.rltSave);
		ivBack = (ImageView) this.findViewById(R.id.ivBack);
		etRelaName = (ClearEditText) this.findViewById(R.id.etRelaName);
		rltSave.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		etRelaName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (FormValidation.count(s.toString()) > 12) {
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.rltSave:
			UpdateRealName();
			break;
		default:
			break;
		}
	}
	

	private void UpdateRealName()
	{
		String token = user.getToken();
		// Concatenating with an empty string turns the user id into text for the request map.
		String userId = user.getUserId()+"";
		final String realname = etRelaName.getText().toString();
		// Only the exact empty string is rejected, since nothing is trimmed; whitespace is passed
		// on to the isName check.
		if(realname != null && !realname.equals(""))
		{
			if(FormValidation.isName(realname))
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("realName", realname);
				params.put("token", token);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,
						ConfigData.HOST + URLConstants.UPDATE_USERINFO_URL,
						Utils.generateRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onFailure(HttpException e, String result) {
								// When HttpUtil.detect returns true the user sees a "connecting,
								// please wait" toast; otherwise they are asked to check their
								// network.
								if (HttpUtil.detect(ChangeRealNameActivity.this)) {
									Toaster.showLong(ChangeRealNameActivity.this, "连接中，请稍后！");
								} else {
									Toaster.showLong(ChangeRealNameActivity.this, "请检查你的网络");
								}
								UIHelper.closeLoadingDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								UIHelper.closeLoadingDialog();
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									String code = jsonObject.getString("code");
									// The new name is written to the cached User and saved only
									// when the code is exactly "200", so local data changes only
									// after the server accepts it.
									if (code != null&& code.equals("200")) {
										user.setRealName(realname);
										UserService.save(ChangeRealNameActivity.this, user);
										LogUtils.e("修改成功" + code);
										Message msg = new Message();
										msg.what = MSG_WHAT_CHANGE_SUCCESS;
										handler.sendMessage(msg);
										
									} else {
										LogUtils.e("登陆失败"+ code);
										String msg = jsonObject.getString("message");
										Toaster.showLong(ChangeRealNameActivity.this, msg);
										// Code "1017" triggers ConfigApplication's login after the
										// server message is shown; any other code only shows the
										// message.
										if(code.equals("1017"))
										{
											ConfigApplication.getInstanse().login(ChangeRealNameActivity.this);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toaster.showLong(ChangeRealNameActivity.this, "修改失败");
								}
							}

						});			
			}
			else
			{
				showToast("输入不能含有特殊字符");
			}
		}
		else
		{
			showToast("输入不能为空");
		}
	}
	
	/**
	 * Success is finished here rather than inside the callback: a toast is shown, then the screen
	 * closes with a slide transition.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_CHANGE_SUCCESS:
				Toaster.showLong(ChangeRealNameActivity.this, "修改成功!");
				finish();
				// Called right after finish so the exit uses the slide animations instead of the
				// default transition.
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int n = 0;
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: //按下
                downY = (int) event.getY();
                break;
        case MotionEvent.ACTION_UP:   //松开
                // n is the vertical distance between press and release; for example, down at 400
                // and up at 200 gives -200, whose absolute value is above 150, so the keyboard
                // hides. A 100-pixel drag does nothing.
                n = (int) event.getY() - downY;
                if (Math.abs(n) > 150) {   
                		hideKeyboard();
                }
                break;

        }
		// Returning false leaves the event unconsumed, so the swipe check never blocks other
		// handling.
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The Umeng MobclickAgent resume and pause calls are paired so that time on this screen is
		// recorded.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
