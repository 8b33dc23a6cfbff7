/*
 * Shows the list of banks the server offers and hands the tapped bank back to the activity that
 * started it. onCreate binds an adapter to the initially empty list and starts a GET request. A
 * successful reply with a non-empty data list is passed through myHandler, which replaces list and
 * pushes it into the adapter. Tapping a row maps the row position to an index into that same list,
 * puts the BankItemBean in the result intent with result code Constants.PROJECT_BANK_CODE, and
 * closes.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.lcAdapter.BankListAdapter;
import com.belveto.base.BaseActivity;
import com.belveto.entity.lcbean.BankItemBean;
import com.belveto.entity.lcbean.ResultBankListBean;
import com.belveto.maimailc.R;
import com.belveto.tool.Toaster;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private CustomListView customListView;
    private BankListAdapter mAdapter;
    /**
     * Backs both the adapter and onItemClick. It is replaced, not changed in place, when data
     * arrives, so both must read the latest reference.
     */
    List <BankItemBean> list = new ArrayList<>();
    private static final int GET_BASE_INFO_SUCCESS = 1;
    /**
     * The handler is created as a field while the activity is being built, so messages are handled
     * on that thread's looper, which is where adapter updates must run.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BASE_INFO_SUCCESS:
                    ResultBankListBean resultBankListBean = (ResultBankListBean) msg.obj;
                    // Points list at the server data before refreshing the adapter, so a later tap
                    // indexes the same items that are displayed.
                    list = resultBankListBean.data;
                    mAdapter.change(list);
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(this);
        customListView = (CustomListView) findViewById(R.id.customListView);
        // A pull-to-refresh starts a new request and ends the refresh indicator after a fixed 1500
        // ms, whether or not the reply has arrived by then.
        customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onInitData();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
        customListView.setOnItemClickListener(this);
        tvTitle.setText("选择银行");
        // The adapter starts with the empty list, so nothing appears until the first successful
        // reply.
        mAdapter = new BankListAdapter(this,list);
        customListView.setAdapter(mAdapter);
        onInitData();
    }

    /**
     * Requests the bank list; the only parameter sent is device=1, so no token is needed.
     */
    private void onInitData() {
        final Map<String, String> params = new HashMap<>();
        final HttpUtils http = new HttpUtils();
        params.put("device", "1");
        http.send(HttpRequest.HttpMethod.GET, ConfigData.HOST + URLConstants.COMMON_BANK, Utils.generateRequestParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        customListView.onLoadMoreComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Utils.setSeesionId(http);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            boolean success = jsonObject.getBoolean("success");
                            if (!success) {
                                String msg = jsonObject.getString("resultMsg");
                                Toaster.showLong(BankListActivity.this.mActivity, msg);
                            } else {
                                Gson gson = new Gson();
                                ResultBankListBean resultBankListBean = gson.fromJson(responseInfo.result, ResultBankListBean.class);
                                // An empty or missing data list posts nothing, so the rows already
                                // shown stay on screen after such a refresh.
                                if (resultBankListBean.data != null && resultBankListBean.data.size() > 0) {
                                    Message message = new Message();
                                    message.what = GET_BASE_INFO_SUCCESS;
                                    message.obj = resultBankListBean;
                                    myHandler.sendMessage(message);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure toasts a fixed error message, while a server-side
                            // failure toasts the server's own resultMsg.
                            Toaster.showLong(BankListActivity.this.mActivity, "银行列表获取失败");
                        }

                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Treats list-view positions as one ahead of list indices. For example, tapping position 3
        // reads list.get(2), while position 0 is left as 0.
        if(position > 0) position--;
        BankItemBean bankItemBean = list.get(position);
        intent.putExtra("BankItemBean",bankItemBean);
        // The result code, not the request code, carries Constants.PROJECT_BANK_CODE, and
        // BankBindingActivity's onActivityResult matches on it.
        setResult(Constants.PROJECT_BANK_CODE,intent);
        finish();
    }
}
