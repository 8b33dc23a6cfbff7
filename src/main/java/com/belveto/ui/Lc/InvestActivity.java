/*
 * Runs the purchase screen for one investment subject, which arrives as a serialized
 * MarkDetailBean extra. On start it shows the subject's name, rate and cycle, then posts a
 * user-detail request whose parsed result fills in the balance and coupon entry through myHandler.
 * As the amount is typed, the expected interest is recomputed. A coupon picked in
 * ChooseRedEnvelopeActivity comes back through onActivityResult and is stored in nowCouponId,
 * resultName and limitMoney, which submit reads. Submit checks the amount and password, posts the
 * tender request, and on success hands the returned id to myHandler to open BuySuccessActivity.
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
import com.belveto.constans.Constants;
import com.belveto.config.ConfigData;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.belveto.entity.User;
import com.belveto.entity.lcbean.MarkDetailBean;
import com.belveto.entity.my.ResultUserDetail;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.Toaster;
import com.belveto.ui.Account.GetPayPwdActivity;
import com.belveto.utils.DateUtils;
import com.belveto.utils.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ivBack;
	private TextView buy_project_name;
	private TextView tv_interest_pre;
	private TextView tv_project_durtion;
	private TextView tv_money;
	private TextView tv_recharge;
	private EditText et_limit_money;
	private TextView tv_add_rate;
	private TextView tv_ticket;
	private EditText et_password;
	private TextView tv_forget_password;
	private ImageView ivRapGo;
	private Button btn_submit;
	
	/**
	 * Subject being bought; never null after onCreate, and its limits drive both the interest
	 * display and the checks in submit.
	 */
	private MarkDetailBean mDetailBean;
	private ResultUserDetail resultUserdetail;
	private User user;
	private Activity context;
	/**
	 * Empty means no coupon is selected; submit then sends "0" as the coupon.
	 */
	private String nowCouponId = "";
	/**
	 * Face value of the selected coupon as text; submit parses it as a double and subtracts it
	 * from the amount, and it is reset to "0" when the chooser returns no coupon.
	 */
	private String resultName = "0";
	/**
	 * Minimum amount the selected coupon requires, taken from the chooser's "redmoney" extra;
	 * submit refuses smaller amounts.
	 */
	private double limitMoney = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest);
		context=this;
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mDetailBean = (MarkDetailBean) getIntent().getSerializableExtra("MarkDetailBean");
		// A missing extra is replaced by a blank bean so the field reads in initView and submit do
		// not dereference null.
		if(mDetailBean==null){
			mDetailBean=new MarkDetailBean();
		}
		initView();
		initClick();
		initData();
	}
	private void initView() {
		buy_project_name = (TextView) findViewById(R.id.buy_project_name);
		tv_interest_pre = (TextView) findViewById(R.id.tv_interest_pre);
		tv_project_durtion = (TextView) findViewById(R.id.tv_project_durtion);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		et_limit_money = (EditText) findViewById(R.id.et_limit_money);
		tv_add_rate = (TextView) findViewById(R.id.tv_add_rate);
		tv_ticket = (TextView) findViewById(R.id.tv_ticket);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		ivRapGo=(ImageView) findViewById(R.id.ivRapGo);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_recharge.setOnClickListener(this);
		tv_ticket.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		//设置数据
		buy_project_name.setText(mDetailBean.name);
		tv_interest_pre.setText(mDetailBean.rate + "%");
		tv_project_durtion.setText(mDetailBean.cycle + "天");
		//限制起投金额
		et_limit_money.setHint("请输入充值金额("+mDetailBean.baseMoney+"元)起投");
	}
	
	private void initClick(){
		et_limit_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String text=s.toString();
				int len=s.toString().length();
				if(len==1&&text.equals("0")){
					s.clear();
				}else if(len>1&&text.startsWith("0")){
					s.delete(0, 1);
				}
				// An empty field is computed as "0", which resets the label to 0.00 instead of
				// passing "" to parseDouble.
				if(TextUtils.isEmpty(s.toString())){
					calculateInterest("0");
				}else{
					calculateInterest(s.toString());
				}
			}
		});
	}
	//计算预期收益
	private void calculateInterest(String s){
		// When the cycle is zero or negative, the interest label is left as it is.
		if(mDetailBean.cycle>0){
			double money=Double.parseDouble(s);
			// The label colour marks whether any amount has been entered: one colour for a
			// positive amount, grey for zero.
			if(money>0){
				tv_add_rate.setTextColor(Color.parseColor("#FF7029"));
			}else{
				tv_add_rate.setTextColor(Color.parseColor("#999999"));
			}
			// Simple interest: the amount times the annual rate gives a yearly figure, which is
			// divided by 365 and then multiplied by the cycle in days. For example, 10000 at 7.3
			// for 30 days gives 10000 × 0.073 / 365 = 2 per day, which is 60.
			BigDecimal b=new BigDecimal(money*(mDetailBean.rate/100.00)/365.0);
			b=b.multiply(new BigDecimal(mDetailBean.cycle));
			DecimalFormat df = new DecimalFormat("#0.00");    
			// Rounds half-up to cents, and the "#0.00" format keeps two decimals, so 60 is shown
			// as "60.00".
			double interest = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue(); 
			tv_add_rate.setText(df.format(interest));
		}
	}
	private void initData(){
		getUserDetail();
	}
	
	/**
	 * Handler codes. Code 1 is a completed tender, with msg.obj holding the returned id as a Long.
	 * Code 2 means resultUserdetail has just been filled.
	 */
	private static final int GET_BASE_INFO_SUCCESS = 1; 
	private static final int GET_USER_INFO_SUCCESS= 2; 
	
	/**
	 * Sends the stored token, if there is one, and device "1". A response with success set to
	 * false only shows resultMsg, when that is non-empty. A failed request changes nothing on
	 * screen.
	 */
	private void getUserDetail(){
		user = UserService.get(this);
		Map<String, String> params = new HashMap<String, String>();
		if (!Utils.isNull(user.getToken())) {
			params.put("token", user.getToken());
		}
		params.put("device","1");
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_USER_DETAIL_URL, Utils.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSeesionId(http);
						System.out.println("个人中心数据="+responseInfo.result);
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							boolean success=jsonObject.getBoolean("success");
							if(!success){
								LogUtils.e("获取个人中心数据失败");
								String msg=jsonObject.getString("resultMsg");
								if(!Utils.isNull(msg)){
									Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
								}
							}else{
								Gson gson=new Gson();
								// The whole response is parsed into ResultUserDetail before the
								// handler is signalled, so loadUserData always reads the latest
								// result.
								resultUserdetail=gson.fromJson(responseInfo.result, ResultUserDetail.class);
								Message message=new Message();
								message.what=GET_USER_INFO_SUCCESS;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
		});
	}
	/**
	 * Every nested part of the result is null-checked before use, so a partial response leaves the
	 * matching views as they were.
	 */
	private void loadUserData() {
		if(!Utils.isNull(resultUserdetail)&&!Utils.isNull(resultUserdetail.getData())){
			if(!Utils.isNull(resultUserdetail.getData().getUser())){
				// Mobile, username, status and real status are copied onto the User from
				// UserService only when the response carries them.
				user = UserService.get(context);
				if(!Utils.isNull(resultUserdetail.getData().getUser().getMobile())){
					user.setMobile(resultUserdetail.getData().getUser().getMobile());
				}
				if(!Utils.isNull(resultUserdetail.getData().getUser().getUsername())){
					user.setUsername(resultUserdetail.getData().getUser().getUsername());
				}
				
				if(!Utils.isNull(resultUserdetail.getData().getUser().getStatus())){
					user.setStatus(resultUserdetail.getData().getUser().getStatus());
				}
				if(!Utils.isNull(resultUserdetail.getData().getUser().getRealStatus())){
					user.setRealStatus(resultUserdetail.getData().getUser().getRealStatus());
				
				}
				//有效红包
				if(!Utils.isNull(resultUserdetail.getData().getValidCouponCount())){
					// The count is parsed as a double, so both "0" and "0.0" show the no-coupon
					// text, hide the arrow and make the entry unclickable.
					if(Double.parseDouble(resultUserdetail.getData().getValidCouponCount())==0.0){
						setTextView(tv_ticket, "暂无红包", null, null);
						ivRapGo.setVisibility(View.GONE);
						tv_ticket.setClickable(false);
					}else{
						tv_ticket.setClickable(true);
						ivRapGo.setVisibility(View.VISIBLE);
						setTextView(tv_ticket, "红包选择", null, null);
					}
				}
			}
			if(!Utils.isNull(resultUserdetail.getData().getAccount())&&!Utils.isNull(resultUserdetail.getData().getAccount().getBalance())){
				// The balance string is parsed and then formatted through DateUtils.oidSaveTwoDian
				// before it is shown.
				String balance=DateUtils.oidSaveTwoDian(Double.parseDouble(resultUserdetail.getData().getAccount().getBalance()));
				setTextView(tv_money, balance, null, null);
			}
		}
	}
	private Handler myHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case GET_USER_INFO_SUCCESS:
				//更新用户信息
				loadUserData();
				break;
				
			case GET_BASE_INFO_SUCCESS:
				//跳转购买成功界面
				Intent intent=new Intent(InvestActivity.this,BuySuccessActivity.class);
				// msg.obj is the Long that submit boxed from the response's "data" field.
				long investId=(Long) msg.obj;
				intent.putExtra("investId", investId);
				startActivity(intent);
				break;
				
			default:
				break;
			}
		}
		
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack://点击返回
			finish();
			break;
		case R.id.btn_submit://提交
			submit();
			break;
		case R.id.tv_ticket://点击红包选择
			Intent couponIntent = new Intent(this,ChooseRedEnvelopeActivity.class);
			// The current coupon id and name are passed only when a coupon is already selected.
			if(!Utils.isNull(nowCouponId)){
				couponIntent.putExtra("nowCouponId", nowCouponId);
				couponIntent.putExtra("nowCouponName", resultName);
			}
			startActivityForResult(couponIntent, Constants.COUPON_RESULT_CODE);
			break;
		case R.id.tv_forget_password://忘记交易密码
			Intent intent = new Intent(this,GetPayPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_recharge://充值
			Intent rechargeIntent = new Intent(this,ReChargeActivity.class);
			startActivity(rechargeIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * 红包选择回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, so the chooser must return Constants.COUPON_RESULT_CODE, the
		// same value used as the request code.
		switch (resultCode) {
		case Constants.COUPON_RESULT_CODE:
			String result = data.getExtras().getString("result");
			resultName = data.getExtras().getString("resultName");
			limitMoney = data.getExtras().getDouble("redmoney");
			nowCouponId = result;
			// An empty id from the chooser clears the selection and restores the default label.
			if(!Utils.isNull(nowCouponId)){
				setTextView(tv_ticket, resultName, "已选用", "元抵用券");
			}else{
				resultName = "0";
				setTextView(tv_ticket, "红包选择", null, null);
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交投资
	 */
	private void submit(){
		String limitMoneyStr=et_limit_money.getText().toString().trim();
		String password=et_password.getText().toString().trim();
		double money=0;
		try {
			// Integer.parseInt means a decimal amount like "100.5" throws and leaves money at 0,
			// so it is then refused like an empty amount.
			money=Integer.parseInt(limitMoneyStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Checks run in this order, and the first one that fails shows a toast and returns: a
		// positive whole amount, at least baseMoney, at most maxMoney, no more than money minus
		// collMoney, at least the coupon's limitMoney, a password present, and a password of at
		// least 6 characters. A zero baseMoney or maxMoney disables that check.
		if(TextUtils.isEmpty(limitMoneyStr) || money<=0){
			Toast.makeText(this, "请输入投资金额", Toast.LENGTH_LONG).show();
			return;
		}else if(money<mDetailBean.baseMoney && mDetailBean.baseMoney!=0){
			Toast.makeText(this, "投资金额必须大于起投资金额", Toast.LENGTH_LONG).show();
			return;
		}
		else if(money>mDetailBean.maxMoney && mDetailBean.maxMoney!=0){
				Toast.makeText(this, "投资金额必须小于最大投资金额", Toast.LENGTH_LONG).show();
				return;
			
		}else if(money>(mDetailBean.money-mDetailBean.collMoney)){
			Toast.makeText(this, "投资金额必须小于剩余金额", Toast.LENGTH_LONG).show();
			return;
		}else if(money < limitMoney){
			Toast.makeText(this, "当前输入金额不满足该红包", Toast.LENGTH_LONG).show();
			return;
		}else if(TextUtils.isEmpty(password)){
			Toast.makeText(this, "请输入交易密码", Toast.LENGTH_LONG).show();
			return;
		}else if (password.length() < 6) {
			Toast.makeText(this, "交易密码不能小于6位", Toast.LENGTH_LONG).show();
			return ;
		}else{
			Map<String, String> params =new HashMap<String, String>();
			User user=UserService.get(this);
			if (!Utils.isNull(user.getToken())) {
				params.put("token", user.getToken());
			}
			if(!TextUtils.isEmpty(nowCouponId)){
				params.put("coupon", nowCouponId);
				double redTiicketValue=0;
				try {
					 redTiicketValue=Double.parseDouble(resultName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The coupon's face value is taken off the amount before sending. For example,
				// 1000 with a coupon value of 10 sends "990.0", because money is a double.
				money=money-redTiicketValue;
			}else{
				params.put("coupon", "0");
			}
			params.put("device", "1");
			params.put("money", money+"");
			params.put("bizPwd", password);
			params.put("subjId", mDetailBean.subjId+"");
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.INVEST_TENDER, Utils.generateRequestParams(params), new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
					
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					System.out.println(message);
					Toaster.showLong(InvestActivity.this, "请检查你的网络");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						Utils.setSeesionId(http);
						JSONObject jsonObject=new JSONObject(responseInfo.result);
						System.out.println(responseInfo.result);
						jsonObject.getString("code");
						boolean success=jsonObject.getBoolean("success");
						if(!success){
							String msg=jsonObject.getString("resultMsg");
							Toaster.showLong(InvestActivity.this, msg);
						}
						else{
							// For subjects with type 0, hasBuyNew is set on the stored user and
							// saved before the success screen opens.
							User user = UserService.get(mActivity);
							if(mDetailBean.type==0 && user != null){
								user.setHasBuyNew(true);
								UserService.save(mActivity, user);
							}
							Message message=new Message();
							message.what=	GET_BASE_INFO_SUCCESS;
							// The returned "data" is sent on as the "investId" extra for
							// BuySuccessActivity.
							long data=jsonObject.getLong("data");
							message.obj=data;
							myHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

	}
	
}
