/*
 * Shows the user's withdrawal records as a pull-to-refresh list that grows one page at a time.
 * getpageProductProject posts page, token and device, and onSuccess stores the parsed reply in
 * resultMyEntity. It then sends myHandler either PAGE_NUM_ONE, which rebuilds investslist, or
 * PAGE_NUM_ONE_MORE, which appends to it. nowCurrentage is shared by the load-more listener and
 * the failure paths, which step it back so that a failed page is asked for again. Startup,
 * pull-to-refresh and the tvLoad retry view all request page 1.
 */
package com.belveto.ui.Mine.WithdrawCash;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.LLMyWithdrawCashAdapter;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.invest.ResultMyWithdrawCash1;
import com.belveto.entity.invest.ResultMyWithdrawCashData;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for tvLoad; the back image uses its own listener.
 */
public class WithdrawCashListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Custom list whose refresh and load-more states end only through onRefreshComplete and
	 * onLoadMoreComplete.
	 */
	private CustomListView lvTheme;
	/**
	 * Row data given to the adapter at construction and again through change; it is changed in
	 * place and never replaced.
	 */
	private List<ResultMyWithdrawCash1> investslist = new ArrayList<ResultMyWithdrawCash1>();
	private LLMyWithdrawCashAdapter llMyholdAdapter;
	/**头部*/
	private ImageView ivBack;
	/**加载*/
	private LinearLayout rltDefault;
	private TextView tvFailure;
	private TextView tvLoad;
	private User user;
	/**
	 * Holds whichever reply was parsed last; it is set before the handler message is sent and read
	 * again when load-more fires.
	 */
	private ResultMyWithdrawCashData resultMyEntity;
	/**
	 * Page last requested through load-more, stepped back when that request fails; reset to 1
	 * whenever a first page arrives.
	 */
	private int nowCurrentage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_withdrawcash_list);
		initView();
		initData();
	}

	/**
	 * 加载布局
	 */
	private void initView() {
		rltDefault = (LinearLayout) findViewById(R.id.rltDefault);
		tvFailure = (TextView) findViewById(R.id.tvFailure);
		tvLoad = (TextView) findViewById(R.id.tvLoad);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		lvTheme = (CustomListView) findViewById(R.id.lvTheme);
		// The ArrayList cast holds only because the field is created as an ArrayList.
		llMyholdAdapter = new LLMyWithdrawCashAdapter(this,
				(ArrayList<ResultMyWithdrawCash1>) investslist);
		lvTheme.setAdapter(llMyholdAdapter);
		lvTheme.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Requests page 1 after 1500 ms and closes the refresh state straight away; the
				// reply is handled later through myHandler.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getpageProductProject("1");
						lvTheme.onRefreshComplete();
					}
				}, 1500);
			}
		});
		tvLoad.setOnClickListener(this);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
	}

	/**
	 * 初始化数据
	 */

	private void initData() {
		// Starts at page "1" because nowCurrentage begins at 1, so the first reply rebuilds the
		// list.
		getpageProductProject(nowCurrentage + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLoad:
			// A retry reloads from page 1 and replaces the rows once the reply succeeds.
			getpageProductProject("1");
			break;

		default:
			break;
		}
	}

	/**
	 * Built on the main thread with the activity, so its view updates run there; it uses the
	 * shared resultMyEntity, not the message contents.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A null reply or null data returns before clearing, so earlier rows remain under the
			// default view.
			case ConfigData.PAGE_NUM_ONE:
				// 如果数据为空，则返回
				if (Utils.isNull(resultMyEntity)) {
					rltDefault.setVisibility(View.VISIBLE);
					return;
				}
				// 如果分页为空，则返回
				if (Utils.isNull(resultMyEntity.getData())) {
					rltDefault.setVisibility(View.VISIBLE);
					return;
				}

				// 加载数据
				investslist.clear();
				llMyholdAdapter.notifyDataSetChanged();
				if (Utils.isNull(resultMyEntity.getData().getList())) {

					rltDefault.setVisibility(View.VISIBLE);

					return;
				}
				// 没有数据的时候
				if (Utils.isEqualsZero(resultMyEntity.getData().getList().size())) {
					rltDefault.setVisibility(View.VISIBLE);
					return;
				}
				rltDefault.setVisibility(View.GONE);
				investslist.addAll(resultMyEntity.getData().getList());
				llMyholdAdapter
						.change((ArrayList<ResultMyWithdrawCash1>) investslist);
				// 准备加载更多
				nowCurrentage = 1;
				// Ends the refresh and load-more states 1.5 s after the rows appear.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lvTheme.onRefreshComplete();
						lvTheme.onLoadMoreComplete();
					}
				}, 1500); // 1.5秒后收起下拉刷新
				// 【如果总页数大于1】
				if (resultMyEntity.getData().getPage().getTotalPages() > 1) {
					lvTheme.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
						@Override
						public void onLoadMore() {
							// With 4 total pages, pulls ask for "2", "3" and "4"; at 4 >= 4 a pull
							// shows the toast and sends no request.
							if (nowCurrentage >= resultMyEntity.getData()
									.getPage().getTotalPages()) {
								Toast.makeText(WithdrawCashListActivity.this,
										"没有更多了！", Toast.LENGTH_LONG).show();
								lvTheme.onLoadMoreComplete();

							} else {
								nowCurrentage++;
								getpageProductProject(nowCurrentage + "");
							}
						}
					});
				}

				break;
			// Adds a later page after the existing rows; an empty page changes nothing but still
			// ends load-more.
			case ConfigData.PAGE_NUM_ONE_MORE:

				// 如果数据为空，则返回
				if (Utils.isNull(resultMyEntity)) {
					return;
				}
				// 如果分页为空，则返回
				if (Utils.isNull(resultMyEntity.getData())) {
					return;
				}

				// 加载数据
				if (Utils.isNull(resultMyEntity.getData().getList())) {
					return;
				}
				investslist.addAll(resultMyEntity.getData().getList());
				llMyholdAdapter
						.change((ArrayList<ResultMyWithdrawCash1>) investslist);
				lvTheme.onLoadMoreComplete();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 请求提现记录
	 * 
	 * @param currentPage 页码
	 */
	private void getpageProductProject(final String currentPage) {
		// UserService is read on each call, so the token sent is the current one; device is fixed
		// at "1".
		Map<String, String> params = new HashMap<String, String>();
		user = UserService.get(WithdrawCashListActivity.this);
		params.put("page", currentPage);
		params.put("token", user.getToken());
		params.put("device", "1");
		// One client per request; the same instance is passed to Utils.setSeesionId when a reply
		// arrives.
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ConfigData.HOST + URLConstants.MY_TIXIAN_CASH_LIST_HOLD,
				Utils.generateRequestParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Either way the default view shows the same failure text; HttpUtil.detect
						// only picks the toast.
						if (HttpUtil.detect(WithdrawCashListActivity.this)) {
							UIHelper.show(WithdrawCashListActivity.this,
									"连接中，请稍后！");
							rltDefault.setVisibility(View.VISIBLE);
							tvFailure.setText("网络连接失败");
						} else {
							UIHelper.show(WithdrawCashListActivity.this,
									"请检查你的网络");
							rltDefault.setVisibility(View.VISIBLE);
							tvFailure.setText("网络连接失败");
						}
						UIHelper.closeLoadingDialog();
						// A failed load-more ends its state and asks the same page again next time.
						if (Double.parseDouble(currentPage) > 1) {
							// For example, a failure on page "2" sets nowCurrentage to 1, and the
							// next pull asks for "2" again.
							nowCurrentage = Integer.parseInt(currentPage) - 1;
							lvTheme.onLoadMoreComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Hidden as soon as any reply arrives; an empty first page shows it again
						// in the handler.
						rltDefault.setVisibility(View.GONE);

						Utils.setSeesionId(http);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(
									responseInfo.result);
							System.out.println("投资json="
									+ responseInfo.result);
							// A missing or non-boolean success field throws JSONException, which
							// is handled in the catch.
							Boolean success = jsonObject.getBoolean("success");
							// On success false the server's resultMsg is shown and a load-more ends
							// as failed; resultMyEntity and the list stay unchanged.
							if (!success) {
								if (Double.parseDouble(currentPage) > 1) {
									nowCurrentage = Integer.parseInt(currentPage) - 1;
									lvTheme.onLoadMoreComplete();
								}
								String msg = jsonObject
										.getString("resultMsg");
								if (!Utils.isNull(msg)) {
									Toaster.showLong(
											WithdrawCashListActivity.this, msg);

								}
							} else {
								Gson gson = new Gson();
								// The body is parsed a second time into the entity, overwriting
								// resultMyEntity for load-more replies too.
								resultMyEntity = gson.fromJson(
										responseInfo.result,
										ResultMyWithdrawCashData.class);
								// 判断是否请求更多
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
							e.printStackTrace();
							if (Double.parseDouble(currentPage) > 1) {
								nowCurrentage = Integer.parseInt(currentPage) - 1;
								lvTheme.onLoadMoreComplete();
							}
						}

					}

				});
	}
}
