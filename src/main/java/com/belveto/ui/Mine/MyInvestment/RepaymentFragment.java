/*
 * Loads pages of InvestEntity records with POST requests to ConfigData.HOST plus
 * URLConstants.MY_INVEST_LIST_REPAID and shows them in a CustomListView that supports
 * pull-to-refresh and load-more. getpageProductProject sends each request, and its callback parses
 * the reply into the shared resultMyEntity field before posting PAGE_NUM_ONE or PAGE_NUM_ONE_MORE
 * to myHandler, which replaces or extends investslist and updates the adapter. nowCurrentage is
 * shared by the load-more listener, which raises it, and the failure path, which lowers it.
 * onCreateView runs initView before initData because the callbacks use the views and the adapter
 * that initView creates.
 */
package com.belveto.ui.Mine.MyInvestment;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.LLMyRepaymentAdapter;
import com.belveto.base.BaseFragment;
import com.belveto.entity.User;
import com.belveto.entity.invest.InvestEntity;
import com.belveto.entity.invest.ResultMyInvest;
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

/**
 * 已还款
 */
public class RepaymentFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Bundle key under which onSaveInstanceState stores payablePrice.
	 */
	private static final String KEY_CONTENT = "CouponOkFragment:Content";

	private Context mContext;
	private View mMainView;

	private LinearLayout rltDefault;
	private TextView tvFailure, tvLoad;

	private CustomListView lvTheme;

	private LLMyRepaymentAdapter llMyholdAdapter;

	private User user;

	private List<InvestEntity> investslist = new ArrayList<InvestEntity>();

	/**
	 * One-based page index of the last page requested. A first-page result resets it to 1, and
	 * each load-more raises it by one before asking for that page, and lowers it if that fails.
	 */
	private int nowCurrentage = 1;
	/**
	 * Set only by newInstance; it is printed there and written to the saved-state bundle.
	 */
	private String payablePrice = null;

	/**
	 * Reads resultMyEntity, which onSuccess assigns just before sending each message, so the
	 * handler works on the reply that triggered it.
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
				if (Utils.isNull(resultMyEntity))
				{
					rltDefault.setVisibility(View.VISIBLE);
				}
				else if (Utils.isNull(resultMyEntity.getData()))
				{
					rltDefault.setVisibility(View.VISIBLE);
				}
				else
				{
					// The list is cleared before the list null and size checks, so a first page
					// with a null or empty list leaves no old rows behind.
					investslist.clear();
					llMyholdAdapter.notifyDataSetChanged();
					if (Utils.isNull(resultMyEntity.getData().getList()))
					{
						rltDefault.setVisibility(View.VISIBLE);
					}
					else
					{
						if (Utils.isEqualsZero(resultMyEntity.getData()
								.getList().size()))
						{
							rltDefault.setVisibility(View.VISIBLE);
						}
						else
						{
							rltDefault.setVisibility(View.GONE);

							investslist.addAll(resultMyEntity.getData()
									.getList());
							llMyholdAdapter
									.change((ArrayList<InvestEntity>) investslist);

							// Resets the count after a first-page result, so load-more starts
							// again from page 2 after a refresh.
							nowCurrentage = 1;
							// Ends both the refresh and load-more indicators 1.5 s after the first
							// page is shown.
							myHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									lvTheme.onRefreshComplete();
									lvTheme.onLoadMoreComplete();
								}
							}, 1500);
							// The load-more listener is installed only when the reply reports more
							// than one page.
							if (resultMyEntity.getData().getPage()
									.getTotalPages() > 1)
							{
								lvTheme.setOnLoadListener(new CustomListView.OnLoadMoreListener()
								{
									@Override
									public void onLoadMore()
									{
										// For example, with totalPages 3, the first load-more
										// raises 1 to 2 and requests "2", and the next requests
										// "3". The third load-more finds 3 >= 3 and shows the
										// toast instead.
										if (nowCurrentage >= resultMyEntity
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
											getpageProductProject(""
													+ nowCurrentage);
										}
									}
								});
							}
						}
					}
				}
				break;
			// For a later page, the rows are appended to the current list. If data or list is
			// null, nothing is appended and the indicator is not ended here.
			case ConfigData.PAGE_NUM_ONE_MORE:
				if (!Utils.isNull(resultMyEntity)
						&& !Utils.isNull(resultMyEntity.getData())
						&& !Utils.isNull(resultMyEntity.getData().getList()))
				{
					investslist.addAll(resultMyEntity.getData().getList());

					llMyholdAdapter
							.change((ArrayList<InvestEntity>) investslist);
					lvTheme.onLoadMoreComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	private ResultMyInvest resultMyEntity;

	/**
	 * Stores the amount on the new instance before the framework attaches it.
	 */
	public static RepaymentFragment newInstance(String content)
	{
		RepaymentFragment fragment = new RepaymentFragment();
		fragment.payablePrice = content;
		System.out.println("传递过来的金额=" + content);
		return fragment;
	}

	public RepaymentFragment()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{

		mMainView = inflater.inflate(R.layout.ll_fragment_repay_list, null);
		initView(mMainView);
		initData();
		return mMainView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, payablePrice);
	}

	private void initView(View mMainView)
	{
		rltDefault = (LinearLayout) mMainView.findViewById(R.id.rltDefault);
		tvFailure = (TextView) mMainView.findViewById(R.id.tvFailure);
		tvLoad = (TextView) mMainView.findViewById(R.id.tvLoad);
		lvTheme = (CustomListView) mMainView.findViewById(R.id.lvTheme);
		llMyholdAdapter = new LLMyRepaymentAdapter(getActivity(),
				(ArrayList<InvestEntity>) investslist);
		lvTheme.setAdapter(llMyholdAdapter);

		// After a 1.5 s delay, this requests page 1 and ends the refresh indicator at once, before
		// the reply arrives. The reply is then handled through PAGE_NUM_ONE.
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
						getpageProductProject("1");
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

		getpageProductProject("" + nowCurrentage);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.tvLoad:
			// The tvLoad button inside rltDefault reloads from page 1.
			getpageProductProject("1");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The adapter-view position is one above the list index, so position 1 maps to investslist
		// entry 0.
		if (!Utils.isNull(investslist.get(position - 1)))
		{
			Intent intent = new Intent(getActivity(),
					InvestMentDetailActivity.class);
			intent.putExtra("investId", "" + investslist.get(position - 1)
					.getInvestId());
			startActivity(intent);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * 
	 * @param currentPage
	 *            当前页
	 */
	private void getpageProductProject(final String currentPage)
	{
		// A fresh parameter map is built on every call, with the page, the token of the user read
		// from UserService each time, and device "1".
		Map<String, String> params = new HashMap<String, String>();
		user = UserService.get(getActivity());
		params.put("page", currentPage);
		params.put("token", user.getToken());
		params.put("device", "1");

		// A new HttpUtils is created per request, and the same instance is passed to
		// Utils.setSeesionId after a reply.
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ConfigData.HOST + URLConstants.MY_INVEST_LIST_REPAID,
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
						// Both branches show rltDefault with the failure text; HttpUtil.detect
						// only chooses which toast appears.
						if (HttpUtil.detect(getActivity()))
						{
							UIHelper.show(getActivity(), "连接中，请稍后！");
							rltDefault.setVisibility(View.VISIBLE);
							tvFailure.setText("网络连接失败");
						}
						else
						{
							UIHelper.show(getActivity(), "请检查你的网络");
							rltDefault.setVisibility(View.VISIBLE);
							tvFailure.setText("网络连接失败");
						}
						// A failed later page is asked again at the next load-more.
						if (Double.parseDouble(currentPage) > 1)
						{
							nowCurrentage--;
							lvTheme.onLoadMoreComplete();
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						// Hidden on every reply before the success flag is read. A first-page
						// reply with no rows shows it again through PAGE_NUM_ONE.
						rltDefault.setVisibility(View.GONE);
						Utils.setSeesionId(http);
						try
						{
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							System.out.println("已还款json="
									+ responseInfo.result);
							// getBoolean throws JSONException when the key is missing or not a
							// boolean. The catch below prints the trace, and no message is sent.
							boolean success = jsonObject.getBoolean("success");
							if (!success)
							{
								String msg = jsonObject.getString("resultMsg");
								if (!Utils.isNull(msg))
								{
									Toaster.showLong(getActivity(), msg);
								}
							}
							else
							{
								// getString throws JSONException when the body has no data key, so
								// such a reply stops here and no message reaches the handler.
								jsonObject.getString("data");
								Gson gson = new Gson();
								// Gson maps the whole body, not only data, into ResultMyInvest.
								resultMyEntity = gson.fromJson(
										responseInfo.result,
										ResultMyInvest.class);
								// The page string is parsed as a number: "1" goes to PAGE_NUM_ONE,
								// and "2" or more goes to PAGE_NUM_ONE_MORE.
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
