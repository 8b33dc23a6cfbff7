/*
 * Shows a paged list of link entries fetched from the server by POST, and opens a tapped entry's
 * link in WebViewActivity. getpageProductsActivity sends the current page number. A success
 * response is parsed with Gson into resultad, and a message is posted to myHandler, which replaces
 * the list on page 1 or appends to it on later pages, then hands it to the adapter. A page of 10
 * or more entries installs a load-more listener that increments page and requests again, while
 * pull-to-refresh resets page to 1 after a 1.5 second delay. page, resultad and listFindItem are
 * shared between the network callback, the handler and the list listeners.
 */
package com.belveto.ui.Find;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.LLMyFragmentFindAdapter;
import com.belveto.base.BaseFragment;
import com.belveto.entity.home.ResultDataBannerAd;
import com.belveto.entity.home.ResultIndexBannerAd;
import com.belveto.maimailc.R;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LLCampaignFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private LLMyFragmentFindAdapter campaignAdapter;
    /**
     * Backs the adapter; on page 1 it is reassigned to the list object returned by Gson, and later
     * pages are appended to that object.
     */
    private List<ResultIndexBannerAd> listFindItem = new ArrayList<ResultIndexBannerAd>();
    private View rootView;
    private CustomListView customListView;
    /**
     * One-based page number sent as the "page" parameter; refresh resets it to 1 and load-more
     * increments it before each request.
     */
    private int page = 1;
    /**
     * Holds the last successful parsed response; onSuccess writes it and the handler reads it, so
     * it starts as an empty object rather than null.
     */
    private ResultDataBannerAd resultad = new ResultDataBannerAd();
    private static final int MSG_GET_FIND_SUCCESS = 1;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment, so
     * list and adapter updates run there rather than inside the HTTP callback.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_FIND_SUCCESS: {
                    // An empty or missing data list returns early, leaving the shown entries and
                    // any load-more listener as they were, so an empty later page keeps the
                    // earlier rows.
                    if (Utils.isNull(resultad) || Utils.isNull(resultad.getData()) || resultad.getData().size() == 0) {
                        //无数据返回
                        return;
                    }
                    // Page 1 replaces the rows and later pages append; for example, 20 rows shown
                    // plus 10 from page 3 gives 30.
                    if (page == 1) {//刷新适配器
                        listFindItem = resultad.getData();
                    } else {
                        listFindItem.addAll(resultad.getData());
                    }
                    campaignAdapter.change((ArrayList) listFindItem);

                    // Ten entries count as a full page that suggests more data; a reply of 7 only
                    // ends the load-more state and sets no new listener here.
                    if (resultad.getData().size() >= 10) {
                        //下一页
                        customListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
                            public void onLoadMore() {
                                // page is incremented first because the request reads it when
                                // building its parameters.
                                page++;
                                getpageProductsActivity();
                                // send is asynchronous, so the load-more indicator is closed as
                                // soon as the request is issued, not when its data arrives.
                                customListView.onLoadMoreComplete();
                            }
                        });
                    } else {//移除下一页
                        customListView.onLoadMoreComplete();
                    }
                }
                break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_compaign, null);
        // initView must run before initData, because the response handler uses campaignAdapter and
        // customListView.
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData(){
        getpageProductsActivity();
    }

    private void initView(View rootView) {
        customListView = (CustomListView) rootView.findViewById(R.id.customListView);
        campaignAdapter = new LLMyFragmentFindAdapter(getActivity(), (ArrayList) listFindItem);
        customListView.setAdapter(campaignAdapter);
        customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Waits 1.5 seconds, then restarts from page 1 and closes the refresh indicator
                // right after the request is issued.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getpageProductsActivity();
                        customListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
        customListView.setOnItemClickListener(this);
    }

    public static LLCampaignFragment newInstance() {
        LLCampaignFragment fragment = new LLCampaignFragment();
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap before any data has arrived does nothing.
        if (Utils.isNull(listFindItem) || Utils.isEqualsZero(listFindItem.size())) {
            return;
        }
        // List positions are one ahead of listFindItem indices, so the row at position 1 maps to
        // index 0.
        String outUrl = listFindItem.get(position - 1).getLink();
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        intent.putExtra("webUrl", outUrl);
        getActivity().startActivity(intent);
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * 获取列表
     */
    private void getpageProductsActivity() {
        Map<String, String> params = new HashMap<String, String>();
        HttpUtils http = new HttpUtils();
        // The page number is sent as text, for example "2".
        params.put("page", page + "");//当前页
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_FIND_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            // The message depends on HttpUtil.detect for the current activity, and any loading
            // dialog is closed either way.
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                if (HttpUtil.detect(getActivity()))
                    UIHelper.show(getActivity(), "连接中，请稍后！");
                else
                    UIHelper.show(getActivity(), "请检查你的网络");
                UIHelper.closeLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The session id is taken from this client before the body is parsed.
                Utils.setSeesionId(http);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println("发现json结果="+responseInfo.result);
                    // A missing "success" key throws JSONException, which is only printed, so
                    // nothing reaches the handler.
                    boolean success = jsonObject.getBoolean("success");
                    if (!success) {//异常返回
                        String msg = jsonObject.getString("resultMsg");
                        if (!Utils.isNull(msg)) {
                            Toaster.showLong(getActivity(), msg);
                        }
                    } else {//正确返回
                        Gson gson = new Gson();
                        // The full body is parsed again with Gson, and the result is passed on by
                        // message instead of updating views here.
                        resultad = gson.fromJson(responseInfo.result, ResultDataBannerAd.class);
                        Message message = new Message();
                        message.what = MSG_GET_FIND_SUCCESS;
                        myHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
