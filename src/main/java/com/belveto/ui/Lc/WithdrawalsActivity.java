/*
 * Shows the user's bank card and submits a cash withdrawal to it. onCreate binds the views and
 * then calls initData, which sends a GET for the card details. When the server reports success,
 * initData parses the "data" field with Gson and posts a GET_BASE_INFO_SUCCESS message to
 * myHandler, which fills in the card label and logo. The submit button checks the amount and
 * password locally before submitWithdrawals POSTs them with the stored token; a successful reply
 * closes the screen, and otherwise the server's resultMsg is shown. The record link opens
 * WithdrawCashListActivity.
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.lcbean.MyBankInfo;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.Toaster;
import com.belveto.ui.Mine.WithdrawCash.WithdrawCashListActivity;
import com.belveto.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the back arrow and the submit button share one
 * onClick that branches on the view id; the record link uses a separate anonymous listener.
 */
public class WithdrawalsActivity extends BaseActivity  implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;

    private ImageView bank_logo;
    private TextView bank_number;

    private EditText with_draw_money;
    private TextView tv_with_jiilu;
    private EditText et_password;
    private Button btn_submit;


    /**访问的地址成功*/
    private static final int GET_BASE_INFO_SUCCESS = 0x01;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups would find
        // no views.
        setContentView(R.layout.activity_with_drawals_header);

        ivBack = (ImageView) this.findViewById(R.id.ivBack);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText("提现");
        ivBack.setOnClickListener(this);
        // initView runs before initData so that bank_number and bank_logo are assigned before
        // myHandler can write to them.
        initView();
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", "1");
        User user = UserService.get(this);
        // Without a stored user the request is still sent, just without a token.
        if (user != null) {
            params.put("token", user.getToken());
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                ConfigData.HOST + URLConstants.BANK_INFO,
                Utils.generateRequestParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onFailure(HttpException e, String result) {
                        Toaster.showLong(mActivity, "请检查你的网络");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean; the catch below only prints the trace, so the card area
                            // keeps its layout defaults.
                            boolean success = jsonObject.getBoolean("success");
                            if (!success) {
                                String msg = jsonObject.getString("resultMsg");
                                Toaster.showLong(mActivity, msg);
                            } else {
                                Gson gson = new Gson();
                                MyBankInfo myBankInfo = gson.fromJson(jsonObject.getString("data"), MyBankInfo.class);
                                // A null result from Gson sends no message, so the handler never
                                // receives a null obj.
                                if (myBankInfo != null) {
                                    Message message = new Message();
                                    message.obj = myBankInfo;
                                    message.what = GET_BASE_INFO_SUCCESS;
                                    myHandler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        //findView
        bank_logo = (ImageView) findViewById(R.id.bank_logo);
        bank_number = (TextView) findViewById(R.id.bank_number);

        with_draw_money = (EditText) findViewById(R.id.with_draw_money);
        tv_with_jiilu = (TextView) findViewById(R.id.tv_with_jiilu);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        /**
        * 监听事件
        */
        btn_submit.setOnClickListener(this);
        tv_with_jiilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawalsActivity.this
                        , WithdrawCashListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivBack:
            this.finish();
            break;
        case R.id.btn_submit:
            // The amount is trimmed but the password is not, so spaces in the password count
            // toward its length.
            String money = with_draw_money.getText().toString().trim();
            String password = et_password.getText().toString();
            if (TextUtils.isEmpty(money)) {
                Toast.makeText(this, "请输入提现金额", Toast.LENGTH_LONG).show();
                break;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入提现密码", Toast.LENGTH_LONG).show();
                break;
            }
            // Only the password length is checked: for example "12345" shows the format error and
            // "123456" passes. The amount is sent as typed, with no numeric check here.
            if (password.length() < 6) {
                Toast.makeText(this, "提现密码格式不正确", Toast.LENGTH_LONG).show();
                break;
            }
            submitWithdrawals(money, password);
            break;
            default:
                break;
        }
    }

    /**
     * 网络请求
     * @param money 提现金额
     * @param password 提现密码
     */
    private void submitWithdrawals(String money, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("money", money);
        params.put("bizPwd", password);
        User user = UserService.get(this);
        // The token is added only when a user exists and Utils.isNull does not flag the token.
        if (user != null && !Utils.isNull(user.getToken())) {
            params.put("token", user.getToken());
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ConfigData.HOST + URLConstants.WITH_DRAWALS_CASH,
                Utils.generateRequestParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onFailure(HttpException e, String result) {
                        Toaster.showLong(mActivity, "提现失败，请检查你的网络");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                Toaster.showLong(mActivity, "提现成功");
                                // Finishing on success returns the user to the previous screen.
                                // The result is reported only by the toast above.
                                WithdrawalsActivity.this.finish();
                            } else {
                                String msg = jsonObject.getString("resultMsg");
                                Toaster.showLong(WithdrawalsActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike initData, a malformed reply here also tells the user the
                            // request failed.
                            Toaster.showLong(mActivity, "提现请求失败");
                        }
                    }
                });
    }

    /**
     * Receives the card details posted by initData. Because a message is sent only after the null
     * check, msg.obj can be cast and read directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BASE_INFO_SUCCESS:
                    MyBankInfo myBankInfo = (MyBankInfo) msg.obj;
                    // The label joins the bank name with the card tail, e.g. bank "X" and cardNo
                    // "1234" give "X(尾号1234)".
                    String content = myBankInfo.bank + "(尾号" + myBankInfo.cardNo + ")";
                    bank_number.setText(content);
                    // Utils.cardRes maps the card's type to the drawable shown as the bank logo.
                    bank_logo.setImageResource(Utils.cardRes(mActivity, myBankInfo.type));
                    break;
                default:
                    break;
            }
        }
    };
}
