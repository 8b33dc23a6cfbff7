/*
 * Shows the user's bound bank card in a header above a refreshable list. One GET request runs on
 * create and again on each pull-to-refresh, sending the device flag and the stored user's token. A
 * successful, non-null result is passed through a main-thread handler that fills in the header's
 * bank name, masked card label and logo. The back arrow closes the screen.
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.belveto.entity.lcbean.MyBankInfo;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.Toaster;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡
 *
 */
public class MyBankActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private CustomListView customListView;
    private TextView tv_bank_type,tv_bank_num;//银行卡类型、银行卡数字
    private ImageView bank_logo;//银行卡logo
    /**
     * Code posted by the request callback to myHandler; it is the only case the handler acts on.
     */
    private final static int GET_BASE_INFO_SUCCESS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(this);
        customListView = (CustomListView) findViewById(R.id.customListView);
        customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is scheduled to close after 1500 ms, independent of when or whether
                // onInitData's request completes.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customListView.onRefreshComplete();
                    }
                }, 1500);
                onInitData();
            }
        });
        tvTitle.setText("我的银行");
        // The list body comes from a MyInjectAdapter built with no arguments; the card data itself
        // lives only in the header.
        customListView.setAdapter(new MyInjectAdapter());

        View headerView = LayoutInflater.from(this).inflate(R.layout.ll_acivity_my_bank_header, null);
        customListView.addHeaderView(headerView);
        // The header views must be looked up before onInitData, because myHandler writes into
        // these fields.
        initView(headerView);
        onInitData();
    }

    /**
     * 初始化银行卡信息视图
     *
     * @param headerView 头部视图
     */
    private void initView(View headerView) {
        bank_logo = (ImageView) headerView.findViewById(R.id.bank_logo);
        tv_bank_type = (TextView) headerView.findViewById(R.id.tv_bank_type);
        tv_bank_num = (TextView) headerView.findViewById(R.id.tv_bank_num);
    }

    /**
     * Field-initialized, so it runs on the thread that creates the activity, which is where the
     * header views are updated.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BASE_INFO_SUCCESS:
                    MyBankInfo myBankInfo = (MyBankInfo) msg.obj;
                    // Builds the label from bank and cardNo, for example bank "X" and cardNo
                    // "1234" give "X(尾号1234)". The plain bank name goes to the type line and this
                    // label to the number line.
                    String content = myBankInfo.bank+"(尾号"+myBankInfo.cardNo+")";
                    tv_bank_type.setText(myBankInfo.bank);
                    tv_bank_num.setText(content);
                    // Utils.cardRes maps the card type to a drawable resource id.
                    bank_logo.setImageResource(Utils.cardRes(mActivity, myBankInfo.type));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 获取我的银行卡信息
     */
    private void onInitData() {
        Map<String, String> params =new HashMap<String, String>();
        // The token is included only when a stored user is found, the same pattern as the project
        // list request.
        params.put("device", "1");
        User sUser = UserService.get(this);
        if (sUser!=null)
        {
            params.put("token",sUser.getToken() );

        }

        final HttpUtils httpUtils = new HttpUtils();
        // Unlike the project list request, this call uses GET.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConfigData.HOST + URLConstants.BANK_INFO,
                Utils.generateRequestParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    // Network failures are silent: no toast, and the header keeps whatever it last
                    // showed.
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            // 获取是否成功返回
                            boolean success = jsonObject.getBoolean("success");
                            // 判断是否成功
                            if (!success) {
                                // A false success flag shows the server message and leaves the
                                // header unchanged.
                                String msg = jsonObject.getString("resultMsg");
                                Toaster.showLong(mActivity, msg);
                            } else {
                                // 获取数据data
                                Gson gson = new Gson();
                                MyBankInfo myBankInfo = gson.fromJson(
                                        jsonObject.getString("data"),MyBankInfo.class);
                                // A null parse result sends no message, so the handler never
                                // receives a null card.
                                if (myBankInfo !=null)
                                {
                                    Message message =new Message();
                                    message.obj = myBankInfo;
                                    message.what = GET_BASE_INFO_SUCCESS;
                                    myHandler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only printed; the header is not
                            // touched.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
