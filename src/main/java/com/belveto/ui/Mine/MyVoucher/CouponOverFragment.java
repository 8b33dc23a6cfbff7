/*
 * Shows the user's expired coupons as a paged list with pull-to-refresh and load-more.
 * onCreateView inflates the list layout, wires the list and the reload text, then asks for page 1.
 * getCouponPageList posts the token, status, page and device to the coupon endpoint and parses a
 * successful body with Gson into the shared field resultMyCouponOkEntity. It then sends myHandler
 * a message: PAGE_NUM_ONE replaces the rows and PAGE_NUM_ONE_MORE appends them. The handler reads
 * that field, so it must be set before the message goes out. nowCurrentage is shared by the
 * load-more listener, the handler and the failure callback.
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
import com.belveto.adapter.LLMyCouponOverAdapter;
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
 * 卡券中心--已过期
 */
public class CouponOverFragment extends BaseFragment implements View.OnClickListener {
    private View mMainView;
    private LLMyCouponOverAdapter myCouponOkAdapter;
    private LinearLayout rltDefault;//默认页面
    private TextView tvFailure;// 提示语
    private TextView tvLoad;// 重新加载
    private CustomListView lvTheme;//自定义布局
    /**
     * The field is never reassigned here, so the adapter built in initView and the handler work on
     * this one list object. It is created as an ArrayList, which is why the casts to ArrayList
     * below hold.
     */
    private List<ResultRedEnvelopeToCheckEntity1> vipCardlist = new ArrayList<>();//卡券集合
    /**
     * Holds the most recent parsed response and is overwritten by each successful request. The
     * handler reads its rows, and the load-more listener reads totalPages from whatever response
     * came last.
     */
    private ResultRedEnvelopeToCheckEntity resultMyCouponOkEntity;//实体
    private User user;
    /**
     * Hidden in initView and never shown again in this fragment.
     */
    private RelativeLayout rltUnUseCoupon;//已使用和已过期标准
    /**
     * The last page loaded so far, starting at 1. A first-page result resets it to 1, and
     * load-more moves it up by one before each request and back if that request fails.
     */
    private int nowCurrentage = 1;

    /**
     * Takes no arguments; all state comes from the request started in onCreateView.
     */
    public static CouponOverFragment newInstance() {
        CouponOverFragment fragment = new CouponOverFragment();
        return fragment;
    }

