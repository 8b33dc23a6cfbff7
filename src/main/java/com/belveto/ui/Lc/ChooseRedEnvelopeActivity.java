/*
 * Shows a paged list of red envelopes fetched by POST with status "0", and returns the one the
 * user taps to the calling screen as an activity result. onCreate binds the views, then initData
 * sends the page-1 request. Each successful response is parsed into resultMyCouponOkEntity and a
 * Handler message is posted: page 1 replaces listRed, while later pages are appended.
 * nowCurrentage is shared by the load-more listener and the failure callback to track which page
 * was last requested. Requests go out asynchronously, so the adapter created right after the first
 * request exists before the handler uses it.
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
import com.belveto.constans.Constants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.belveto.adapter.LLMyChooseRedEnvelopeListAdapter;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.product.redenvelope.ResultRedEnvelopeToCheckEntity;
import com.belveto.entity.product.redenvelope.ResultRedEnvelopeToCheckEntity1;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRedEnvelopeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Backing list passed to the adapter; the handler clears or appends to it, then calls change.
	 */
	private List<ResultRedEnvelopeToCheckEntity1> listRed = new ArrayList<>();
	private CustomListView lvProductProject;
	private LLMyChooseRedEnvelopeListAdapter myCouponOkAdapter;
	private TextView tvLoad;
	/**
	 * 1-based number of the last page requested. It is reset to 1 whenever a first-page result
	 * arrives.
	 */
	private int nowCurrentage = 1;
	private ImageView ivBack;
	private RelativeLayout rltDefault;
	/**
	 * Most recent parsed response. It is written in onSuccess and read by the handler and the
	 * load-more listener when they run.
	 */
	private ResultRedEnvelopeToCheckEntity resultMyCouponOkEntity;
	private TextView tvTitle;
	private User user;
	
	/** 获取到信息 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConfigData.PAGE_NUM_ONE:// 获取到信息
				// If the entity or its data is missing, the empty view is shown and listRed is
				// left as it was. From the clear below onward, a missing or empty list leaves
				// listRed emptied.
				if (Utils.isNull(resultMyCouponOkEntity)) {
					rltDefault.setVisibility(View.VISIBLE);
					break;
				}
				if (Utils.isNull(resultMyCouponOkEntity.getData())) {
					rltDefault.setVisibility(View.VISIBLE);
					break;
				}

				listRed.clear();
				if (Utils.isNull(resultMyCouponOkEntity.getData().getList())) {
					rltDefault.setVisibility(View.VISIBLE);
					break;
				}
				if (Utils.isEqualsZero(resultMyCouponOkEntity.getData().getList().size())) {
					rltDefault.setVisibility(View.VISIBLE);
					break;
				}
				rltDefault.setVisibility(View.GONE);
				listRed.addAll(resultMyCouponOkEntity.getData().getList());
				myCouponOkAdapter.change((ArrayList<ResultRedEnvelopeToCheckEntity1>) listRed);
				// A page-1 result restarts paging. For example, after a refresh from page 3 the
				// next load-more asks for page 2.
				nowCurrentage = 1;
				// Both the refresh and load-more indicators are closed after a 1.5 second delay.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lvProductProject.onRefreshComplete();
						lvProductProject.onLoadMoreComplete();
					}
				}, 1500);

				// A load-more listener is installed only when there is more than one page. Because
				// it reads totalPages from the field each time it runs, a newer response's page
				// info is used.
				if (resultMyCouponOkEntity.getData().getPage().getTotalPages() > 1) {
					lvProductProject.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

						@Override
						public void onLoadMore() {
							// Example: with totalPages 3 and nowCurrentage 3, a "no more" toast is
							// shown and no request is made.
							if (nowCurrentage >= resultMyCouponOkEntity.getData().getPage().getTotalPages()) {
								Toast.makeText(ChooseRedEnvelopeActivity.this, "没有更多了！", Toast.LENGTH_LONG).show();
								lvProductProject.onLoadMoreComplete();
							} else {
								// The counter is advanced before the request; a failed request
								// rolls it back, so the same page is asked again.
								nowCurrentage = nowCurrentage + 1;
								getCouponPageList(nowCurrentage + "");
							}
						}
					});
				}
				break;
			// Later pages are appended without clearing the list or touching the empty view.
			case ConfigData.PAGE_NUM_ONE_MORE:// 获取到信息
				if (Utils.isNull(resultMyCouponOkEntity)) {
					break;
				}
				if (Utils.isNull(resultMyCouponOkEntity.getData())) {
					break;
				}
				if (Utils.isNull(resultMyCouponOkEntity.getData().getList())) {
					break;
				}
				listRed.addAll(resultMyCouponOkEntity.getData().getList());
				myCouponOkAdapter.change((ArrayList<ResultRedEnvelopeToCheckEntity1>) listRed);
				lvProductProject.onLoadMoreComplete();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_my_choosered_list);
		// The user is read here and read again before every request.
		user = UserService.get(this);
		initView();
		initData();
	}

	private void initData() {
		getCouponPageList(nowCurrentage + "");
		myCouponOkAdapter = new LLMyChooseRedEnvelopeListAdapter(this, (ArrayList<ResultRedEnvelopeToCheckEntity1>) listRed);
		lvProductProject.setAdapter(myCouponOkAdapter);
		lvProductProject.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always asks for page 1, which goes to PAGE_NUM_ONE and so replaces the
				// whole list.
				getCouponPageList("1");
				lvProductProject.onRefreshComplete();
			}
		});
		lvProductProject.setOnItemClickListener(this);
	}

	private void initView() {
		rltDefault = (RelativeLayout) findViewById(R.id.rltDefault);
		tvLoad = (TextView) findViewById(R.id.tvLoad);
		tvLoad.setOnClickListener(this);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择红包");

		lvProductProject = (CustomListView) findViewById(R.id.customListView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// The back icon finishes without setting a result.
			finish();
			break;
		}
	}

	/**
	 * 获取待使用红包列表
	 * 
	 * @param currentPage
	 */
	private void getCouponPageList(final String currentPage) {
		Map<String, String> params = new HashMap<String, String>();
		user=UserService.get(this);
		// The token comes from the stored user, status is fixed at "0", and the page number is
		// sent as a string.
		params.put("token", user.getToken());
		params.put("status", "0");
		params.put("page", currentPage);
		params.put("device", "1");
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.ORDER_SHOW_COUPON,
				Utils.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						// Only pages above 1 roll the counter back. For example, a failed "3" sets
						// nowCurrentage to 2, so the next load-more asks for 3 again.
						if (Double.parseDouble(currentPage) > 1) {
							nowCurrentage = nowCurrentage - 1;
						}
						lvProductProject.onLoadMoreComplete();
						// HttpUtil.detect's result decides which message is shown.
						if (HttpUtil.detect(ChooseRedEnvelopeActivity.this)) {
							UIHelper.show(ChooseRedEnvelopeActivity.this, "连接中，请稍后！");
						} else
							UIHelper.show(ChooseRedEnvelopeActivity.this, "请检查你的网络");
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The empty view is hidden on any HTTP success, before the success flag is
						// checked. The handler may show it again.
						rltDefault.setVisibility(View.GONE);
						Utils.setSeesionId(http);
						System.out.println("待使用红包json=" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean success = jsonObject.getBoolean("success");
							// When success is false, resultMsg is shown if it is not empty. No
							// message is posted, so the list stays unchanged.
							if (!success) {
								String msg = jsonObject.getString("resultMsg");
								if (!Utils.isNull(msg)) {
									Toaster.showLong(ChooseRedEnvelopeActivity.this, msg);
								}
							} else {
								Gson gson = new Gson();
								resultMyCouponOkEntity = gson.fromJson(responseInfo.result, ResultRedEnvelopeToCheckEntity.class);
								// The page string decides the handler branch: "1" replaces the
								// list and anything above 1 appends to it.
								if (Double.parseDouble(currentPage) > 1) {
									Message message = new Message();
									message.what = ConfigData.PAGE_NUM_ONE_MORE;
									myHandler.sendMessage(message);
								} else {
									Message message = new Message();
									message.what = ConfigData.PAGE_NUM_ONE;
									myHandler.sendMessage(message);
								}
							}
						} catch (JSONException e) {
							// A JSONException, such as a missing "success" key, is only printed,
							// and nothing is posted.
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// List positions are shifted down by one to index listRed. For example, position 3 selects
		// index 2, and position 0 stays at index 0.
		position = position > 0 ? position - 1 : position;
		ResultRedEnvelopeToCheckEntity1 resultRedEnvelopeToCheckEntity1 = listRed.get(position);
		Intent intent=new Intent();
		// The id, value and limitMoney (parsed to double) go back to the caller under
		// COUPON_RESULT_CODE, then the screen closes.
		intent.putExtra("result", resultRedEnvelopeToCheckEntity1.getId());
		intent.putExtra("resultName", resultRedEnvelopeToCheckEntity1.getValue());
		intent.putExtra("redmoney", Double.parseDouble(resultRedEnvelopeToCheckEntity1.getLimitMoney()));
		setResult(Constants.COUPON_RESULT_CODE, intent);
		finish();
    }

}
