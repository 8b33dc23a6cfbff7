/*
 * Personal data screen showing the account's mobile number and whether real-name verification and
 * card binding are done. Each time it resumes it reloads the stored user, finishes when no phone
 * number is stored, and otherwise posts the token to the user-detail URL. A successful reply is
 * parsed with Gson into resultUserdetail and handed to myHandler, which fills the three rows. The
 * verification and bank-card rows open BankBindingActivity only while the reply's realStatus is
 * not "1".
 */
package com.belveto.ui.Mine;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.my.ResultUserDetail;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Lc.BankBindingActivity;
import com.belveto.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack,ivBankArraw,ivRealName;
	private TextView tvAccount,tvRenzhengType,tvBankCard;
	private static final int MSG_GET_USERDETAIL_SUCCESS = 1;
	private User user;
	/**
	 * Written by the network callback just before the success message is sent and read by
	 * myHandler; it holds the last successful reply.
	 */
	private ResultUserDetail resultUserdetail;
	private RelativeLayout rltAccount,rltRenZheng,rltBankCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_personal_data);
		user=UserService.get(this);
		initView();
		// onCreate and onResume both call initData, so a fresh start sends the detail request
		// twice, and each reply refills the views.
		initData();
	}
	private void initView() {
		ivBack=(ImageView) findViewById(R.id.ivBack);
		rltAccount=(RelativeLayout) findViewById(R.id.rltAccount);
		rltRenZheng=(RelativeLayout) findViewById(R.id.rltRenZheng);
		rltBankCard=(RelativeLayout) findViewById(R.id.rltBankCard);
		tvAccount=(TextView) findViewById(R.id.tvAccount);
		tvRenzhengType=(TextView) findViewById(R.id.tvRenzhengType);
		tvBankCard=(TextView) findViewById(R.id.tvBankCard);
		ivBankArraw = (ImageView) findViewById(R.id.iv_bank_arraw);
		ivRealName = (ImageView) findViewById(R.id.iv_real_name);
		ivBack.setOnClickListener(this);
		// The account row has an empty listener: it takes taps but opens nothing.
		rltAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		rltRenZheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalDataActivity.this, BankBindingActivity.class);
				startActivity(intent);
			}
		});
		rltBankCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalDataActivity.this, BankBindingActivity.class);
				startActivity(intent);
			}
		});

	}
	
	private void initData() {
		user=UserService.get(this);
		// With no stored user (the session ended) there is nothing to show: back to the Mine tab.
		if (Utils.isNull(user.getTelNum())) {
			finish();
		} else {
			getUserDetail();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
	
	private void getUserDetail() {
		user=UserService.get(this);
		Map<String, String> params=new HashMap<String, String>();
		if(!Utils.isNull(user.getToken())){
			params.put("token", user.getToken());
		}
		params.put("device", "1");
		final HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_USER_DETAIL_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				if (HttpUtil.detect(PersonalDataActivity.this)) {
	        			Toast.makeText(PersonalDataActivity.this, "连接中，请稍后！", Toast.LENGTH_LONG).show();
	        		}else {
	        			Toast.makeText(PersonalDataActivity.this, "请检查你的网络", Toast.LENGTH_LONG).show();
	        		}
				UIHelper.closeLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The session id is passed on before the loading dialog closes and before parsing,
				// so this also happens for failed replies.
				Utils.setSeesionId(http);
				UIHelper.closeLoadingDialog();
				System.out.println("个人中心数据="+responseInfo.result);
				try {
					String result=responseInfo.result;
					JSONObject jsonObject=new JSONObject(result);
					boolean success=jsonObject.getBoolean("success");
					// code is read before success is checked, so a reply without a code field
					// throws JSONException and ends in the 获取数据失败 toast, even when success is
					// true.
					String code=jsonObject.getString("code");
					if(!success){
						String msg=jsonObject.getString("resultMsg");
						if(!Utils.isNull(msg))
						{
							Toast.makeText(PersonalDataActivity.this, msg, Toast.LENGTH_LONG).show();
						}
						// Code "9900" removes the stored user; the initData call that follows then
						// finds no phone number and finishes the screen instead of requesting
						// again.
						if(code.equals("9900")){
							UserService.delete(PersonalDataActivity.this);
							initData();
						}

					}else {
						Gson gson=new Gson();
						// The whole body is parsed a second time, with Gson, into
						// ResultUserDetail; the views are filled later in myHandler, not here.
						resultUserdetail = gson.fromJson(responseInfo.result, ResultUserDetail.class);
						Message message = new Message();
						message.what = MSG_GET_USERDETAIL_SUCCESS;
						myHandler.sendMessage(message);
				}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PersonalDataActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initData();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_GET_USERDETAIL_SUCCESS:
				// Each level of the reply is checked before use: if data or user is missing
				// nothing changes, and a user with no realStatus sets only the mobile number.
				if (!Utils.isNull(resultUserdetail)) {
					if (!Utils.isNull(resultUserdetail.getData())) {
						if (!Utils.isNull(resultUserdetail.getData().getUser())) {
							setTextView(tvAccount, resultUserdetail.getData().getUser().getMobile(), null, null);
							if (!Utils.isNull(resultUserdetail.getData().getUser().getRealStatus())) {
								// realStatus "1" marks both verification and card binding as done,
								// hides both arrows and turns off clicks on both rows; any other
								// value, e.g. "0", shows them as not done and turns clicks back
								// on. The two rows always change together.
								if(resultUserdetail.getData().getUser().getRealStatus().equals("1")) {
										ivRealName.setVisibility(View.GONE);
										ivBankArraw.setVisibility(View.GONE);
										setTextView(tvRenzhengType, "已认证", null, null);
										setTextView(tvBankCard, "已绑卡", null, null);
										rltRenZheng.setClickable(false);
										rltBankCard.setClickable(false);
									}else{
										ivRealName.setVisibility(View.VISIBLE);
										ivBankArraw.setVisibility(View.VISIBLE);
										setTextView(tvRenzhengType, "未认证", null, null);
										setTextView(tvBankCard, "未绑卡", null, null);
										rltRenZheng.setClickable(true);
										rltBankCard.setClickable(true);
									}
								break;
							}
						}
					}
				}
			default:
				break;
			}
		};
	};
}