    /**
     * 当前Fragment渲染的视图View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the inflated root gets no layout params from the container.
        mMainView = inflater.inflate(R.layout.ll_fragment_coupon_list, null);
        initView(mMainView);
        // initData runs after initView because the request callbacks and the handler use the views
        // and adapter set up there.
        initData();
        return mMainView;
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * handleMessage updates views on that thread.
     */
    private     Handler  myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ConfigData.PAGE_NUM_ONE://第一页数据
                    // If the response or its data is null, the empty-state view is shown and the
                    // old rows stay as they were.
                    if(Utils.isNull(resultMyCouponOkEntity))  {
                        rltDefault.setVisibility(View.VISIBLE);
                        return;
                    } else         if(Utils.isNull(resultMyCouponOkEntity.getData())) {
                        rltDefault.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Clearing happens only after data is known to be present, and the adapter is
                    // told at once, so a null or empty list after this point shows no rows.
                    vipCardlist.clear();
                    myCouponOkAdapter.notifyDataSetChanged();
                    if(Utils.isNull(resultMyCouponOkEntity.getData().getList())){
                        rltDefault.setVisibility(View.VISIBLE);
                        return;
                    }else if(Utils.isEqualsZero(resultMyCouponOkEntity.getData().getList().size())){
                        rltDefault.setVisibility(View.VISIBLE);
                        return;
                    }
                    rltDefault.setVisibility(View.GONE);
                    vipCardlist.addAll(resultMyCouponOkEntity.getData().getList());
                    // The same list object is passed back after addAll, so the adapter sees the
                    // new contents.
                    myCouponOkAdapter.change((ArrayList<ResultRedEnvelopeToCheckEntity1>) vipCardlist);
                    // A fresh first page restarts paging, so the next load-more asks for page 2.
                    nowCurrentage=1;
                    // Both indicators stop 1.5 s after the first page is shown. This covers a
                    // refresh as well as the initial load.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 下拉刷新完成
                            lvTheme.onRefreshComplete();
                            lvTheme.onLoadMoreComplete();
                        }
                    }, 1500);
                    // The load-more listener is only installed when the server reports more than
                    // one page; with a single page, pulling up never sends a request.
                    if (resultMyCouponOkEntity.getData().getPage().getTotalPages() > 1) {
                        lvTheme.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Example with totalPages 3: after page 1 the counter is 1, the
                                // first pull asks for page 2 and the second for page 3. The third
                                // pull finds 3 >= 3 and only shows the toast.
                                if (nowCurrentage >= resultMyCouponOkEntity.getData().getPage().getTotalPages()) {
                                    Toast.makeText(getActivity(), "没有更多了！", Toast.LENGTH_LONG)
                                            .show();
                                    lvTheme.onLoadMoreComplete();

                                } else {
                                    // The counter moves up before the request is sent. If the
                                    // request fails, it moves back and the next pull asks again.
                                    nowCurrentage = nowCurrentage + 1;
                                    getCouponPageList(nowCurrentage+"");
                                }

                            }
                        });
                    }
                    break;
                // A later page is appended to the rows already shown. The counter is not touched
                // here because the listener already advanced it before sending.
                case ConfigData.PAGE_NUM_ONE_MORE:
                    if(Utils.isNull(resultMyCouponOkEntity))  {
                        return;
                    } else         if(Utils.isNull(resultMyCouponOkEntity.getData())) {
                        return;
                    }else if(Utils.isNull(resultMyCouponOkEntity.getData().getList())){
                        return;
                    }
                    vipCardlist.addAll(resultMyCouponOkEntity.getData().getList());
                    myCouponOkAdapter.change((ArrayList<ResultRedEnvelopeToCheckEntity1>) vipCardlist);
                    // Ends the load-more indicator only after the rows have been appended.
                    lvTheme.onLoadMoreComplete();
                    break;
            }

        }

    };

    /**
     * 初始化布局参数
     */
    private void initView(View mMainView) {
        rltDefault = (LinearLayout) mMainView.findViewById(R.id.rltDefault);//默认页面
        tvFailure = (TextView) mMainView.findViewById(R.id.tvFailure);// 提示语
        tvLoad = (TextView) mMainView.findViewById(R.id.tvLoad);// 重新加载
        lvTheme = (CustomListView) mMainView.findViewById(R.id.lvTheme);//卡券列表
        // The adapter receives vipCardlist itself, so clear and addAll on the field change what
        // the list shows.
        myCouponOkAdapter = new LLMyCouponOverAdapter(getActivity(), (ArrayList<ResultRedEnvelopeToCheckEntity1>) vipCardlist);
        rltUnUseCoupon = (RelativeLayout) mMainView.findViewById(R.id.rltUnUseCoupon);
        rltUnUseCoupon.setVisibility(View.GONE);
        lvTheme.setAdapter(myCouponOkAdapter);
        // A refresh waits 1.5 s, then sends a page-1 request and ends the refresh indicator right
        // after sending. The new rows arrive later through the PAGE_NUM_ONE message.
        lvTheme.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCouponPageList("1");
                        // 下拉刷新完成
                        lvTheme.onRefreshComplete();
                    }
                }, 1500);

            }
        });
        tvLoad.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // nowCurrentage is still 1 at this point, so the first request always takes the first-page
        // path.
        getCouponPageList(nowCurrentage+"");
    }

    /**
     * 绑定监听
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLoad:// 重新加载
                // Reload always asks for page 1, whatever page was loaded last.
                getCouponPageList("1");
                break;
        }
    }
    /**
     * 查询会员卡卡券列表
     *
     * @param currentPage 页码
     */
    private void getCouponPageList(String currentPage) {
        Map<String, String> params = new HashMap<>();
        // The user is read again on every call, so each request carries the token stored at that
        // moment.
        user = UserService.get(getActivity());

        params.put("token", user.getToken());
        // CouponYetFragment calls the same endpoint with "1"; this value is the only request field
        // that differs between the two fragments.
        params.put("status", "2");//已过期
        params.put("page", currentPage);
        params.put("device", "1");
        // Each call uses its own HttpUtils, which setSeesionId receives once the response
        // succeeds.
        final HttpUtils http = new HttpUtils();
        http.send(
                HttpRequest.HttpMethod.POST,
                ConfigData.HOST + URLConstants.ORDER_SHOW_COUPON,
                Utils.generateRequestParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed later page ends the load-more indicator and is asked again at
                        // the next pull; a failed first page shows the failure view with reload.
                        if (Double.parseDouble(currentPage) > 1) {
                            nowCurrentage--;
                            lvTheme.onLoadMoreComplete();
                        } else {
                            rltDefault.setVisibility(View.VISIBLE);
                            tvFailure.setText("网络连接失败");
                        }
                        // The loading dialog is closed on failure whether or not one was opened
                        // here.
                        UIHelper.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The empty view is hidden before parsing; the handler shows it again if
                        // the data turns out to be missing.
                        rltDefault.setVisibility(View.GONE);
                        Utils.setSeesionId(http);
                        System.out.println("待使用红包json=" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean; the catch below then leaves the list and views as they
                            // were.
                            boolean success = jsonObject.getBoolean("success");
                            if (!success) {
                                String msg = jsonObject.getString("resultMsg");
                                // When success is false, no message is sent to the handler, so the
                                // rows and the page counter stay unchanged.
                                if (!Utils.isNull(msg))
                                    Toaster.showLong(getActivity(), msg);
                            } else {
                                Gson gson = new Gson();
                                // Gson parses the whole body again into the typed entity; the
                                // JSONObject above was used only to read the flag.
                                resultMyCouponOkEntity = gson.fromJson(
                                        responseInfo.result, ResultRedEnvelopeToCheckEntity.class);
                                 // The page string decides the message type: "1" replaces the
                                 // rows, while "2" and higher append to them.
                                 if (Double.parseDouble(currentPage)>1){
                                     Message message = new Message();
                                     message.what = ConfigData.PAGE_NUM_ONE_MORE;
                                     myHandler.sendMessage(message);
                                 }else{
                                    Message message = new Message();
                                   message.what = ConfigData.PAGE_NUM_ONE;
                                   myHandler.sendMessage(message);
                               }
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed, and no handler message is sent.
                            e.printStackTrace();
                        }
                    }
                });

    }
    // 统计页面
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page statistics; onResume and onPause are reported in pairs with the hosting
        // activity.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public String getPageName() {
        // Returns "CouponOverFragment", the simple class name.
        return getClass().getSimpleName();
    }
}
