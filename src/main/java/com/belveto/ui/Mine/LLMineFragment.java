/*
 * Shows the account page: a login and register prompt when the stored user has no phone number,
 * otherwise the user's amounts and counts. A header view built in initView sits above a
 * pull-to-refresh list, and its rows open account screens through the single onClick switch.
 * getUserDetail posts the token to the user-detail endpoint. On success Gson parses the reply into
 * resultUserdetail and a message goes to myHandler, which copies profile fields into the stored
 * User, saves it and fills the views. onClick reads resultUserdetail, allPrice and the user field,
 * which only hold server data after a reply has been handled.
 */
package com.belveto.ui.Mine;

import com.belveto.constans.URLConstants;
import com.belveto.constans.Constants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belveto.adapter.lcAdapter.MyInjectAdapter;
import com.belveto.base.BaseFragment;
import com.belveto.entity.User;
import com.belveto.entity.my.ResultUserDetail;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Account.LoginActivity;
import com.belveto.ui.Account.MyPayPwdSetActivity;
import com.belveto.ui.Account.RegisterActivity;
import com.belveto.ui.Lc.BankBindingActivity;
import com.belveto.ui.Lc.MyBankActivity;
import com.belveto.ui.Lc.ReChargeActivity;
import com.belveto.ui.Lc.WithdrawalsActivity;
import com.belveto.ui.Mine.MyInvestment.MyInvestmentHomeActivity;
import com.belveto.ui.Mine.MyVoucher.MyVoucherHomeActivity;
import com.belveto.utils.DateUtils;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;
import com.belveto.widget.popupwindow.PopupWindowCenterToSetPwdSuccess;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LLMineFragment extends BaseFragment implements OnClickListener {

	private View rootView;
	private TextView mine_login, mine_regist;
	/**
	 * Layout for the logged-out state, toggled by initData; the header views beneath it stay in
	 * the list either way.
	 */
	private RelativeLayout rltNoLoginShow;

	private ImageView ivHeadImg;
	private RelativeLayout rltHead, rltTZJL, rltSet, rltMineRed, rltMineCard;
	private TextView tvName, tvPhoneNum;
	private LinearLayout lytZichan, lytCall;

	private TextView tvAllPrice, tvLjEaring, tvDaiEaring, tvBalance, tvTiXian,
			tvChongZhi;
	private TextView tvHaveTou, tvMyRed;
	private RelativeLayout rltLjEaring, rltDaiEaring;

	/**
	 * Last successful reply, parsed in onSuccess and read by myHandler and by the lytZichan click;
	 * it stays null until the first success.
	 */
	private ResultUserDetail resultUserdetail;
	private static final int MSG_GET_USERDETAIL_SUCCESS = 1;
	private User user;
	/**
	 * Amounts parsed from the last reply. A key missing from a later reply leaves the earlier
	 * value in place, and that value still feeds allPrice.
	 */
	double balance = 0;
	double freezeCash = 0;
	double freezeInvest = 0;
	double inInvestMoney = 0;
	/**
	 * Total shown in tvAllPrice and passed as text to LLMyAllPriceActivity; for example balance
	 * 100.0, freezeCash 20.5 and inInvestMoney 500.0 give 620.5, sent as "620.5".
	 */
	double allPrice = 0;
	private LinearLayout rltLoginShow;
	private CustomListView customListView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ll_fragment_my, null);
		user = UserService.get(getActivity());
		initView(rootView);
		initData();
		return rootView;
	}

	private void initData() {
		user = UserService.get(getActivity());
		// No stored phone number means logged out: the prompt is shown and the name and three
		// amount views are reset, while tvBalance and the two count views keep their text.
		if (Utils.isNull(user.getTelNum())) {
			rltNoLoginShow.setVisibility(View.VISIBLE);
			tvName.setText("");
			tvAllPrice.setText("0.00");
			tvLjEaring.setText("0.00");
			tvDaiEaring.setText("0.00");
		} else {
			// The prompt is hidden as soon as the request is sent, before any reply, so the header
			// keeps its previous values until myHandler refills them.
			getUserDetail();
			rltNoLoginShow.setVisibility(View.GONE);
		}

	}

	/**
	 * @param rootView
	 */
	private void initView(View rootView) {
		customListView = (CustomListView)rootView.findViewById(R.id.customListView);		
		rltNoLoginShow = (RelativeLayout) rootView
				.findViewById(R.id.rltNoLoginShow);
		mine_login = (TextView) rootView.findViewById(R.id.mine_login);
		mine_regist = (TextView) rootView.findViewById(R.id.mine_regist);
		// Both prompt buttons and every header row share this fragment's onClick, which tells them
		// apart by view id.
		mine_regist.setOnClickListener(this);
		mine_login.setOnClickListener(this);
		/**
		 * 已经登陆的状态
		 */
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.sl_fragment_mine_head, null);
		ivHeadImg = (ImageView) headView  // 用户头像
				.findViewById(R.id.ivHeadImg);
		rltHead = (RelativeLayout) headView  // 头像
				.findViewById(R.id.rltHead);
		rltHead.setOnClickListener(this);
		tvName = (TextView) headView.findViewById(R.id.tvName);  // 用户手机号
		tvAllPrice = (TextView) headView.findViewById(R.id.tvAllPrice); // 总资产
		tvLjEaring = (TextView) headView.findViewById(R.id.tvLjEaring);  //累计收益
		tvDaiEaring = (TextView) headView.findViewById(R.id.tvDaiEaring); //待收益

		tvBalance = (TextView) headView.findViewById(R.id.tvBalance); // 账户余额
		tvTiXian = (TextView) headView.findViewById(R.id.tvTiXian);  // 提现
		tvChongZhi = (TextView) headView.findViewById(R.id.tvChongZhi);  // 充值
		tvChongZhi.setOnClickListener(this);
		tvTiXian.setOnClickListener(this);

		tvHaveTou = (TextView) headView.findViewById(R.id.tvHaveTou);  //投资数量
		tvMyRed = (TextView) headView.findViewById(R.id.tvMyRed);      // 我的代金券数量

		rltTZJL = (RelativeLayout) headView.findViewById(R.id.rltTZJL); // 投资记录   
		rltTZJL.setOnClickListener(this);
		rltMineRed = (RelativeLayout) headView.findViewById(R.id.rltMineRed);  //代金券
		rltMineRed.setOnClickListener(this);
		rltMineCard = (RelativeLayout) headView.findViewById(R.id.rltMineCard);
		rltMineCard.setOnClickListener(this);  // 银行卡
		rltSet = (RelativeLayout) headView.findViewById(R.id.rltSet); 
		rltSet.setOnClickListener(this);  // 设置

		lytCall = (LinearLayout) headView.findViewById(R.id.lytCall); 
		lytCall.setOnClickListener(this);   // 拨打电话
		tvPhoneNum = (TextView) headView.findViewById(R.id.tvPhoneNum);  // 客服电话
		rltLoginShow = (LinearLayout) headView.findViewById(R.id.rltLoginShow);

		lytZichan = (LinearLayout) headView.findViewById(R.id.lytZichan);
		lytZichan.setOnClickListener(this);
		rltDaiEaring = (RelativeLayout) headView.findViewById(R.id.rltDaiEaring );
		rltDaiEaring.setOnClickListener(this);

		rltLjEaring = (RelativeLayout) headView.findViewById(R.id.rltLjEaring );
		rltLjEaring.setOnClickListener(this);
		// The header carries every account view; it is added before the adapter is set.
		customListView.addHeaderView(headView);
		customListView.setAdapter(new MyInjectAdapter());

		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 延迟1500毫秒后重新请求数据并结束刷新状态
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getUserDetail();
						// getUserDetail only starts the request, so the refresh indicator ends
						// once the request is sent, not when its reply arrives.
						customListView.onRefreshComplete();
					}
				}, 1500);

			}
		});
	}
	/**
	 * Built with the thread that creates the fragment, so handleMessage runs there and may touch
	 * views; only MSG_GET_USERDETAIL_SUCCESS is acted on.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_USERDETAIL_SUCCESS:
				// Each level of the reply is null-checked; a missing user block skips the profile
				// part, but the account block and the counts are still handled.
				if(!Utils.isNull(resultUserdetail)){
					if(!Utils.isNull(resultUserdetail.getData())){
						if(!Utils.isNull(resultUserdetail.getData().getUser())){
							// Reloads the stored user so that only fields present in the reply
							// overwrite it; an absent or null field keeps its stored value.
							user = UserService.get(getActivity());
							if(!Utils.isNull(resultUserdetail.getData().getUser().getMobile())){
								user.setMobile(resultUserdetail.getData().getUser().getMobile());
							}
							if(!Utils.isNull(resultUserdetail.getData().getUser().getUsername())){
								user.setUsername(resultUserdetail.getData().getUser().getUsername());
							}
							if (!Utils.isNull(resultUserdetail.getData().getUser().getStatus())) {
								user.setStatus(resultUserdetail.getData().getUser().getStatus());
							}
							if (!Utils.isNull(resultUserdetail.getData().getUser().getRealStatus())) {
								user.setRealStatus(resultUserdetail.getData().getUser().getRealStatus());
							}
							if (!Utils.isNull(resultUserdetail.getData().getUser().getBizSet())) {
								user.setBizSet(resultUserdetail.getData().getUser().getBizSet());
							}
							UserService.save(getActivity(), user);
							if(!Utils.isNull(resultUserdetail.getData())){
								// hasBuyNew is set after the first save, so the save at the end of
								// this case is the one that stores it.
								user.setHasBuyNew(resultUserdetail.getData().isBuyNew);
							}
							//USER
							setTextView(tvName, resultUserdetail.getData().getUser().getMobile(), null,null);
						}
						if(!Utils.isNull(resultUserdetail.getData().getAccount())){
							if(!Utils.isNull(resultUserdetail.getData().getAccount().getBalance())){
								// Each amount string must parse as a double; it is parsed and
								// formatted through DateUtils.oidSaveTwoDian before display.
								String amountText = DateUtils.oidSaveTwoDian(Double.parseDouble(resultUserdetail.getData().getAccount().getBalance()));
								setTextView(tvBalance, amountText, null, null);
							}
							if(!Utils.isNull(resultUserdetail.getData().getAccount().getRepaidInt())){
								String amountText = DateUtils.oidSaveTwoDian(Double.parseDouble(resultUserdetail.getData().getAccount().getRepaidInt()));
								setTextView(tvLjEaring, amountText, null, null);
							}
							if(!Utils.isNull(resultUserdetail.getData().getAccount().getIntBearing())){
								String amountText = DateUtils.oidSaveTwoDian(Double.parseDouble(resultUserdetail.getData().getAccount().getIntBearing()));
								setTextView(tvDaiEaring, amountText, null, null);
							}
							// balance is parsed a second time here, into the field that feeds the
							// total.
							if(!Utils.isNull(resultUserdetail.getData().getAccount().getBalance())){
								balance = Double.parseDouble(resultUserdetail.getData().getAccount().getBalance());
							}

							if(!Utils.isNull(resultUserdetail.getData().getAccount().getFreezeCash())){
								freezeCash = Double.parseDouble(resultUserdetail.getData().getAccount().getFreezeCash());
							}

							if(!Utils.isNull(resultUserdetail.getData().getAccount().getFreezeInvest())){
								freezeInvest = Double.parseDouble(resultUserdetail.getData().getAccount().getFreezeInvest());
							}
							if(!Utils.isNull(resultUserdetail.getData().getAccount().getInInvestMoney())){
								inInvestMoney = Double.parseDouble(resultUserdetail.getData().getAccount().getInInvestMoney());							
							}

							// Recomputed from the fields each time, so amounts kept from an
							// earlier reply are counted too.
							allPrice = balance+freezeCash+inInvestMoney;
							setTextView(tvAllPrice, DateUtils.oidSaveTwoDian(allPrice), null, null);
						}
						//DATA
						setTextView(tvHaveTou, resultUserdetail.getData().getInInvestCount(), "在投", "笔");
						setTextView(tvMyRed, resultUserdetail.getData().getValidCouponCount(), null, "张可用");
						// Saves the user field as it now stands, including hasBuyNew set above.
						UserService.save(getActivity(), user);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Replaced on each showPopupWindowCenterSuccessPayPwd call; itemClickPayPwd dismisses
	 * whichever window was shown last.
	 */
	private PopupWindowCenterToSetPwdSuccess payPwdWindow;
	private OnClickListener itemClickPayPwd = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			// Only the rltGo view reacts: it opens pay password setup, then closes the popup.
			case R.id.rltGo:
				startActivity(new Intent(getActivity(),MyPayPwdSetActivity.class));
				payPwdWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shown for recharge or withdrawal when bizSet is "0". The host activity's layout must contain
	 * a view with id showPop to anchor the window.
	 */
	private void showPopupWindowCenterSuccessPayPwd() {

		payPwdWindow = new PopupWindowCenterToSetPwdSuccess(getActivity(),itemClickPayPwd,getString(R.string.paypassworddialog));

		payPwdWindow.showAtLocation((View) getActivity().findViewById(R.id.showPop),Gravity.CENTER, 0, 0);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A pending refresh or detail message would run with no activity left.
		myHandler.removeCallbacksAndMessages(null);
	}
	public static LLMineFragment newInstance(String content) {
		LLMineFragment fragment = new LLMineFragment();
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView on first display and again on each return, so login state and
		// amounts follow changes made in other screens.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public String getPageName() {
		return "HolidayBaseListFragmentPage";
	}
	/**
	 * 获取个人中心的数据
	 */
	private void getUserDetail() {
		// Reloads the stored user so the token is current; without a token only device is sent.
		user = UserService.get(getActivity());
		Map<String, String> params = new HashMap<String, String>();
		if(!Utils.isNull(user.getToken())){
			params.put("token", user.getToken());
		}
		params.put("device", "1");
		final HttpUtils http = new HttpUtils();
		// HttpUtils sends the POST asynchronously and reports back through one of the callback
		// methods below.
		http.send(HttpRequest.HttpMethod.POST,
				ConfigData.HOST + URLConstants.GET_USER_DETAIL_URL,
				Utils.generateRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// The page may have been left while the request was pending.
						if (getActivity() == null) {
							return;
						}
						// HttpUtil.detect picks the message: true gives the wait toast, false asks
						// the user to check the network.
						if (HttpUtil.detect(getActivity())) {
							Toast.makeText(getActivity(), "连接中，请稍后！", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_LONG).show();
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The session id is taken from this client and the loading dialog closed
						// before the activity check, so both happen even after the page is gone.
						Utils.setSeesionId(http);					
						UIHelper.closeLoadingDialog();
						if (getActivity() == null) {
							return;
						}
						System.out.println("个人中心数据="+responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							// getBoolean, getString("code") and, on failure,
							// getString("resultMsg") throw JSONException when a key is absent;
							// the screen then keeps whatever it showed before and says the
							// data could not be had.
							boolean success = jsonObject.getBoolean("success");
							String code = jsonObject.getString("code");
							// On success false the server's resultMsg is shown when present; code
							// 9900 also deletes the stored user, and initData then redraws the
							// logged-out state.
							if (!success) {
								LogUtils.e("获取个人中心数据失败");
								String msg = jsonObject.getString("resultMsg");
								if(!Utils.isNull(msg)){
									Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
								}
								//清空数据
								if(code.equals("9900")){
									UserService.delete(getActivity());
									initData();
								}
							}else{
								// resultUserdetail is assigned before the message is queued, so
								// handleMessage reads this reply.
								Gson gson = new Gson();
								resultUserdetail = gson.fromJson(responseInfo.result, ResultUserDetail.class);
								Message message = new Message();
								message.what = MSG_GET_USERDETAIL_SUCCESS;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// One listener for all clickable views here; several branches check the stored login state
		// before opening screens that need it.
		switch (v.getId()) {
		case R.id.rltHead:
			// The profile screen opens only when a phone number is stored.
			if (!Utils.isNull(UserService.get(getActivity()).getTelNum())) {
			    Intent intent = new Intent(getActivity(),PersonalDataActivity.class);
				startActivity(intent);
				}
			break;
		case R.id.mine_login:  //登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_regist: //注册 
			Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.lytZichan:
			// Needs a stored token and a loaded account block, so taps before the first handled
			// reply do nothing; the amounts go as the reply's raw strings and allPrice as its
			// double text.
			if (!Utils.isNull(UserService.get(getActivity()).getToken())&&
					!Utils.isNull(resultUserdetail)&&
					!Utils.isNull(resultUserdetail.getData())&&
					!Utils.isNull(resultUserdetail.getData().getAccount())) {
				Intent allPriceIntent = new Intent(getActivity(), LLMyAllPriceActivity.class);
				allPriceIntent.putExtra("freezeCash", resultUserdetail.getData().getAccount().getFreezeCash());
				allPriceIntent.putExtra("freezeInvest", resultUserdetail.getData().getAccount().getFreezeInvest());
				allPriceIntent.putExtra("balance", resultUserdetail.getData().getAccount().getBalance());
				allPriceIntent.putExtra("investMoney", resultUserdetail.getData().getAccount().getInInvestMoney());
				allPriceIntent.putExtra("allPrice", allPrice+"");
				startActivity(allPriceIntent);
			}
			break;
		
		case R.id.rltLjEaring:  // 累计已收
			if (!Utils.isNull(UserService.get(getActivity()).getTelNum())) {
				Intent investmentIntent = new Intent(getActivity(), MyInvestmentHomeActivity.class);
				// Both earnings rows open the same screen and differ only in the type extra: "1"
				// here, "2" for rltDaiEaring.
				investmentIntent.putExtra("type", "1");
				startActivity(investmentIntent);
			}
			break;
		case R.id.rltDaiEaring:  // 待收
			if (!Utils.isNull(UserService.get(getActivity()).getTelNum())) {
				Intent investmentIntent = new Intent(getActivity(), MyInvestmentHomeActivity.class);
				investmentIntent.putExtra("type", "2");
				startActivity(investmentIntent);
			}
			break;
		case R.id.tvChongZhi:  //充值
			// Uses the user field as last loaded rather than a fresh read. bizSet "0" shows the
			// pay password popup; otherwise realStatus "0" opens BankBindingActivity for a result,
			// and any other value opens ReChargeActivity, as with bizSet "1" and realStatus "1".
			if (!Utils.isNull(user.getTelNum())) {
			if ("0".equals(user.getBizSet())) {
				showPopupWindowCenterSuccessPayPwd();
			} else {
				if ("0".equals(user.getRealStatus())) {
					Intent bankBindingIntent = new Intent(getActivity(), BankBindingActivity.class);
					startActivityForResult(bankBindingIntent, Constants.PROJECT_RESULT_CODE);
				} else {
					Intent rechargeIntent = new Intent(getActivity(), ReChargeActivity.class);
					startActivity(rechargeIntent);
				}
			}
	    	}
			break;

		case R.id.tvTiXian:   //提现
			// Same checks and order as recharge, ending in WithdrawalsActivity.
			if (!Utils.isNull(user.getTelNum())) {
			if ("0".equals(user.getBizSet())) {
				showPopupWindowCenterSuccessPayPwd();
			} else {
				if ("0".equals(user.getRealStatus())) {
					Intent bankBindingIntent = new Intent(getActivity(), BankBindingActivity.class);
					startActivityForResult(bankBindingIntent, Constants.PROJECT_RESULT_CODE);
				} else {
					Intent withdrawIntent = new Intent(getActivity(), WithdrawalsActivity.class);
					startActivity(withdrawIntent);
				}
			}
			
	    	}
			
			break;
		case R.id.rltTZJL://投资记录
			// Opens the investment screen with no type extra, unlike the two earnings rows.
			Intent investmentIntent = new Intent(getActivity(), MyInvestmentHomeActivity.class);
			startActivity(investmentIntent);
			break;
		case R.id.rltMineRed://我的代金券
			Intent voucherIntent = new Intent(getActivity(), MyVoucherHomeActivity.class);
			startActivity(voucherIntent);
			break;
		case R.id.rltMineCard:  //银行卡
			// Checks realStatus with no login check: "0" opens BankBindingActivity for a result,
			// anything else, null included, opens MyBankActivity.
			if ("0".equals(user.getRealStatus())) {
				Intent bankBindingIntent = new Intent(getActivity(), BankBindingActivity.class);
				startActivityForResult(bankBindingIntent, Constants.PROJECT_RESULT_CODE);
			} else {
				Intent myBankIntent = new Intent(getActivity(), MyBankActivity.class);
				startActivity(myBankIntent);
			}
			break;
			
		case R.id.rltSet:  //设置
			Intent personalSetIntent = new Intent(getActivity(), LLPersonalSetActivity.class);
			startActivity(personalSetIntent);
			break;

		case R.id.lytCall:
			String phone_number = "400-555-0100";
			phone_number = phone_number.trim();
			// The trimmed constant is never empty, so the dialer always opens.
			if (phone_number != null && !phone_number.equals("")) {
				// ACTION_DIAL only pre-fills the dialer and needs no call permission; the user
				// still places the call.
				Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone_number));
				startActivity(dialIntent);
			}
			break;
		default:
			break;
		}
	}
}
