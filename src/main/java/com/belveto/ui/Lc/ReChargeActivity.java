/*
 * Lets the user top up a balance through the FyPay payment SDK. On start, initData fetches the
 * bound bank card, and myHandler shows its name, card tail and logo. On submit, the amount is
 * checked and posted to the server, which returns a ChargeBean of order and signing data.
 * changeCharge copies that data into the SDK's MchantMsgBean and starts the payment. The SDK's
 * back message then decides whether to move to the success screen.
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fuiou.mobile.FyPay;
import com.fuiou.mobile.FyPayCallBack;
import com.fuiou.mobile.bean.MchantMsgBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.lcbean.ChargeBean;
import com.belveto.entity.lcbean.FyInfo;
import com.belveto.entity.lcbean.MyBankInfo;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Mine.WithdrawCash.RechargeListActivity;
import com.belveto.ui.Mine.WithdrawCash.RechargeSuccessActivity;
import com.belveto.utils.Utils;
import com.belveto.utils.lcutils.FuYouPayUitls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 * 
 *
 */
public class ReChargeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;

	private ImageView bank_logo ;
	private TextView bank_number;
	private EditText recharge_money;
	private TextView tv_recharge_jiilu;
	private Button btn_submit;
	
	private static final int GET_BASE_INFO_SUCCESS = 1;
	 @SuppressLint("HandlerLeak")
		private Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_BASE_INFO_SUCCESS:    //首次加载信息成功
					MyBankInfo bankInfo = (MyBankInfo) msg.obj;
					// For example, bank "X" with cardNo "1234" is shown as X(尾号1234).
					String number = bankInfo.bank + "(尾号"+bankInfo.cardNo+")";
					bank_number.setText(number);
					bank_logo.setImageResource(Utils.cardRes(mActivity,bankInfo.type));
					break;
				}
			}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_header);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("充值");
		ivBack.setOnClickListener(this);
		initView();
		initData();
	}
	/**
	 * A GET to the bank-info endpoint; the bank row is filled only when success is true and data
	 * parses to a non-null bean, and a false success shows resultMsg instead.
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("device", "1");
		User user = UserService.get(this);
		if(user!=null){
			map.put("token", user.getToken());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, ConfigData.HOST + URLConstants.BANK_INFO, Utils.generateRequestParams(map),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {}

					// A failed request leaves the bank row as laid out.
					@Override
					public void onFailure(HttpException exception, String message) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							System.out.println(responseInfo.result);
							boolean success = jsonObject.getBoolean("success");
							if(!success){
								String msg = jsonObject.getString("resultMsg");
								Toaster.showLong(mActivity ,msg);
							}else{
								Gson gson = new Gson();
								MyBankInfo bankInfo = gson.fromJson(jsonObject.getString("data"),MyBankInfo.class);
								if(bankInfo!=null){
									Message message = new Message();
									message.obj = bankInfo;
									message.what = GET_BASE_INFO_SUCCESS;
									myHandler.sendMessage(message);}
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	
	}
	

	private void initView() {
		bank_logo = (ImageView) findViewById(R.id.bank_logo) ;
		bank_number = (TextView) findViewById(R.id.bank_number) ;
		recharge_money = (EditText) findViewById(R.id.recharge_money);
		tv_recharge_jiilu = (TextView) findViewById(R.id.tv_recharge_jiilu);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_recharge_jiilu.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_submit:
			submitRecharge();
			break;	
		case R.id.tv_recharge_jiilu:
			Intent intent = new Intent(this, RechargeListActivity.class);
			startActivity(intent);
			break;
		
		}
	}
	/**
	 * Validates the typed amount, then posts the recharge order; the payment flow starts only from
	 * the order's reply.
	 */
	private void submitRecharge() {
		String money = recharge_money.getText().toString().trim();
		int moneyI = 0;
		try{
			// Only whole numbers parse; input such as "1.5" or "abc" fails here and leaves moneyI
			// at 0.
			moneyI = Integer.parseInt(money);
		}catch(Exception e){
			
		}
		// Empty input gets its own message; any other value below 2, including unparsable text,
		// gets the minimum-amount message, so "1.5" is rejected and "5" passes.
		if(TextUtils.isEmpty(money)){
			Toast.makeText(ReChargeActivity.this, "请输入充值金额", Toast.LENGTH_LONG).show();
			return;
		}else if(moneyI<2){
				Toast.makeText(ReChargeActivity.this, "2元起充金额", Toast.LENGTH_LONG).show();
				return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("device", "1");
		User user = UserService.get(this);
		if(user!=null){
			map.put("token", user.getToken());
		}
		// The trimmed text is sent as typed, so the server receives the same string that passed
		// the check.
		map.put("money", money);
		map.put("type", "02");
		map.put("version", "2.0");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.BANK_RECHARE, Utils.generateRequestParams(map),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The loading dialog opened here is closed in both onFailure and
						// onSuccess.
						UIHelper.showLoadingDialog(mActivity, "提交中...");
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							UIHelper.closeLoadingDialog();
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean success = jsonObject.getBoolean("success");
							if(!success){
								String msg = jsonObject.getString("resultMsg");
								Toaster.showLong(mActivity, msg);
							}else{
								Gson gson = new Gson();
								// The payment starts only when data parses to a non-null
								// ChargeBean.
								ChargeBean chargeBean = gson.fromJson(jsonObject.getString("data"),ChargeBean.class);
								if(chargeBean!=null){
									changeCharge(chargeBean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		
	}
	
	/**
	 * Maps the server's order fields one to one onto the SDK request bean and launches the payment
	 * from this activity.
	 */
	private void changeCharge(ChargeBean chargeBean){
		MchantMsgBean msgBean = new MchantMsgBean();
		msgBean.setOrderId(chargeBean.orderNo);
		msgBean.setKey(chargeBean.sign);
		msgBean.setMchntCd(chargeBean.thirdId);
		// money is turned into a string by concatenation, as the setter takes text.
		msgBean.setAmt(""+chargeBean.money);
		msgBean.setUserId(chargeBean.userId);
		msgBean.setCardNo( chargeBean.cardNo );
		msgBean.setIDcardType(chargeBean.idType);
		msgBean.setIDNo(chargeBean.idNo);
		msgBean.setUserName(chargeBean.name );
		msgBean.setBackUrl(chargeBean.backUrl);
		msgBean.setPayType("mobilePay");
		FyPay.pay(this, msgBean, new FyPayCallBack() {
			@Override
			public void onPayComplete(String rspCode, String rspDesc,Bundle extraData) {
				// Only logs; navigation depends on onPayBackMessage.
				Log.d("result", "rspCode"+rspCode+"rspDesc="+rspDesc+"extraData"+extraData.toString());
			}
			@Override
			public void onPayBackMessage(String paramString) {
				Log.d("result", "paramString="+paramString);
				// An empty back message is ignored; otherwise its parsed response message is
				// always shown.
				if(!TextUtils.isEmpty(paramString)){
					FyInfo fyInfo = FuYouPayUitls.getFyInfo(paramString);
					Toaster.showLong(ReChargeActivity.this, fyInfo.getResponseMsg());
					// Only response code "0000" opens RechargeSuccessActivity and closes this
					// screen; any other code leaves the user here.
					if("0000".equals(fyInfo.getResponseCode())){
						Intent intent = new Intent(ReChargeActivity.this,RechargeSuccessActivity.class);
						startActivity(intent);
						finish();
					}
					
				}
			}
		});
	
	}

	
	
}
