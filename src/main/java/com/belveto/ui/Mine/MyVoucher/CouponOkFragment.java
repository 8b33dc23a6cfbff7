/*
 * Loads pages of ResultRedEnvelopeToCheckEntity1 records with POST requests to ConfigData.HOST
 * plus URLConstants.ORDER_SHOW_COUPON, sending status "0", and shows them in a CustomListView that
 * supports pull-to-refresh and load-more. getCouponPageList sends each request, and its callback
 * stores the parsed reply in resultMyCouponOkEntity before posting PAGE_NUM_ONE or
 * PAGE_NUM_ONE_MORE to myHandler, which replaces or extends vipCardlist and updates the adapter.
 * nowCurrentage holds the last requested page: the load-more listener raises it, and a failed
 * later page lowers it. onCreateView calls initView, which builds the views and adapter the
 * callbacks use, before initData sends the first request.
 */
package com.belveto.ui.Mine.MyVoucher;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.belveto.adapter.LLMyCouponOkAdapter;
import com.belveto.base.BaseFragment;
import com.belveto.entity.User;
import com.belveto.entity.product.redenvelope.ResultRedEnvelopeToCheckEntity;
import com.belveto.entity.product.redenvelope.ResultRedEnvelopeToCheckEntity1;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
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

/**
 * 待使用红包
 */
public class CouponOkFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener
{

	private View mMainView;

	private LinearLayout rltDefault;
	private TextView tvFailure, tvLoad;

	private CustomListView lvTheme;

	private LLMyCouponOkAdapter myCouponOkAdapter;

	/**
	 * Hidden in initView and not shown again anywhere in this class.
	 */
	private RelativeLayout rltUnUseCoupon;

	private User user;
	private ResultRedEnvelopeToCheckEntity resultMyCouponOkEntity;

	/**
	 * This is the same list object given to myCouponOkAdapter; the handler clears and refills it
	 * in place rather than replacing it.
	 */
	private List<ResultRedEnvelopeToCheckEntity1> vipCardlist = new ArrayList<ResultRedEnvelopeToCheckEntity1>();

	/**
	 * One-based index of the last page requested. A first-page result resets it to 1.
	 */
	private int nowCurrentage = 1;

