/*
 * Shows a pageable, pull-to-refresh list of projects fetched from one of two server endpoints,
 * chosen by the "status" extra. onInitData posts the current page number and the user's token, and
 * its callback hands the parsed result to myHandler. The handler either replaces the shared list
 * with a first page or appends a later page. All of them use the shared fields page and list: the
 * refresh listener, the load-more listener, the failure callback and the item click handler.
 * Tapping a row opens ProjectDetailsActivity with that project's subjId.
 */
package com.belveto.ui.Lc;

import com.belveto.config.ConfigData;
import com.belveto.constans.URLConstants;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.lcAdapter.ProjectMoreAdapter;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.lcbean.MarkBean;
import com.belveto.entity.lcbean.ResultProjectBean;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.Toaster;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 项目列表更多
 * 
 *
 */
public class ProjectMoreListActivity extends BaseActivity implements
									View.OnClickListener,AdapterView.OnItemClickListener {
	 private ImageView ivBack;
	 private TextView tvTitle;
	 /**
	  * Read once in onCreate; 29 selects the sold-out endpoint and title, and any other value,
	  * including the default -1 when the extra is missing, selects the repaid ones.
	  */
	 private int status;
	 private CustomListView customListView;
	 
	 /**
	  * One-based page sent as "page"; refresh resets it to 1, load-more raises it, and a failed
	  * request lowers it again when above 1.
	  */
	 private int page = 1;
	 private ProjectMoreAdapter mAdapter;
	 /**
	  * The same list backs the adapter and onItemClick, so positions in the adapter index into it.
	  */
	 private List<MarkBean> list = new ArrayList<MarkBean>();
	 
	 private static final int GET_BASE_INFO_SUCCESS = 1;
	 private static final int GET_BASE_INFO_LOAD = 2;
	 @SuppressLint("HandlerLeak")
		private Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_BASE_INFO_SUCCESS:    //首次加载信息成功
					final ResultProjectBean resultProjectBean = (ResultProjectBean) msg.obj;
					// A first-page result replaces the list outright, which also drops rows loaded
					// before a refresh.
					list = resultProjectBean.list;
					if(resultProjectBean!=null&&resultProjectBean.page!=null){
						if(resultProjectBean.page.totalPages > 1){
							// The load-more listener is installed only when the server reports
							// more than one page, and it reads totalPages from the first-page bean
							// it captured; with totalPages 3, pages 2 and 3 load, then further
							// pulls only end the footer.
							customListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
								@Override
								public void onLoadMore() {
									int totalPages = resultProjectBean.page.totalPages;
									if(page >= totalPages){
										customListView.onLoadMoreComplete();
									}else{
										page++;
										onInitData();
									}
									
								} 
							});
						}
						mAdapter.change(list);
					}
					break;
				case GET_BASE_INFO_LOAD:
					ResultProjectBean nextPageBean = (ResultProjectBean) msg.obj;
					// A later page is appended to the rows already shown.
					list.addAll(nextPageBean.list);
					mAdapter.change(list);
					customListView.onLoadMoreComplete();
					break;
				}
			}
		};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		status = getIntent().getIntExtra("status", -1);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack.setOnClickListener(this);
		customListView  = (CustomListView) findViewById(R.id.customListView);
		// Refresh restarts from page 1; the spinner is stopped after a fixed 1500 ms whether or
		// not the request has returned.
		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener(){
			@Override
			public void onRefresh(){
				page = 1;
				onInitData();
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						customListView.onRefreshComplete();
					}
				}, 1500);
			}
		});
		if (status == 29) {
			tvTitle.setText("已售罄");
		}else{
			tvTitle.setText("已还款");
		}
		mAdapter = new ProjectMoreAdapter(list);
		customListView.setAdapter(mAdapter);
		customListView.setOnItemClickListener(this);
		onInitData();
	}

	/**
	 * Each call starts its own request for the current page; the callback decides whether to
	 * append by reading page when the reply arrives.
	 */
	private void onInitData(){
		Map<String, String> map = new HashMap<String, String>();
		final HttpUtils http = new HttpUtils();
		
		map.put("page", ""+page);
		map.put("device", "1");
		User user = UserService.get(this);
		if(user!=null){
			map.put("token", user.getToken());
		}
		String url = "";
		if(status == 29){
			url = URLConstants.PROJECT_LIST_SELLOUT;
		}else{
			url = URLConstants.PROJECT_LIST_REPAID;
		}
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + url, Utils.generateRequestParams(map),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {		}
					@Override
					public void onFailure(HttpException exception, String message) {
						// Rolling page back lets the next load-more retry the same page; page 1 is
						// never lowered.
						if(page > 1){
							page--;
						}
						customListView.onLoadMoreComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSeesionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							System.out.println(responseInfo.result);
							boolean success = jsonObject.getBoolean("success");
							if(!success){
								String msg = jsonObject.getString("resultMsg");
								Toaster.showLong(mActivity, msg);
							}else{
								Gson gson = new Gson();
								ResultProjectBean resultProjectBean = gson.fromJson(jsonObject.getString("data"),ResultProjectBean.class);
								Message message = new Message();
								// A reply is treated as an append only when it carries paging data
								// and page is above 1; otherwise it replaces the list.
								if(resultProjectBean.page!=null&&page > 1){
									message.what = GET_BASE_INFO_LOAD;
								}else{
									message.what = GET_BASE_INFO_SUCCESS;
								}
								message.obj = resultProjectBean;
								myHandler.sendMessage(message);
							
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}  
					}
				});
	} 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows from position 1 on are shifted down by one to index list, while position 0 is left
		// as 0.
		if(position>0){
			position = position-1;
		}
		Intent intent = new Intent(this, ProjectDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("_ID", list.get(position).subjId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
