/*
 * Shows the details of a completed investment, identified by the "investId" long extra, in a
 * header view on top of a pull-to-refresh list. onCreate inflates the header, binds its fields in
 * initView, and then calls initData. initData posts the id with the user's token, and on success
 * it parses the reply's "data" object into InvestDetailBean and passes it through myHandler, which
 * fills the header's text fields. Pulling to refresh repeats the request after a 1500 ms delay.
 * The header button opens HomeActivity with an "index" extra of "1".
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.lcAdapter.MyInjectAdapter;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.lcbean.InvestDetailBean;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.Toaster;
import com.belveto.ui.HomeActivity;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuySuccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private CustomListView customListView;
    private Button btn_submit;
    private TextView pay_project_name;
    private TextView pay_interest;
    private TextView pay_money;
    private TextView pay_lixi;
    private TextView pay_ticket;
    private View headView;
    /**
     * Last detail received; it is rewritten by each successful reply and is only read back into
     * the header fields.
     */
    private InvestDetailBean investDetailBean;
    /**
     * Set once in onCreate; a missing extra gives 0, which is then sent to the server unchanged.
     */
    private long investId ;
    private static final int GET_BASE_INFO_SUCCESS = 1;
    /**
     * Writes into the header TextViews, so those fields must already be bound by initView before
     * the first message arrives.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BASE_INFO_SUCCESS:
                    investDetailBean = (InvestDetailBean) msg.obj;
                    pay_project_name.setText(investDetailBean.subjName);
                    // The rate is shown with a "%" suffix and the money with "元". Interest and
                    // coupon value are concatenated with an empty string so that setText receives
                    // text rather than a number, which it would treat as a resource id.
                    pay_interest.setText(investDetailBean.rate+"%");
                    pay_money.setText(investDetailBean.money+"元");
                    pay_lixi.setText(""+investDetailBean.interest);
                    pay_ticket.setText(""+investDetailBean.couponValue);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        investId = getIntent().getLongExtra("investId",0);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        customListView = (CustomListView) findViewById(R.id.customListView);
        // Unlike the bank list, the request here starts only after the 1500 ms delay, and the
        // refresh indicator is cleared right after the request is sent, not when it returns.
        customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        customListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
        /**
         * 初始化头部视图
         */
        headView = LayoutInflater.from(this).inflate(R.layout.activity_success_header,null);
        // The header carries all of the content; MyInjectAdapter supplies whatever rows appear
        // below it.
        customListView.addHeaderView(headView);
        customListView.setAdapter(new MyInjectAdapter());

        /**
         * 获取头部控件
         */
        initView(headView);

        // Runs after initView, so any reply, however fast, finds the header fields already bound.
        initData();

    }
    /*
    获取投标成功后返回的信息
     */

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        final HttpUtils http = new HttpUtils();
        User user = UserService.get(this);
        // The token is sent only when Utils.isNull says it is present. user itself is dereferenced
        // without a check, so UserService.get is expected to return a user here.
        if (! Utils.isNull(user.getToken())) {
            params.put("token", user.getToken());
        }
        params.put("device","1");
        // The id is sent as its decimal string; for example, 42L becomes "42".
        params.put("investId",investId+"");
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.INVEST_DETAIL,
                Utils.generateRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            boolean success = jsonObject.getBoolean("success");
                            if (!success) {
                                String msg = jsonObject.getString("resultMsg");
                                Toaster.showLong(BuySuccessActivity.this.mActivity, msg);
                            } else {
                                //成功的回调
                                Message message = new Message();
                                Gson gson = new Gson();
                                message.what = GET_BASE_INFO_SUCCESS;
                                // Only the "data" sub-object is handed to Gson, unlike
                                // BankListActivity, which parses the whole reply into its result
                                // bean.
                                InvestDetailBean investDetailBean = gson.fromJson(jsonObject.getString("data"),InvestDetailBean.class);
                                message.obj = investDetailBean;
                                myHandler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            // A missing "success", "resultMsg" or "data" key ends up here, and the
                            // header keeps its previous values.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 初始化头部控件
     * @param headView
     */
    private void initView(View headView) {
        // Looks up the fields in the inflated header rather than the activity layout, because the
        // header is a separate view added to the list.
        pay_project_name = (TextView)headView.findViewById(R.id.pay_project_name);
        pay_interest = (TextView)headView.findViewById(R.id.pay_interest);
        pay_money  = (TextView)headView.findViewById(R.id.pay_money);
        pay_ticket = (TextView)headView.findViewById(R.id.pay_ticket);
        pay_lixi   = (TextView)headView.findViewById(R.id.pay_lixi);
        btn_submit = (Button)headView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // Opens HomeActivity with index "1" but does not finish this screen, so it stays on
            // the back stack unless HomeActivity's launch settings clear it.
            case R.id.btn_submit:
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("index","1");
                startActivity(intent);
                break;

        }
    }

}
