/*
 * Collects a bank, card number, real name, ID number and mobile number, checks them on the device,
 * and posts them to the bank-binding endpoint. The bank is not typed in: it is picked in
 * BankListActivity, which is started for a result, and its reply fills bankItemBean and shows the
 * bank's logo, name and limit text in place of the selector. The title bar's right-hand text opens
 * a limit page in WebViewActivity. submitBank sends the request only after every check passes, and
 * on a server success it returns Constants.PROJECT_RESULT_CODE to its caller and closes.
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
import com.belveto.constans.Constants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.base.BaseActivity;
import com.belveto.entity.User;
import com.belveto.entity.lcbean.BankItemBean;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankBindingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView bank_logo;
    private TextView tv_bank_number;
    private TextView tv_bank_selector;
    private EditText et_input_card;
    private EditText et_IdNo;
    private EditText et_real_name;
    private EditText et_iphone_number;
    private Button btn_submit;
    /**
     * Bank chosen in BankListActivity; it stays null until a pick arrives in onActivityResult, and
     * submitBank refuses to send while it is null.
     */
    BankItemBean bankItemBean;
    private LinearLayout layout_bank;
    private TextView tv_limit_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_bind_header);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);

        tvTitle.setText("绑定银行卡");
        tvRight.setText("限额说明");

        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        initView();
    }

    /**
     * Looks up the body views and wires their listeners; it needs the layout set in onCreate to be
     * in place already.
     */
    private void initView() {
        bank_logo = (ImageView) findViewById(R.id.bank_logo);
        tv_bank_number = (TextView) findViewById(R.id.tv_bank_number);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        layout_bank = (LinearLayout) findViewById(R.id.layout_bank);
        layout_bank.setOnClickListener(this);
        tv_bank_selector = (TextView) findViewById(R.id.tv_bank_selector);
        tv_limit_content = (TextView) findViewById(R.id.tv_limit_content);
        tv_bank_selector.setOnClickListener(this);
        et_input_card = (EditText) findViewById(R.id.et_input_card);
        et_IdNo = (EditText) findViewById(R.id.et_IdNo);
        // Makes the submit button follow the card field: it is enabled while the field has any
        // text and disabled when the field is emptied. The other fields do not affect the button;
        // their checks happen in submitBank.
        et_input_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())) {
                    btn_submit.setEnabled(false);
                }else {
                    btn_submit.setEnabled(true);
                }
            }
        });
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_iphone_number = (EditText) findViewById(R.id.et_iphone_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvRight:
                // Builds the page address from the configured web root, and WebViewActivity reads
                // it from the "webUrl" extra.
                String outUrl = ConfigData.WEB + "/bankLimit.html";
                Intent limitIntent = new Intent();
                limitIntent.setClass(this,
                        WebViewActivity.class);
                limitIntent.putExtra("webUrl",
                        outUrl);
                startActivity(limitIntent);
                break;
            case R.id.tv_bank_selector:
            // The selector text and the chosen-bank row both open the same picker, so a bank can
            // be changed after one is chosen.
            case R.id.layout_bank:
                Intent intent=new Intent(this,BankListActivity.class);
                startActivityForResult(intent, Constants.PROJECT_BANK_CODE);
                break;
            case R.id.btn_submit:
                submitBank();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case Constants.PROJECT_BANK_CODE:
                if(!Utils.isNull(data)){
                    bankItemBean=(BankItemBean)data.getSerializableExtra("BankItemBean");
                    if(bankItemBean!=null){
                        // Hides the selector and shows the filled bank row, so the screen now
                        // displays the chosen bank's logo (looked up by its id), name and limit
                        // text.
                        tv_bank_selector.setVisibility(View.GONE);
                        layout_bank.setVisibility(View.VISIBLE);
                        bank_logo.setImageResource(Utils.cardRes(this,bankItemBean.id));
                        tv_bank_number.setText(bankItemBean.name);
                        tv_limit_content.setText(bankItemBean.getLimitContent());
                    }
                }
                break;
        }
    }

    /**
     * 提交绑定银行卡信息
     */

    private void submitBank(){
        // All four inputs are trimmed, so leading and trailing spaces never count towards the
        // length checks below.
        String mBankCardNo = et_input_card.getText().toString()
                .trim();
        String mName = et_real_name.getText()
                .toString().trim();
        String mIdNo = et_IdNo.getText().toString()
                .trim();
        String mMobile = et_iphone_number.getText().toString()
                .trim();

        // Checks run in a fixed order and only the first failure is shown as a toast. For example,
        // a 13-character card number fails at the second check even when the name and ID are also
        // empty.
        if(bankItemBean == null){
            Toaster.showLong(mActivity,"请选择绑定的银行");
        }else if(mBankCardNo.length() < 15 ){
            Toaster.showLong(mActivity,"请输入正确的银行卡号");
        }else if(TextUtils.isEmpty(mName)){
            Toaster.showLong(mActivity,"请输入姓名");
        }else if(mName.length() < 2){
            Toaster.showLong(mActivity, "姓名不正确，请重新输入");
        }else if(TextUtils.isEmpty(mIdNo)){
            Toaster.showLong(mActivity, "请输入身份证");
        }else if(mIdNo.length() != 18){
            Toaster.showLong(mActivity, "身份证不正确，请重新输入");
        }else if(TextUtils.isEmpty(mMobile) || mMobile.length() < 11){
            Toaster.showLong(mActivity,"请输入正确的手机号");
        }else{
            // Form fields for the bind request; the token is added only when a stored user exists,
            // so a request without a user has no token field.
            Map<String,String>params = new HashMap<>();
            params.put("device","1");
            User user = UserService.get(this);
            if(user != null){
                params.put("token",user.getToken());
            }

            params.put("name",mName);
            params.put("idNo",mIdNo);
            // The bank is sent by its display name, not by its id.
            params.put("bank",bankItemBean.name);
            params.put("cardNo",mBankCardNo);
            params.put("mobile",mMobile);

            // The same HttpUtils instance is captured by the callback so that Utils.setSeesionId
            // can read the session from it after the reply arrives.
            final HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.ACCOUNT_BANK, Utils.generateRequestParams(params), new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    UIHelper.showLoadingDialog(mActivity, "提交中...");
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    // Closes the loading dialog opened in onStart. No message is shown, so the
                    // user stays on the form and can submit again.
                    UIHelper.closeLoadingDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject jsonObject;
                    try {
                        // The dialog is closed first, before any parsing, so a JSONException later
                        // in this block still leaves the screen usable.
                        UIHelper.closeLoadingDialog();
                        Utils.setSeesionId(http);
                        jsonObject = new JSONObject(responseInfo.result);
                        System.out.println(responseInfo.result);
                        // getBoolean and getString throw JSONException when a key is missing; that
                        // case is only printed, and the activity stays open.
                        boolean success = jsonObject.getBoolean("success");
                        if (!success) {
                            String msg = jsonObject.getString("resultMsg");
                            Toaster.showLong(BankBindingActivity.this, msg);
                        } else {
                            String resultMsg = jsonObject.getString("resultMsg");
                            Toaster.showLong(BankBindingActivity.this, resultMsg);
                            // Reports the successful bind to whichever screen started this one
                            // before it closes; the failure branch above keeps the form open.
                            setResult(Constants.PROJECT_RESULT_CODE);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
