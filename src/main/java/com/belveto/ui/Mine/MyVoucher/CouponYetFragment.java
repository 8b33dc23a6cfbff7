/*
 * Shows the user's used coupons as a paged list with pull-to-refresh and load-more. It requests
 * the same endpoint as CouponOverFragment with status "1" and uses the same parse-then-message
 * flow. The network callback stores the Gson result in resultMyCouponOkEntity and sends myHandler
 * PAGE_NUM_ONE for page 1 or PAGE_NUM_ONE_MORE for later pages. The handler then rebuilds or
 * extends the list that the adapter shares. nowCurrentage is advanced by the load-more listener,
 * reset by a first-page result and stepped back by a failed later page, so these three places must
 * stay in agreement.
 */
package com.belveto.ui.Mine.MyVoucher;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.app.Activity;
import android.content.Context;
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
import com.belveto.adapter.LLMyCouponYetAdapter;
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
 * 卡券中心--已使用
 */
public class CouponYetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String KEY_CONTENT = "CouponYetFragment:Content";
    private View mMainView;
    private LLMyCouponYetAdapter myCouponOkAdapter;
    private LinearLayout rltDefault;//默认页面
    private TextView tvFailure;// 提示语
    private TextView tvLoad;// 重新加载
    private CustomListView lvTheme;//自定义布局
    /**
     * This list instance is handed to the adapter in initView and is only cleared and refilled,
     * never replaced, so the adapter always shows its contents. It is created as an ArrayList,
     * which makes the casts below valid.
     */
    private List<ResultRedEnvelopeToCheckEntity1> vipCardlist = new ArrayList<>();//卡券集合
    /**
     * The last parsed response. Each successful request overwrites it, and both the handler and
     * the load-more check read from it.
     */
    private ResultRedEnvelopeToCheckEntity resultMyCouponOkEntity;//实体
    private User user;
    /**
     * Set in onAttach to the attached activity.
     */
    private Context mContext;
    /**
     * Hidden in initView.
     */
    private RelativeLayout rltUnUseCoupon;//已使用和已过期标准
    /**
     * The last page loaded so far, starting at 1. A first-page result resets it to 1, and each
     * load-more adds one before requesting and takes it back if that request fails.
     */
    private int nowCurrentage = 1;

    /**
     * No arguments are stored; the fragment gets its data from the request in onCreateView.
     */
    public static CouponYetFragment newInstance() {
        CouponYetFragment fragment = new CouponYetFragment();
        return fragment;
    }

    /**
     * 当前Fragment渲染的视图View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.ll_fragment_coupon_list, null);
        initView(mMainView);
        // The request goes out only after initView, because its callbacks touch the views and the
        // adapter.
        initData();
        return mMainView;
    }

    /**
     * A Handler built without a looper binds to the creating thread's looper, so the message
     * handling below runs where the views can be changed.
     */
    private     Handler  myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ConfigData.PAGE_NUM_ONE://第一页数据
                    // A null response or null data shows the empty-state view and leaves the
                    // current rows unchanged.
                    if(Utils.isNull(resultMyCouponOkEntity))  {
                        rltDefault.setVisibility(View.VISIBLE);
                        return;
                    } else         if(Utils.isNull(resultMyCouponOkEntity.getData())) {
                        rltDefault.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Clearing comes after the data check and is shown at once, so a null or empty
                    // list wipes the rows.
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
                    // The adapter is handed the same list it already holds, now refilled.
                    myCouponOkAdapter.change((ArrayList<ResultRedEnvelopeToCheckEntity1>) vipCardlist);
                    // Restarting at 1 means the next load-more after a refresh requests page 2.
                    nowCurrentage=1;
                    // Stops the refresh and load-more indicators 1.5 s after the first page has
                    // been shown.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 下拉刷新完成
                            lvTheme.onRefreshComplete();
                            lvTheme.onLoadMoreComplete();
                        }
                    }, 1500);
                    // Without a second page the load-more listener is never set, and pulling up
                    // sends nothing.
                    if (resultMyCouponOkEntity.getData().getPage().getTotalPages() > 1) {
                        lvTheme.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Example with totalPages 2: after page 1 the counter is 1, so the
                                // first pull requests page 2. The next pull sees 2 >= 2 and shows
                                // the toast instead.
                                if (nowCurrentage >= resultMyCouponOkEntity.getData().getPage().getTotalPages()) {
                                    Toast.makeText(getActivity(), "没有更多了！", Toast.LENGTH_LONG)
                                            .show();
                                    lvTheme.onLoadMoreComplete();

                                } else {
                                    // The counter moves up before the request. A failed request
                                    // moves it back, so the next pull asks for the same page.
                                    nowCurrentage = nowCurrentage + 1;
                                    getCouponPageList(nowCurrentage+"");
                                }

                            }
                        });
                    }
                    break;
                // Appends a later page. The counter was already raised by the listener before the
                // request, so it stays as it is here.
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
        myCouponOkAdapter = new LLMyCouponYetAdapter(getActivity(), (ArrayList<ResultRedEnvelopeToCheckEntity1>) vipCardlist);
        rltUnUseCoupon = (RelativeLayout) mMainView.findViewById(R.id.rltUnUseCoupon);
        rltUnUseCoupon.setVisibility(View.GONE);
        lvTheme.setAdapter(myCouponOkAdapter);
        // After a 1.5 s wait, a refresh requests page 1 and closes the refresh indicator straight
        // after sending. The rows are replaced when the PAGE_NUM_ONE message arrives.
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
        // The counter starts at 1, so this initial request goes down the first-page path.
        getCouponPageList(nowCurrentage+"");
    }

    /**
     * 绑定监听
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLoad:// 重新加载
                // Reload asks for page 1 regardless of how far paging had gone.
                getCouponPageList("1");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Fragment当前activity成为了调用的主体(被add前调用，一般在此时粗粒度的保存外部activity传递的参数)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * 查询会员卡卡券列表
     *
     * @param currentPage 页码
     */
    private void getCouponPageList(String currentPage) {
        Map<String, String> params = new HashMap<>();
        // The user is fetched on each call, so the token reflects the stored user at request time.
        user = UserService.get(getActivity());

        params.put("token", user.getToken());
        // This is the only request field that differs from CouponOverFragment, which sends "2".
        params.put("status", "1");//已使用
        params.put("page", currentPage);
        params.put("device", "1");
        // A new HttpUtils per request; setSeesionId is given this instance after a successful
        // response.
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
                        // The loading dialog is closed for both failure cases.
                        UIHelper.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The empty view is hidden first; the handler reveals it again if no rows
                        // come back.
                        rltDefault.setVisibility(View.GONE);
                        Utils.setSeesionId(http);
                        System.out.println("待使用红包json=" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // A missing or non-boolean "success" raises JSONException, which is
                            // caught below with no UI change and no handler message.
                            boolean success = jsonObject.getBoolean("success");
                            // On a false flag the server message is toasted, and neither the list
                            // nor the page counter changes.
                            if (!success) {
                                String msg = jsonObject.getString("resultMsg");
                                if (!Utils.isNull(msg))
                                    Toaster.showLong(getActivity(), msg);
                            } else {
                                Gson gson = new Gson();
                                // The body is parsed a second time, now into the typed entity that
                                // the handler reads.
                                resultMyCouponOkEntity = gson.fromJson(
                                        responseInfo.result, ResultRedEnvelopeToCheckEntity.class);
                                // "1" leads to PAGE_NUM_ONE, which replaces the rows; "2" and
                                // above lead to PAGE_NUM_ONE_MORE, which appends them.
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
                            // A parse error is only printed, and the handler is never notified.
                            e.printStackTrace();
                        }
                    }
                });

    }
    // 统计页面
    @Override
    public void onResume() {
        super.onResume();
        // Reports page visibility to Umeng statistics, paired with the onPause call below.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public String getPageName() {
        // Yields "CouponYetFragment" as the page name.
        return getClass().getSimpleName();
    }
}
