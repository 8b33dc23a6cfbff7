/*
 * Shows one investment project, picked by the id passed in the launching intent, in the header of
 * a pull-to-refresh list, and sends taps on that header and the bottom bar to buy, calculator and
 * info screens. onResume and pull-to-refresh call getDataDetails, whose response is handed to
 * myHandler, which stores the bean in mDetailBean and then draws it with onRefreshView.
 * getUserDetail runs at creation and after the login or bank-binding screens return; myHandler
 * merges its result into the User kept by UserService. onClick does nothing until mDetailBean has
 * been set, so taps made before the first successful load are dropped.
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
import com.belveto.constans.Constants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jungly.gridpasswordview.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.lcAdapter.MyInjectAdapter;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.lcbean.MarkDetailBean;
import com.belveto.entity.my.ResultUserDetail;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.Toaster;
import com.belveto.ui.Account.LoginActivity;
import com.belveto.ui.Account.MyPayPwdSetActivity;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.ui.Mine.MyInvestment.InvestmentRecordActivity;
import com.belveto.utils.Utils;
import com.belveto.utils.lcutils.IncreaseProgressBar;
import com.belveto.widget.custom.CustomListView;
import com.belveto.widget.custom.CustomListView.OnRefreshListener;
import com.belveto.widget.popupwindow.PopupWindowCenterToSetPwdSuccess;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailsActivity extends BaseActivity implements OnClickListener {

	private ImageView ivBack;
	private CustomListView customListView;

	private TextView tvProjectTitle;// 项目名称
	private TextView vRate;// 年化利率
	private TextView vReduceDays;// 投资期限
	private TextView vMinLimit;// 起投金额
	private View headView;
	private IncreaseProgressBar increaseProgressBar;
	private TextView tvAmount;// 融资金额
	private TextView tvLeave;// 剩余总额
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvBackType;// 还款方式
	private TextView tvIntroduce;// 项目介绍
	private TextView tvBuyCount;// 购买人数
	private LinearLayout lyout_percent;// 容器
	private TextView tvPercent;// 百分比

	private ImageView iv_detail_calc1;// 计算器
	private TextView tv_detail_buy;// 立即购买

	/**
	 * Project id from the "_ID" intent extra, defaulting to 0 when that extra is missing; it is
	 * sent as "subjId" on every detail request.
	 */
	private long mId;// id

	/**
	 * Latest project loaded; null until the first successful detail response. onClick and
	 * initPercent both read it.
	 */
	private MarkDetailBean mDetailBean;

	/**
	 * What values for myHandler: 1 carries a MarkDetailBean in msg.obj, while 2 carries nothing
	 * and relies on resultUserdetail already being set.
	 */
	private static final int GET_BASE_INFO_SUCCESS = 1;
	private static final int GET_USER_INFO_SUCCESS = 2;

	private PopupWindowCenterToSetPwdSuccess payPwdWindow; // 设置支付密码

	private User user;
	/**
	 * Written by getUserDetail's callback just before it sends GET_USER_INFO_SUCCESS; myHandler
	 * reads it back from this field rather than from the message.
	 */
	private ResultUserDetail resultUserdetail;// 用户信息
	private TextView project_content;
	private TextView tvBackMoney;
	private View iv_back_money;
	private RelativeLayout layoutBackMoney;
	private RelativeLayout relayoutImg;
	private RelativeLayout relayout_introduce;
	private RelativeLayout relayout_count;
	private View iv_pic;
	private View iv_fangxiang;

	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_BASE_INFO_SUCCESS:
				// The field must be assigned before onRefreshView runs, because initPercent reads
				// mDetailBean from the field, not from the parameter.
				mDetailBean = (MarkDetailBean) msg.obj;
				onRefreshView(mDetailBean);
				break;
			case GET_USER_INFO_SUCCESS:
				// Only the user's nested fields are merged. Mobile, username and status change
				// only when the response has non-null values, while bizSet and realStatus are
				// always overwritten, even with null.
				if (!Utils.isNull(resultUserdetail) && !Utils.isNull(resultUserdetail.getData()) && !Utils.isNull(resultUserdetail.getData().getUser())) {
					user = UserService.get(ProjectDetailsActivity.this);
					if (!Utils.isNull(resultUserdetail.getData().getUser().getMobile())) {
						user.setMobile(resultUserdetail.getData().getUser().getMobile());
					}
					if (!Utils.isNull(resultUserdetail.getData().getUser().getUsername())) {
						user.setUsername(resultUserdetail.getData().getUser().getUsername());
					}
					if (!Utils.isNull(resultUserdetail.getData().getUser().getStatus())) {
						user.setStatus(resultUserdetail.getData().getUser().getStatus());
					}
					user.setBizSet(resultUserdetail.getData().getUser().getBizSet());
					user.setRealStatus(resultUserdetail.getData().getUser().getRealStatus());
					if (!Utils.isNull(resultUserdetail.getData())) {
						user.setHasBuyNew(resultUserdetail.getData().isBuyNew);
					}
					// Saving matters because the buy branch of onClick reloads the user through
					// UserService.get, so the pay-password and real-name checks see these updated
					// flags.
					UserService.save(ProjectDetailsActivity.this, user);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		customListView = (CustomListView) findViewById(R.id.customListView);
		// Pull-to-refresh starts a new detail request, then closes the refresh indicator after a
		// fixed 1500 ms, whether or not the response has arrived by then.
		customListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getDataDetails();
				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						customListView.onRefreshComplete();
					}
				}, 1500);
			}
		});

		iv_detail_calc1 = (ImageView) findViewById(R.id.iv_detail_calc1);
		tv_detail_buy = (TextView) findViewById(R.id.tv_detail_buy);
		tv_detail_buy.setOnClickListener(this);

		// The header is inflated on its own, so its views are looked up on headView in initView
		// and not on the activity.
		headView = LayoutInflater.from(this).inflate(R.layout.activity_project_detail_header, null);

		customListView.addHeaderView(headView);
		// 设置一个头布局的适配器
		customListView.setAdapter(new MyInjectAdapter());

		iv_detail_calc1.setOnClickListener(this);
		// The id is read before getUserDetail runs and before onResume's first detail request,
		// both of which need it.
		mId = getIntent().getExtras().getLong("_ID", 0);
		initView(headView);

		getUserDetail();
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Binds the header's views and makes the project-content text and four rows clickable, all
	 * handled by this activity's onClick.
	 */
	private void initView(View headView) {

		tvProjectTitle = (TextView) headView.findViewById(R.id.tv_project_title);

		vRate = (TextView) headView.findViewById(R.id.project_detail_rate);
		vReduceDays = (TextView) headView.findViewById(R.id.project_reduce_day);
		vMinLimit = (TextView) headView.findViewById(R.id.project_min_limit);

		lyout_percent = (LinearLayout) headView.findViewById(R.id.lyout_percent);
		tvPercent = (TextView) headView.findViewById(R.id.project_percent);
		increaseProgressBar = (IncreaseProgressBar) headView.findViewById(R.id.project_process);

		tvAmount = (TextView) headView.findViewById(R.id.project_amount);
		tvLeave = (TextView) headView.findViewById(R.id.project_leave);

		tvStartTime = (TextView) headView.findViewById(R.id.project_start_time);
		tvEndTime = (TextView) headView.findViewById(R.id.project_end_time);
		tvBackType = (TextView) headView.findViewById(R.id.project_back_type);

		tvBuyCount = (TextView) headView.findViewById(R.id.project_buy_count);
		tvIntroduce = (TextView) headView.findViewById(R.id.project_introduce);
		project_content = (TextView) headView.findViewById(R.id.project_content);
		project_content.setOnClickListener(this);
		tvBackMoney = (TextView) headView.findViewById(R.id.tv_back_money);
		iv_back_money = headView.findViewById(R.id.iv_back_money);
		iv_pic = headView.findViewById(R.id.iv_pic);
		iv_fangxiang = headView.findViewById(R.id.iv_fangxiang);
		layoutBackMoney = (RelativeLayout) headView.findViewById(R.id.layout_back_money);
		layoutBackMoney.setOnClickListener(this);
		relayoutImg = (RelativeLayout) headView.findViewById(R.id.relayout_img);
		relayoutImg.setOnClickListener(this);

		relayout_introduce = (RelativeLayout) headView.findViewById(R.id.relayout_introduce);
		relayout_introduce.setOnClickListener(this);

		relayout_count = (RelativeLayout) headView.findViewById(R.id.relayout_count);
		relayout_count.setOnClickListener(this);
	}

	/**
	 * Draws every header field from the bean; a null bean leaves the header unchanged. It also
	 * picks the buy button's state from the bean's status code.
	 */
	private void onRefreshView(MarkDetailBean mDetailBean) {

		if (mDetailBean != null) {
			tvProjectTitle.setText(mDetailBean.name);
			// Rate is shown with two decimals, for example 8.5 becomes "8.50".
			vRate.setText(String.format("%.2f", mDetailBean.rate));// 利率
			vReduceDays.setText("投资期限 " + mDetailBean.cycle + "天");
			tvEndTime.setText(mDetailBean.repayTime);// 还款时间
			tvStartTime.setText(mDetailBean.saleTime);// 起款时间
			tvIntroduce.setText(mDetailBean.intro);// 介绍
			// The arrow next to each row is shown only when there is text to open, matching the
			// empty checks in onClick for those rows.
			if (TextUtils.isEmpty(mDetailBean.repayRemark)) {
				iv_back_money.setVisibility(View.GONE);
			} else {
				iv_back_money.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(mDetailBean.intro)) {
				iv_fangxiang.setVisibility(View.GONE);
			} else {
				iv_fangxiang.setVisibility(View.VISIBLE);
			}
			tvBuyCount.setText(Html.fromHtml(String.format("<font color='#FF7029'>%s</font>人", mDetailBean.tenderTimes))); // 购买人数%s人
			vMinLimit.setText(Html.fromHtml(String.format("起投金额 <font color='#FF7029'>%s</font>元", mDetailBean.baseMoney)));// 起投金额
			// Must run after mDetailBean is set; it lays out the percent label above the progress
			// bar.
			initPercent();

			DecimalFormat df = new DecimalFormat("#,###");
			tvAmount.setText(Html.fromHtml(String.format("融资金额 <font color='#999999'>%s</font>元", df.format(mDetailBean.money))));// 融资金额

			// Remaining amount is total minus collected; for example money 100000 and collMoney
			// 25000 display as "75,000".
			long able = mDetailBean.money - mDetailBean.collMoney;
			tvLeave.setText(Html.fromHtml(String.format("剩余总额 <font color='#FF7029'>%s</font>元", df.format(able))));// 剩余金额
			increaseProgressBar.setProgressWithOutAnim(Utils.getPrcess(mDetailBean.collMoney, mDetailBean.money));

			// Statuses 29, 30, 48 and 49 disable buying and show the sold-out label; status 40
			// shows a different label in a different gray. Every other status enables the button.
			if (mDetailBean.status == 29 || mDetailBean.status == 30 || mDetailBean.status == 48 || mDetailBean.status == 49) {
				tv_detail_buy.setEnabled(false);
				tv_detail_buy.setText("已募罄");
				tv_detail_buy.setBackgroundColor(getResources().getColor(R.color.fw_gray));
			} else if (mDetailBean.status == 40) {
				tv_detail_buy.setText("已还款");
				tv_detail_buy.setEnabled(false);
				tv_detail_buy.setBackgroundColor(getResources().getColor(R.color.gray_txt));
			} else {
				tv_detail_buy.setEnabled(true);
				tv_detail_buy.setText("立即购买");
				tv_detail_buy.setBackgroundColor(getResources().getColor(R.color.color_main));
			}

			// When there is no activity text, the whole parent row of project_content is hidden,
			// not just the text.
			if (!TextUtils.isEmpty(mDetailBean.act)) {
				project_content.setText(mDetailBean.act);
				((View) project_content.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) project_content.getParent()).setVisibility(View.GONE);
			}

		}

	}

	/*
	 * 获取投资列表详情
	 */
	private void getDataDetails() {
		// Both values go in as strings; the "device" value is fixed at "1".
		Map<String, String> params = new HashMap<String, String>();
		params.put("subjId", mId + "");
		params.put("device", "1");
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.PROJECT_DETAIL, Utils.generateRequestParams(params), new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException exception, String message) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Utils.setSeesionId is given the client before the body is parsed, so it runs
					// even when the body turns out not to be valid JSON.
					Utils.setSeesionId(http);
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					System.out.println(responseInfo.result);
					boolean success = jsonObject.getBoolean("success");
					// When success is false, the server's resultMsg is shown and the screen keeps
					// whatever it already displays.
					if (!success) {
						String msg = jsonObject.getString("resultMsg");
						Toaster.showLong(mActivity, msg);
					} else {
						Gson gson = new Gson();
						// Only the "data" object is parsed into the bean. A null result sends no
						// message, so the previous bean stays in place.
						MarkDetailBean mDetailBean = gson.fromJson(jsonObject.getString("data"), MarkDetailBean.class);
						if (mDetailBean != null) {
							Message message = new Message();
							message.what = GET_BASE_INFO_SUCCESS;
							message.obj = mDetailBean;
							myHandler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Places the percent label over the progress bar by setting its left margin. The margin is a
	 * share of the container's width, and near the right end it is pinned so the text stays
	 * inside.
	 */
	private void initPercent() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvPercent.getLayoutParams();
		int chang = lyout_percent.getWidth();
		double pe = Utils.getPrcess(mDetailBean.collMoney, mDetailBean.money);
		// Counts the digits after the decimal point in the double's text form: 45.5 gives 4 - 2 -
		// 1 = 1, and 45.25 gives 2.
		int decimalDigits = String.valueOf(pe).length() - String.valueOf(pe).indexOf(".") - 1;
		int ww;

		// With two decimals the label is wider, so the pinned position moves 40 dp in from the
		// right edge instead of 35 dp.
		if (decimalDigits == 1) {
			ww = chang - Util.dp2px(mContext, 35);
		} else if (decimalDigits == 2) {
			ww = chang - Util.dp2px(mContext, 40);
		} else {
			ww = chang - Util.dp2px(mContext, 35);
		}
		// From 88 to 100 the label is pinned at ww. Below 88 it follows the progress, for example
		// width 1000 and pe 45.5 give a margin of 455. Values outside 0 to 100 leave the margin as
		// it was.
		if (pe >= 88 && pe <= 100)
			lp.leftMargin = ww;
		else if (pe >= 0 && pe < 88) {
			lp.leftMargin = (int) (chang * pe / 100);
		}
		if (pe == 0) {
			tvPercent.setTextColor(Color.parseColor("#999999"));
		} else {
			tvPercent.setTextColor(getResources().getColor(R.color.color_main));
		}
		tvPercent.setText(String.format("%s%%", formatNumber(pe)));

	}

	/**
	 * Adds grouping and up to five decimals, dropping trailing zeros: 12345.678 gives "12,345.678"
	 * and 45.0 gives "45".
	 */
	public String formatNumber(double number) {
		DecimalFormat df = new DecimalFormat("#,###.#####");
		return df.format(number);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Details are reloaded every time the screen returns to the foreground, so amounts and
		// button state are current again after leaving the screen.
		getDataDetails();

	}

	public void onClick(View v) {
		// Every tap, including the calculator and info rows, is ignored until the first detail
		// load has stored a bean.
		if (mDetailBean != null) {
			switch (v.getId()) {
			case R.id.iv_detail_calc1:
				CalculatorDialog dialog = new CalculatorDialog(mContext, mDetailBean);
				dialog.show();
				break;
			case R.id.tv_detail_buy:

				user = UserService.get(ProjectDetailsActivity.this);
				// A non-null phone number is treated as logged in. Otherwise the login screen
				// opens with PROJECT_RESULT_CODE so that onActivityResult reloads the user.
				if (!Utils.isNull(user.getTelNum())) {
					// Checks run in order: pay password not set, then real name not verified, then
					// the beginner-project limit; only a user passing all three reaches
					// InvestActivity.
					if ("0".equals(user.getBizSet())) {
						showPopupWindowCenterSuccessPayPwd();
					} else if ("0".equals(user.getRealStatus())) {
						SettingRealNameDialog settingealNameDialog = new SettingRealNameDialog(ProjectDetailsActivity.this);
						settingealNameDialog.setOnRealNameClickListener(new SettingRealNameDialog.OnRealNameClickListener() {

							@Override
							public void onRealClick() {
								Intent intent = new Intent(ProjectDetailsActivity.this, BankBindingActivity.class);
								// Bank binding is opened for a result, so when it returns
								// getUserDetail refreshes the realStatus that this check reads.
								startActivityForResult(intent, Constants.PROJECT_RESULT_CODE);
							}
						});
						settingealNameDialog.show();
					} else {
						// Project type 0 can be bought only once; hasBuyNew comes from the last
						// merged user-detail response.
						if (mDetailBean.type == 0 && user.isHasBuyNew()) {
							//0表示 新手标
							Toaster.showLong(this, "您已经购买新手标");
							return;
						}
						Intent intent = new Intent(this, InvestActivity.class);
						// The whole bean is passed as an extra, so InvestActivity works from this
						// snapshot rather than loading it again.
						intent.putExtra("MarkDetailBean", mDetailBean);
						startActivity(intent);
						
					}
				} else {
					Toaster.showLong(this, "未登录,请先登录");
					Intent intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, Constants.PROJECT_RESULT_CODE);
				}
				break;
			case R.id.project_content:
				Intent i = new Intent();
				i.setClass(this, WebViewActivity.class);
				// Opens the activity link of the current bean in the in-app web view.
				i.putExtra("webUrl", mDetailBean.actLink);
				startActivity(i);
				break;
			case R.id.relayout_count:
				Intent intent = new Intent(this, InvestmentRecordActivity.class);
				// The record screen gets the project id as a string under "subjId".
				intent.putExtra("subjId", mDetailBean.subjId+"");
				startActivity(intent);
				break;
			case R.id.relayout_introduce:
				// The intro screen opens only when there is intro text, matching the arrow hidden
				// in onRefreshView.
				if (!TextUtils.isEmpty(mDetailBean.intro)) {
					Intent introduceIntent = new Intent(this, BankMoneyActivity.class);
					introduceIntent.putExtra("title", "项目介绍");
					introduceIntent.putExtra("content", mDetailBean.intro);
					startActivity(introduceIntent);
				}
				break;
			case R.id.relayout_img:
				if (!Utils.isNull(mDetailBean)) {
					Intent pactIntent = new Intent(this, PactListActivity.class);
					// The pact list gets the project id as a string, under the key "subjectId".
					pactIntent.putExtra("subjectId", mDetailBean.subjId+"");
					startActivity(pactIntent);
				}
				break;
			case R.id.layout_back_money:
				// Opens the repayment-source text in the same text screen as the intro, with a
				// different title.
				if (!TextUtils.isEmpty(mDetailBean.repayRemark)) {
					Intent repayIntent = new Intent(this, BankMoneyActivity.class);
					repayIntent.putExtra("title", "还款来源");
					repayIntent.putExtra("content", mDetailBean.repayRemark);
					startActivity(repayIntent);
				}

				break;
			}
		}
	}

	/**
	 * 引导设置支付密码
	 */
	private void showPopupWindowCenterSuccessPayPwd() {

		// The window is kept in a field so itemClickPayPwd can dismiss it; it is shown centered
		// over the showPop view.
		payPwdWindow = new PopupWindowCenterToSetPwdSuccess(mActivity, itemClickPayPwd, getString(R.string.paypassworddialog));
		payPwdWindow.showAtLocation((View) mActivity.findViewById(R.id.showPop), Gravity.CENTER, 0, 0);
	}

	// 引导设置支付密码
	private View.OnClickListener itemClickPayPwd = new OnClickListener() {
		// Only the rltGo view reacts: it opens pay-password setup and closes the window. Other
		// clicks on the window are ignored.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rltGo:
				startActivity(new Intent(mActivity, MyPayPwdSetActivity.class));
				payPwdWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so even a cancelled login or bank binding reloads the
		// user details.
		switch (requestCode) {
		case Constants.PROJECT_RESULT_CODE:
			getUserDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求用户信息
	 */
	private void getUserDetail() {
		// Runs only for a logged-in user, with a non-null phone number; the token is sent only
		// when one is stored.
		User user = UserService.get(ProjectDetailsActivity.this);
		if (!Utils.isNull(user.getTelNum())) {
			Map<String, String> params = new HashMap<String, String>();
			if (!Utils.isNull(user.getToken())) {
				params.put("token", user.getToken());
			}
			params.put("device", "1");
			final HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_USER_DETAIL_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(HttpException exception, String message) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Utils.setSeesionId(http);
					System.out.println("个人中心数据=" + responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						boolean success = jsonObject.getBoolean("success");
						if (success) {
							Gson gson = new Gson();
							// Unlike the detail request, the whole response body is parsed, and
							// only when success is true. On false, nothing is stored and no
							// message is sent.
							resultUserdetail = gson.fromJson(responseInfo.result, ResultUserDetail.class);
							Message message = new Message();
							message.what = GET_USER_INFO_SUCCESS;
							// The message carries no object; the handler reads resultUserdetail,
							// which was assigned just above.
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
