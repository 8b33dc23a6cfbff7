/*
 * Shows the contract items of one subject, whose id comes from the launching intent, in a
 * pull-to-refresh list. onInitData posts the id to the server and parses the JSON reply with Gson.
 * A non-empty result is stored in resultPactList and handed to the adapter through myHandler.
 * Tapping a row opens an image viewer over every item's path, starting at the tapped row.
 * Refreshing repeats the same request.
 */
package com.belveto.ui.Lc;

import com.belveto.constans.URLConstants;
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
import com.belveto.adapter.LLMyPactAdapter;
import com.belveto.base.BaseActivity;
import com.belveto.entity.product.ResultPactItem;
import com.belveto.entity.product.ResultPactList;
import com.belveto.maimailc.R;
import com.belveto.tool.Toaster;
import com.belveto.tool.imageview.ImageEnlargeActivity;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同列表页面
 */
public class PactListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private String subjectId;
    private ImageView ivBack;
    private TextView tvTitle;
    private CustomListView customListView;
    private LLMyPactAdapter mAdapter;
    private ResultPactList resultPactList;
    List<ResultPactItem> list = new ArrayList<ResultPactItem>();
    private final static int GET_BASE_INFO_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_pact_list);
        // This is null if the launching intent carries no "subjectId" extra, and it is then sent
        // as-is in the request.
        subjectId = getIntent().getStringExtra("subjectId");
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(this);
        customListView = (CustomListView) findViewById(R.id.customListView);
        customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onInitData();

                // The refresh spinner is hidden after a fixed 1500 ms, whether or not the request
                // has finished by then.
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                        customListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
        customListView.setOnItemClickListener(this);
        // The cast holds because list was created as an ArrayList; the adapter starts with this
        // empty list until the first successful load calls change.
        mAdapter = new LLMyPactAdapter(this, (ArrayList<ResultPactItem>) list);
        customListView.setAdapter(mAdapter);
        onInitData();
    }

    private void onInitData() {
        Map<String, String> params = new HashMap<String, String>();
        final HttpUtils http = new HttpUtils();
        params.put("device", "1");
        params.put("subjId", subjectId);
        http.send(HttpRequest.HttpMethod.POST,
                ConfigData.HOST + URLConstants.COMMON_PACT, Utils.generateRequestParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // A failed request only ends the load-more state; the rows already shown
                        // stay as they were.
                        customListView.onLoadMoreComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Stores the session id from this HttpUtils instance before the body is
                        // parsed, so it is kept even when the reply reports failure.
                        Utils.setSeesionId(http);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            // A reply without a boolean "success" field throws JSONException here,
                            // which is caught below, so the user sees nothing.
                            boolean success = jsonObject.getBoolean("success");
                            if (!success) {
                                String errMsg = jsonObject.getString("resultMsg");
                                Toaster.showLong(PactListActivity.this.mActivity, errMsg);
                            } else {
                                Gson gson = new Gson();
                                // The same response text is parsed a second time, now into typed
                                // objects for the adapter.
                                ResultPactList result = gson.fromJson(responseInfo.result,
                                        ResultPactList.class);
                                // An empty or null data list sends no message, so the adapter
                                // and resultPactList keep whatever rows were already shown.
                                if (result.getData() != null
                                        && result.getData().size() > 0) {
                                    resultPactList = result;
                                    Message message = new Message();
                                    message.what = GET_BASE_INFO_SUCCESS;
                                    // The adapter is updated through myHandler rather than here,
                                    // so change runs on the looper the handler was created on,
                                    // which is the activity's.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

        }
    }

    /**
     * Only GET_BASE_INFO_SUCCESS messages are acted on, and they rely on resultPactList having
     * been set just before the message was sent.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_BASE_INFO_SUCCESS:
                    mAdapter.change((ArrayList<ResultPactItem>) resultPactList.getData());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(this, ImageEnlargeActivity.class);
        List<String> picList = new ArrayList<String>();
        // Collects every item's path in data order, so image index i matches data item i.
        for (int i = 0; i < resultPactList.getData().size(); i++) {
            picList.add(resultPactList.getData().get(i).getPath());
        }
        in.putStringArrayListExtra("images", (ArrayList<String>) picList);
        // The viewer gets position minus one, so tapping list position 3 opens the image at index
        // 2.
        in.putExtra("current", position - 1);
        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(in);
    }
}
