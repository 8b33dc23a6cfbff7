/*
 * Shows the signed-in user's held investments as a paged list with pull-to-refresh, load-more, a
 * retry label and tap-through to a detail screen. getpageProductProject POSTs a page number and
 * the stored token, parses the whole reply into resultMyEntity with Gson and messages myHandler,
 * picking replace or append by whether the requested page is above 1. myHandler fills investslist,
 * the same list the adapter shows, and installs the load-more listener only when the server
 * reports more than one page. nowCurrentage tracks the last requested page and is rolled back when
 * a later page fails.
 */
package com.belveto.ui.Mine.MyInvestment;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.LLMyHaveAdapter;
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

public class HaveFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View mMainView;
    private static final String KEY_CONTENT = "CouponOkFragment:Content";

    private LinearLayout rltDefault;
    private TextView tvFailure;
    private CustomListView lvTheme;
    private LLMyHaveAdapter llMyholdAdapter;
    /**
     * The adapter is built around this same list object, so every change here must be followed by
     * notifyDataSetChanged or change on the adapter before it shows.
     */
    private List<InvestEntity> investslist = new ArrayList<InvestEntity>();
    /**
     * One-based page counter: reset to 1 when a first page arrives, raised just before a later
     * page is requested, and lowered again if that request fails.
     */
    private int nowCurrentage = 1;
    private TextView tvLoad;
    /**
     * Holds only the most recent parsed reply, first page or later page alike; myHandler, the
     * load-more listener and onItemClick all read it.
     */
    private ResultMyInvest resultMyEntity;
    private User user;

    /**
     * Keeps the passed string in payablePrice, which onSaveInstanceState puts into the saved
     * bundle.
     */
    public static HaveFragment newInstance(String content) {
        HaveFragment fragment = new HaveFragment();
        fragment.payablePrice = content;
        System.out.println("传递过来的金额=" + content);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.ll_fragment_hold_list, null);

        initView(mMainView);
        initData();
        return mMainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CouponOkFragment:Content", payablePrice);
    }

    private void initView(View mMainView) {
        rltDefault = (LinearLayout) mMainView.findViewById(R.id.rltDefault);
        tvFailure = (TextView) mMainView.findViewById(R.id.tvFailure);
        tvLoad = (TextView) mMainView.findViewById(R.id.tvLoad);
        lvTheme = (CustomListView) mMainView.findViewById(R.id.lvTheme);
        // The list is handed over as an ArrayList, which holds because investslist is created as
        // one.
        llMyholdAdapter = new LLMyHaveAdapter(getActivity(),
                (ArrayList<InvestEntity>) investslist);
        lvTheme.setAdapter(llMyholdAdapter);
        lvTheme.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1500 ms on myHandler, re-requests page 1 and ends the refresh
                // indicator at once, before the reply has come back.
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
        lvTheme.setOnItemClickListener(this);
    }

    private void initData() {
        // nowCurrentage is still 1 here, so the first load always asks for page 1.
        getpageProductProject(nowCurrentage + "");

    }

    /**
     * Receives the messages sent from the request's success callback; PAGE_NUM_ONE replaces the
     * list and PAGE_NUM_ONE_MORE appends to it.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ConfigData.PAGE_NUM_ONE:
                    // For a first page, any missing level or an empty list shows the rltDefault
                    // panel; only a non-empty list hides it.
                    if (Utils.isNull(resultMyEntity)) {
                        rltDefault.setVisibility(View.VISIBLE);
                    } else if (Utils.isNull(resultMyEntity.getData())) {
                        rltDefault.setVisibility(View.VISIBLE);
                    } else {
                        // The old rows are cleared before the new list is checked, so a refresh
                        // that returns nothing leaves the list empty rather than stale.
                        investslist.clear();
                        llMyholdAdapter.notifyDataSetChanged();
                        if (Utils.isNull(resultMyEntity.getData().getList())) {
                            rltDefault.setVisibility(View.VISIBLE);
                        } else if (Utils.isEqualsZero(resultMyEntity.getData()
                                .getList().size())) {
                            rltDefault.setVisibility(View.VISIBLE);
                        } else {
                            rltDefault.setVisibility(View.GONE);
                            investslist.addAll(resultMyEntity.getData().getList());
                            llMyholdAdapter.change((ArrayList<InvestEntity>) investslist);
                            // Resetting to 1 makes load-more continue from page 2 after any
                            // refresh.
                            nowCurrentage = 1;
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lvTheme.onRefreshComplete();
                                    lvTheme.onLoadMoreComplete();
                                }
                            }, 1500);

                            // Example: with totalPages 3, scrolling loads pages 2 and 3, and the
                            // next load-more at nowCurrentage 3 only shows the toast and ends the
                            // indicator.
                            if (resultMyEntity.getData().getPage()
                                    .getTotalPages() > 1) {
                                lvTheme.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // The total is read from the latest reply, which after a
                                        // load-more is the later page's reply, not the first one.
                                        if (nowCurrentage >= resultMyEntity
                                                .getData().getPage()
                                                .getTotalPages()) {
                                            Toast.makeText(getActivity(),
                                                    "没有更多了！",
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                            lvTheme.onLoadMoreComplete();
                                        } else {
                                            // Raised before the request so onFailure can undo it
                                            // and the next scroll retries the same page.
                                            nowCurrentage++;
                                            getpageProductProject("" + nowCurrentage);
                                        }


                                    }
                                });
                            }

                        }

                    }

                    break;
                // Later pages are only appended; if any level of the reply is missing, nothing is
                // added.
                case ConfigData.PAGE_NUM_ONE_MORE:
                    // 对象判空
                    if (Utils.isNull(resultMyEntity)) {

                    } else if (Utils.isNull(resultMyEntity.getData())) {

                    } else if (Utils.isNull(resultMyEntity.getData().getList())) {

                    } else {
                        investslist.addAll(resultMyEntity.getData().getList());
                        llMyholdAdapter.change((ArrayList<InvestEntity>) investslist);
                        lvTheme.onLoadMoreComplete();
                    }
                    break;

            }
        }

        ;
    };
    private String payablePrice = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The retry label always reloads from page 1.
            case R.id.tvLoad:
                getpageProductProject("1");
                break;

        }

    }

    /**
     * Opens the detail screen for the tapped row, passing its investId as a string; the row
     * position is reduced by one to index investslist, and any missing level makes the tap do
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 对象判空处理
        if (Utils.isNull(resultMyEntity)) {

        } else if (Utils.isNull(resultMyEntity.getData())) {

        } else if (Utils.isNull(resultMyEntity.getData().getList())) {

        } else if (Utils.isNull(investslist)) {

        } else if (Utils.isEqualsZero(investslist.size())) {

        } else if (Utils.isNull(investslist.get(position - 1))) {

        } else {
            Intent intent = new Intent(getActivity(),
                    InvestMentDetailActivity.class);
            intent.putExtra("investId", investslist.get(position - 1)
                    .getInvestId() + "");
            startActivity(intent);
        }
    }

    /**
     * Reads the user from UserService on every call and sends page, token and a fixed device value
     * as POST parameters to HOST plus MY_INVEST_LIST_HOLD.
     */
    private void getpageProductProject(final String currentPage) {
        Map<String, String> params = new HashMap<String, String>();
        user = UserService.get(getActivity());
        params.put("page", currentPage);
        params.put("token", user.getToken());
        params.put("device", "1");

        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.MY_INVEST_LIST_HOLD, Utils.generateRequestParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String message) {
                        // Both branches show the default panel with the same failure text; only
                        // the toast differs, chosen by whether HttpUtil.detect reports a
                        // connection.
                        if (HttpUtil.detect(getActivity())) {
                            UIHelper.show(getActivity(), "连接中，请稍后！");
                            rltDefault.setVisibility(View.VISIBLE);
                            tvFailure.setText("网络连接失败");
                        } else {
                            UIHelper.show(getActivity(), "请检查你的网络");
                            rltDefault.setVisibility(View.VISIBLE);
                            tvFailure.setText("网络连接失败");
                        }
                        // Example: a failed page "3" sets nowCurrentage back from 3 to 2 and ends
                        // the load-more indicator; a failed page 1 leaves the counter alone.
                        if (Double.parseDouble(currentPage) > 1) {
                            nowCurrentage--;
                            lvTheme.onLoadMoreComplete();
                        }
                        UIHelper.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The default panel is hidden before parsing; myHandler shows it again if
                        // the first page turns out empty.
                        rltDefault.setVisibility(View.GONE);
                        Utils.setSeesionId(http);
                        try {


                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            System.out.println("投资json=" + responseInfo.result);
                            boolean success = jsonObject.getBoolean("success");
                            // When success is false, the resultMsg is shown if present and
                            // myHandler gets no message, so the list keeps its rows.
                            if (!success) {
                                // 处理失败的结果
                                String msg = jsonObject.getString("resultMsg");
                                if (!Utils.isNull(msg)) {
                                    Toaster.showLong(getActivity(), msg);
                                }
                            } else {
                                // 返回成功的处理
                                jsonObject.getString("data");

                                Gson gson = new Gson();
                                // The whole body, not just "data", is mapped onto ResultMyInvest
                                // and replaces the previous reply.
                                resultMyEntity = gson.fromJson(
                                        responseInfo.result,
                                        ResultMyInvest.class);

                                // Example: currentPage "2" parses to 2.0 and sends
                                // PAGE_NUM_ONE_MORE to append; "1" sends PAGE_NUM_ONE to replace.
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
                        }

                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause reported in pairs, matching onPause below.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public String getPageName() {
        // The page name sent to analytics is the simple class name.
        return getClass().getSimpleName();
    }

}
