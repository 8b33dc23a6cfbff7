/*
 * Shows one investment's details, identified by the "investId" extra, by requesting them from the
 * server when the screen is created. The reply is parsed into resultMyEntity and a handler message
 * fills the text views. The contract row opens a web page built from the user's token and the
 * loaded investId. A vertical swipe longer than 150 hides the keyboard.
 */
package com.belveto.ui.Mine.MyInvestment;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.invest.ResultMyInvestDetail;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.utils.DateUtils;
import com.belveto.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的投资的详情
 * 
 */

public class InvestMentDetailActivity extends BaseActivity implements
        View.OnClickListener {

	/**
	 * The only message code handled, sent once the detail reply has parsed.
	 */
	private static final int MSG_WHAT_GETDETAIL_SUCCESS = 0x01;
	private ImageView ivBack;
	private TextView tvName, tvTime, tvMoney, tvEaring, tvRate, tvRepayDate,
			tvPayRed;
	private RelativeLayout rltCkPost;
	private ResultMyInvestDetail resultMyEntity;
	private String investId;
	// 手指按下时的纵坐标
	private int touchDownY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_invest_detail);

		// Must be read before initData, since getInvestDetail sends it as a parameter.
		investId = getIntent().getStringExtra("investId");
		initView();
		initData();
	}

	private void initData() {
		getInvestDetail();
	}

	/**
	 * Fills the views from resultMyEntity; if the reply or its data is missing, the views keep
	 * their layout defaults.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_WHAT_GETDETAIL_SUCCESS:
				// 对象判空处理
				if (Utils.isNull(resultMyEntity)) {

				} else if (Utils.isNull(resultMyEntity.getData())) {

				} else {
					// 项目名称
					setTextView(tvName, resultMyEntity.getData().getSubjName(),
							null, null);
					// 出借金额
					if (!Utils.isNull(resultMyEntity.getData().getMoney())) {
						// Money arrives as a string and is parsed to a double, then formatted with
						// DateUtils.oidSaveTwoDian; the null check keeps parseDouble from seeing
						// null.
						setTextView(tvMoney, DateUtils.oidSaveTwoDian(Double
								.parseDouble(resultMyEntity.getData()
										.getMoney())), null, null);
					}
					// 出借时间
					setTextView(tvTime,
							resultMyEntity.getData().getInvestTime(), null,
							null);
					// 预收收益
					if (!Utils.isNull(resultMyEntity.getData().getInterest())) {
						// Interest follows the same parse-and-format path as money.
						setTextView(tvEaring,
								DateUtils.oidSaveTwoDian(Double
										.parseDouble(resultMyEntity.getData()
												.getInterest())), null, null);
					}
					// 使用红包
					setTextView(tvPayRed, resultMyEntity.getData()
							.getCouponValue(), null, null);
					// 年化收益
					setTextView(tvRate, resultMyEntity.getData().getRate(),
							null, "%");
					// 结束时间
					setTextView(tvRepayDate, resultMyEntity.getData()
							.getRepayTime(), null, null);
				}

				break;
			}
		}

	};

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvName = (TextView) findViewById(R.id.tvName);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
		tvPayRed = (TextView) findViewById(R.id.tvPayRed);
		tvEaring = (TextView) findViewById(R.id.tvEaring);
		tvRate = (TextView) findViewById(R.id.tvRate);
		tvRepayDate = (TextView) findViewById(R.id.tvRepayDate);
		rltCkPost = (RelativeLayout) findViewById(R.id.rltCkPost);

		ivBack.setOnClickListener(this);

		// Works only after the detail has loaded and the stored user has a phone number; otherwise
		// the tap does nothing.
		rltCkPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 对象判空处理
				if (Utils.isNull(resultMyEntity)) {

				} else if (Utils.isNull(resultMyEntity.getData())) {

				} else {

					User user = UserService
							.get(InvestMentDetailActivity.this);
					// 说明已经登录了
					if (!Utils.isNull(user.getTelNum())) {
						// The contract URL uses the investId from the loaded detail, not the
						// intent extra, and puts the token in shareToken.
						String outUrl = ConfigData.WEB + "/purchaseContract.html?"
								+ "shareToken=" + user.getToken() + "&investId="
								+ resultMyEntity.getData().getInvestId();
						Intent intent = new Intent();
						intent.setClass(InvestMentDetailActivity.this,
								WebViewActivity.class);
						intent.putExtra("webUrl", outUrl);
						startActivity(intent);
					}

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// The back icon uses clickBack.
			clickBack();
			break;

		default:
			break;
		}

	}

	/**
	 * investId and device are always sent, but the token is sent only when the stored user has a
	 * phone number.
	 */
	private void getInvestDetail() {
		User user = UserService.get(InvestMentDetailActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("device", "1");
		params.put("investId", investId);
		if (!Utils.isNull(user.getTelNum())) {
			params.put("token", user.getToken());
		}
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.INVEST_DETAIL,
				Utils.generateRequestParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// A failure only shows a toast chosen by connectivity; the views keep
						// whatever they showed before.
						if (HttpUtil.detect(InvestMentDetailActivity.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSeesionId(http);
						// The loading dialog closes before parsing, so it also closes when parsing
						// throws.
						UIHelper.closeLoadingDialog();
						System.out.println("获取理财详情页json结果="
								+ responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							boolean success = jsonObject.getBoolean("success");
							// A false success flag logs and shows resultMsg when present, and the
							// handler gets no message.
							if (!success) {
								LogUtils.e("获取失败");
								// 处理失败的结果
								String msg = jsonObject.getString("resultMsg");
								if (!Utils.isNull(msg)) {
									InvestMentDetailActivity.this.showToast(msg);
								}
							} else {
								LogUtils.e("获取详情成功");
								Gson gson = new Gson();
								// The whole body is mapped onto ResultMyInvestDetail, and the
								// handler is then told to fill the views.
								resultMyEntity = gson.fromJson(
										responseInfo.result,
										ResultMyInvestDetail.class);
								Message message = new Message();
								message.what = MSG_WHAT_GETDETAIL_SUCCESS;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 
	 * <p>
	 * <li>隐藏键盘</li>
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Stores the Y position on press and compares it with the Y position on release.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 当手指按下的时候
			touchDownY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP: // 当手指离开的时候
			int upY = (int) event.getY();
			// Example: pressing at 100 and releasing at 300 gives a distance of 200, which is over
			// 150, so the keyboard hides; a distance of 150 or less keeps it.
			if ((Math.abs(upY - touchDownY)) > 150) {
				hideKeyboard();
			}
			break;
		}
		// Always returns false, so the touch is never marked as consumed.
		return false;
	}

}