	/**
	 * Reads resultMyCouponOkEntity, which onSuccess assigns just before sending each message.
	 */
	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// For a first page, a missing result, data or list, or an empty list, leaves
			// rltDefault visible; only a non-empty list replaces the rows.
			case ConfigData.PAGE_NUM_ONE:
				if (Utils.isNull(resultMyCouponOkEntity))
				{
					rltDefault.setVisibility(View.VISIBLE);
				}
				else if (Utils.isNull(resultMyCouponOkEntity.getData()))
				{
					rltDefault.setVisibility(View.VISIBLE);
				}
				else
				{
					// The list is cleared before the list null and size checks, so an empty first
					// page removes old rows.
					vipCardlist.clear();
					myCouponOkAdapter.notifyDataSetChanged();
					if (Utils.isNull(resultMyCouponOkEntity.getData().getList()))
					{
						rltDefault.setVisibility(View.VISIBLE);
					}
					else
					{
						if (Utils.isEqualsZero(resultMyCouponOkEntity.getData()
								.getList().size()))
						{
							rltDefault.setVisibility(View.VISIBLE);
						}
						else
						{

							rltDefault.setVisibility(View.GONE);

							vipCardlist.addAll(resultMyCouponOkEntity.getData()
									.getList());
							myCouponOkAdapter
									.change((ArrayList<ResultRedEnvelopeToCheckEntity1>) vipCardlist);

							// Resets the count so that load-more after a refresh asks for page 2
							// next.
							nowCurrentage = 1;
							// Ends both list indicators 1.5 s after the first page is shown.
							myHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									lvTheme.onRefreshComplete();
									lvTheme.onLoadMoreComplete();
								}
							}, 1500);
							// The listener is set only when there are more pages. For example,
							// with totalPages 2, one load-more requests "2" and the next shows the
							// toast.
							if (resultMyCouponOkEntity.getData().getPage()
									.getTotalPages() > 1)
							{
								lvTheme.setOnLoadListener(new CustomListView.OnLoadMoreListener()
								{
									@Override
									public void onLoadMore()
									{
										if (nowCurrentage >= resultMyCouponOkEntity
												.getData().getPage()
												.getTotalPages())
										{
											Toast.makeText(getActivity(),
													"没有更多了！",
													Toast.LENGTH_LONG).show();
											lvTheme.onLoadMoreComplete();
										}
										else
										{
											nowCurrentage++;
											getCouponPageList(""
													+ nowCurrentage);
										}
									}
								});
							}

						}
					}
				}
				break;
			// For a later page, rows are appended. If data or list is null, nothing is appended
			// and onLoadMoreComplete is not called here.
			case ConfigData.PAGE_NUM_ONE_MORE:
				if (!Utils.isNull(resultMyCouponOkEntity)
						&& !Utils.isNull(resultMyCouponOkEntity.getData())
						&& !Utils
								.isNull(resultMyCouponOkEntity.getData().getList()))
				{
					vipCardlist.addAll(resultMyCouponOkEntity.getData()
							.getList());
					myCouponOkAdapter
							.change((ArrayList<ResultRedEnvelopeToCheckEntity1>) vipCardlist);
					lvTheme.onLoadMoreComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	public static CouponOkFragment newInstance()
	{
		CouponOkFragment fragment = new CouponOkFragment();
		return fragment;
	}

	public CouponOkFragment()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		mMainView = inflater.inflate(R.layout.ll_fragment_coupon_list, null);
		initView(mMainView);
		initData();
		return mMainView;
	}

	private void initView(View mMainView)
	{
		rltDefault = (LinearLayout) mMainView.findViewById(R.id.rltDefault);
		tvFailure = (TextView) mMainView.findViewById(R.id.tvFailure);
		tvLoad = (TextView) mMainView.findViewById(R.id.tvLoad);
		lvTheme = (CustomListView) mMainView.findViewById(R.id.lvTheme);
		myCouponOkAdapter = new LLMyCouponOkAdapter(getActivity(),
				(ArrayList<ResultRedEnvelopeToCheckEntity1>) vipCardlist);
		rltUnUseCoupon = (RelativeLayout) mMainView
				.findViewById(R.id.rltUnUseCoupon);
		// This block stays hidden for this list.
		rltUnUseCoupon.setVisibility(View.GONE);

		lvTheme.setAdapter(myCouponOkAdapter);

		// After a 1.5 s delay, this requests page 1 and ends the refresh indicator before the
		// reply arrives.
		lvTheme.setOnRefreshListener(new CustomListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{

				myHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						getCouponPageList("1");
						lvTheme.onRefreshComplete();
					}
				}, 1500);
			}
		});

		tvLoad.setOnClickListener(this);
		lvTheme.setOnItemClickListener(this);
	}

	private void initData()
	{
		// Requests the page held in nowCurrentage, which is 1 on a new instance.
		getCouponPageList("" + nowCurrentage);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.tvLoad:
			// The tvLoad button in the failure view reloads from page 1.
			getCouponPageList("1");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

	}

	/**
	 * 
	 * @param currentPage
	 *            当前页
	 */
	private void getCouponPageList(final String currentPage)
	{
		// Every request carries the token of the user read from UserService on each call, plus
		// status "0", the page and device "1".
		Map<String, String> params = new HashMap<String, String>();
		user = UserService.get(getActivity());
		params.put("token", user.getToken());
		params.put("status", "0");
		params.put("page", currentPage);
		params.put("device", "1");
		// A new HttpUtils is created per request; after a reply it is passed to
		// Utils.setSeesionId.
		final HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				ConfigData.HOST + URLConstants.ORDER_SHOW_COUPON,
				Utils.generateRequestParams(params),
				new RequestCallBack<String>()
				{
					@Override
					public void onStart()
					{
					}

					@Override
					public void onFailure(HttpException exception, String strMsg)
					{
						// A failed later page is asked again at the next load-more; a failed first
						// page shows the failure view with its reload button.
						if (Double.parseDouble(currentPage) > 1)
						{
							nowCurrentage--;
							lvTheme.onLoadMoreComplete();
						}
						else
						{
							rltDefault.setVisibility(View.VISIBLE);
							tvFailure.setText("网络连接失败");
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						// Hidden on every reply before the success flag is checked. A first page
						// with no rows shows it again through PAGE_NUM_ONE.
						rltDefault.setVisibility(View.GONE);
						Utils.setSeesionId(http);
						System.out.println("待使用红包json="
								+ responseInfo.result);
						try
						{
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);

							// A missing or non-boolean success key throws JSONException; the catch
							// prints it, and no message is sent.
							boolean success = jsonObject.getBoolean("success");
							if (!success)
							{
								// When success is false, only the server's resultMsg is shown, and
								// resultMyCouponOkEntity keeps its previous value.
								String msg = jsonObject.getString("resultMsg");
								if (!Utils.isNull(msg))
								{
									Toaster.showLong(getActivity(), msg);
								}
							}
							else
							{
								Gson gson = new Gson();
								// Gson maps the whole body into ResultRedEnvelopeToCheckEntity.
								resultMyCouponOkEntity = gson
										.fromJson(
												responseInfo.result,
												ResultRedEnvelopeToCheckEntity.class);
								// The page string is parsed as a number, so "1" replaces the rows
								// and "2" or more appends them.
								if (Double.parseDouble(currentPage) > 1)
								{
									Message message = new Message();
									message.what = ConfigData.PAGE_NUM_ONE_MORE;
									myHandler.sendMessage(message);
								}
								else
								{
									Message message = new Message();
									message.what = ConfigData.PAGE_NUM_ONE;
									myHandler.sendMessage(message);
								}
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 友盟页面统计
	 */

	@Override
	public void onResume()
	{
		super.onResume();
		// Start and end of the page are reported to MobclickAgent in onResume and onPause.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public String getPageName()
	{
		return getClass().getSimpleName();
	}
}
