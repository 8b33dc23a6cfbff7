/*
 * Shows the paged list of investment records for one subject, whose subjId comes from the
 * launching Intent. getpageProductProject posts the page number and subjId to the server. On
 * success it parses the reply into resultMyEntity with Gson and signals myHandler, which replaces
 * the list for page 1 and appends to it for later pages. nowCurrentage tracks the last page
 * requested: load-more raises it before the request, failure paths lower it again, and a
 * successful first page resets it to 1. rltDefault, the empty/failure view, is shown whenever
 * there is nothing to display or the request fails.
 */
package com.belveto.ui.Mine.MyInvestment;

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
import com.belveto.adapter.LLRechargeAdapter;
import com.belveto.base.BaseActivity;
import com.belveto.entity.invest.ResultMyInvestment;
import com.belveto.entity.invest.ResultMyInvestment1;
import com.belveto.maimailc.R;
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
 * 投资记录
 */
public class InvestmentRecordActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Empty/failure view shown when no records come back or the request fails; tvLoad reloads page
     * 1 through onClick.
     */
    private LinearLayout rltDefault;
    private TextView tvFailure;
    private TextView tvLoad;
    private CustomListView lvTheme;
    private LLRechargeAdapter llMyholdAdapter;
    // 返回
    private ImageView ivBack;
    
    /**
     * Backing list for llMyholdAdapter; first-page results replace its contents and later pages
     * append to it.
     */
    private List<ResultMyInvestment1> investslist = new ArrayList<ResultMyInvestment1>();
    /**
     * Last parsed server reply. It is written in the HTTP callback just before a message is sent,
     * then read by myHandler, so each message handles the most recent reply.
     */
    private ResultMyInvestment resultMyEntity;
    /**
     * Page counter for load-more, starting at 1; values above 1 are lowered by one again when that
     * page's request fails.
     */
    private int nowCurrentage = 1;
    private String subjId;
    
    /**
     * PAGE_NUM_ONE rebuilds the list from a first-page reply; PAGE_NUM_ONE_MORE appends a later
     * page.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ConfigData.PAGE_NUM_ONE:
                    // Any missing level (reply, data, list) or an empty list shows the default
                    // view instead of the list.
                    if (Utils.isNull(resultMyEntity)) {
                        rltDefault.setVisibility(View.VISIBLE);
                    } else if (Utils.isNull(resultMyEntity.getData())) {
                        rltDefault.setVisibility(View.VISIBLE);
                    } else {
                        // The old rows are cleared before the list null/empty checks, so a
                        // first-page reply with no records also empties the list on screen.
                        investslist.clear();
                        llMyholdAdapter.notifyDataSetChanged();
                        if (Utils.isNull(resultMyEntity.getData().getList())) {
                            rltDefault.setVisibility(View.VISIBLE);
                        } else if (Utils.isEqualsZero(resultMyEntity.getData().getList().size())) {
                            rltDefault.setVisibility(View.VISIBLE);
                        } else {
                            rltDefault.setVisibility(View.GONE);
                            investslist.addAll(resultMyEntity.getData().getList());
                            llMyholdAdapter.change((ArrayList<ResultMyInvestment1>)investslist);
                            // 加载完数据设置为不加载状态，将加载进度收起来
                            
                            nowCurrentage = 1;
                            
                            // The refresh and load-more indicators are closed after a 1500 ms
                            // delay posted on this handler, not immediately.
                            myHandler.postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                    lvTheme.onRefreshComplete();
                                    lvTheme.onLoadMoreComplete();
                                }
                                
                            }, 1500);
                            
                            // The load-more listener is attached only when the server reports more
                            // than one page; with totalPages 1 no listener is set here.
                            if (resultMyEntity.getData().getPage().getTotalPages() > 1) {
                                
                                lvTheme.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
                                    
                                    @Override
                                    public void onLoadMore() {
                                        // Example: with totalPages 3, once pages 2 and 3 have
                                        // loaded nowCurrentage is 3, so the next pull shows the
                                        // no-more toast instead of requesting page 4.
                                        if (nowCurrentage >= resultMyEntity.getData().getPage().getTotalPages()) {
                                            Toast.makeText(InvestmentRecordActivity.this, "没有更多了！", Toast.LENGTH_LONG).show();
                                            lvTheme.onLoadMoreComplete();
                                        } else {
                                            // The counter is raised before the request. onFailure
                                            // or an unsuccessful reply decrements it, so the same
                                            // page is asked for again next time.
                                            nowCurrentage = nowCurrentage + 1;
                                            getpageProductProject("event", "" + nowCurrentage, "20");
                                        }
                                    }
                                });
                            }
                        }
                    }
                    
                    break;
                
                case ConfigData.PAGE_NUM_ONE_MORE:
                    // Appends a later page to investslist; nothing changes unless reply, data and
                    // list are all present.
                    if (!Utils.isNull(resultMyEntity)) {
                        if (!Utils.isNull(resultMyEntity.getData())) {
                            if (!Utils.isNull(resultMyEntity.getData().getList())) {
                                
                                investslist.addAll(resultMyEntity.getData().getList());
                                llMyholdAdapter.change((ArrayList<ResultMyInvestment1>)investslist);
                                lvTheme.onLoadMoreComplete();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Passed as searchKey on refresh, retry and initial load; nothing here assigns it, so those
     * calls pass null.
     */
    private String payablePrice = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_inverst_list);
        // Identifies whose records are listed; sent as the subjId parameter on every request.
        subjId = this.getIntent().getStringExtra("subjId");
        initView();
        initData();
    }
    
    /***
     * 初始化View
     */
    private void initView() {
        rltDefault = (LinearLayout)findViewById(R.id.rltDefault);
        tvFailure = (TextView)findViewById(R.id.tvFailure);
        tvLoad = (TextView)findViewById(R.id.tvLoad);
        ivBack = (ImageView)findViewById(R.id.ivBack);
        
        lvTheme = (CustomListView)findViewById(R.id.lvTheme);
        // Built over investslist, which the handler later refills and passes back through
        // change().
        llMyholdAdapter = new LLRechargeAdapter(this, (ArrayList<ResultMyInvestment1>)investslist);
        lvTheme.setAdapter(llMyholdAdapter);
        
        // 刷新
        lvTheme.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                // 利用handler延迟更新
                myHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // 查询界面数据
                        getpageProductProject(payablePrice, "1", "10");
                        // Called right after the request is sent, so the refresh header closes
                        // without waiting for the reply; the handler closes it again once a
                        // first-page reply arrives.
                        lvTheme.onRefreshComplete();
                        
                    }
                    
                }, 1500);
                
            }
            
        });
        
        tvLoad.setOnClickListener(this);
        // 返回按钮事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                clickBack();
                
            }
        });
        
    }
    
    /***
     * 初始化数据
     */
    private void initData() {
        // 查询产品数据
        getpageProductProject(payablePrice, "" + nowCurrentage, "10");
    }
    
    /***
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // tvLoad reloads from page 1, which the handler then treats as a fresh list.
        switch (v.getId()) {
            case R.id.tvLoad:
                // 重新加载
                getpageProductProject(payablePrice, "1", "10");
                break;
        }
    }
    
    /**
     * Posts page, subjId and device=1 to ConfigData.HOST plus URLConstants.SUBJECT_LIST_HOLD
     * through xUtils. currentPage decides whether the reply is handled as a first page or an
     * appended one. Page strings are compared numerically, so "1" is a first page and "2" or more
     * is load-more.
     */
    private void getpageProductProject(String searchKey, final String currentPage, String limit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", currentPage);
        params.put("subjId", subjId);
        params.put("device", "1");
    
        
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.SUBJECT_LIST_HOLD, Utils.generateRequestParams(params), new RequestCallBack<String>() {
            
            @Override
            public void onStart() {
            }
            
            @Override
            public void onFailure(HttpException exception, String msg) {
                // 取消风火轮
                if (HttpUtil.detect(InvestmentRecordActivity.this)) {
                    // Both branches show the failure view and text; only the toast differs,
                    // depending on HttpUtil.detect.
                    UIHelper.show(InvestmentRecordActivity.this, "连接中，请稍后！");
                    rltDefault.setVisibility(View.VISIBLE);
                    tvFailure.setText("网络连接失败");
                } else {
                    UIHelper.show(InvestmentRecordActivity.this, "请检查你的网络");
                    rltDefault.setVisibility(View.VISIBLE);
                    tvFailure.setText("网络连接失败");
                }
                // Undoes the increment from load-more: a failed page 2 sets nowCurrentage back to
                // 1, so the next pull asks for page 2 again.
                if (Double.parseDouble(currentPage) > 1) {
                    nowCurrentage--;
                    lvTheme.onLoadMoreComplete();
                }
                UIHelper.closeLoadingDialog();
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any HTTP success hides the failure view before the body is checked.
                rltDefault.setVisibility(View.GONE);
                // Passes the HttpUtils instance to Utils.setSeesionId before the body is parsed.
                Utils.setSeesionId(http);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println("投资json=" + responseInfo.result);
                    boolean success = jsonObject.getBoolean("success");
                    // When success is false, the page counter is rolled back as in onFailure and
                    // resultMsg is shown if present.
                    if (!success) {
                        if (Double.parseDouble(currentPage) > 1) {
                            nowCurrentage--;
                            lvTheme.onLoadMoreComplete();
                        }
                        String msg = jsonObject.getString("resultMsg");
                        if (!Utils.isNull(msg)) {
                            Toaster.showLong(InvestmentRecordActivity.this, msg);
                        }
                    } else {
                        // Throws JSONException when the reply has no data key, which skips the
                        // Gson parse and the handler message.
                        jsonObject.getString("data");
                        Gson gson = new Gson();
                        resultMyEntity = gson.fromJson(responseInfo.result, ResultMyInvestment.class);
                        // Page 1 goes to PAGE_NUM_ONE to rebuild the list; any higher page goes to
                        // PAGE_NUM_ONE_MORE to append.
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
                    // Malformed JSON is only logged; the list is left unchanged and nowCurrentage
                    // is not rolled back here.
                    e.printStackTrace();
                }
            }
        });
    }
    
}
