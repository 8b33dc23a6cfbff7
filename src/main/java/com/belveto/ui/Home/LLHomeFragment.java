/*
 * Builds the home screen: a pull-to-refresh list whose header shows an image banner, up to four
 * intro tags, one notice line and one recommended product. Four POST requests fetch these sections
 * independently, and each successful callback parses the JSON with Gson into a field and sends a
 * message to myHandler, which fills that section's views. Click listeners read the same fields
 * when clicked, so they act on whatever the last successful response stored. A pull-to-refresh
 * runs all four requests again, and showing the fragment after it was hidden refetches only the
 * product. A chat path starts the customer-service SDK on a background thread, fetches its peers,
 * then shows a picker or opens the chat screen.
 */
package com.belveto.ui.Home;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.adapter.LocalImageHolderView;
import com.belveto.adapter.lcAdapter.MyInjectAdapter;
import com.belveto.base.BaseFragment;
import com.belveto.config.ConfigApplication;
import com.belveto.entity.User;
import com.belveto.entity.home.ResultDataBannerAd;
import com.belveto.entity.home.ResultIndexBannerAd;
import com.belveto.entity.home.ResultSubjecyIndexEntity;
import com.belveto.m7.imkfsdk.chat.ChatActivity;
import com.belveto.m7.imkfsdk.chat.PeerDialog;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.NoDoubleClickListener;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Lc.ProjectDetailsActivity;
import com.belveto.utils.Utils;
import com.belveto.widget.custom.CustomListView;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.model.entity.Peer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class LLHomeFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View rootView;
    /**
     * List whose header holds every home section; its refresh callback runs initData again.
     */
    private CustomListView customListView;

    private TextView tvType;
    private TextView tvPrdName;
    private TextView tvRate, tvDesc, tvProgress;
    private ProgressBar press_record_bar1;
    private RelativeLayout rltBuy;
    private RelativeLayout rltNotice;

    /**
     * Ad, notice and intro results start as empty objects and are replaced whole by each
     * successful response, so the handler and click listeners read the latest one.
     */
    private ResultDataBannerAd resultad = new ResultDataBannerAd();
    private ResultDataBannerAd resultNotice = new ResultDataBannerAd();
    private ResultDataBannerAd resultIntro = new ResultDataBannerAd();
    /**
     * Starts null, so the product handler and the buy click do nothing until the first product
     * response arrives.
     */
    private ResultSubjecyIndexEntity resultSubject;


    /**
     * Creates the fragment with no arguments.
     */
    public static LLHomeFragment newInstance() {
        LLHomeFragment fragment = new LLHomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the inflated view is not attached here; the fragment framework
        // attaches the returned view.
        rootView = inflater.inflate(R.layout.wywl_fragment_home, null);
        // initView must run first because the handler cases and listeners write to the views it
        // looks up, and it adds the header before initData sets the adapter.
        initView(rootView);
        initData();
        return rootView;
    }

    /**
     * Sets a fresh adapter on every call and then sends four requests whose replies may arrive in
     * any order, because each one fills only its own section.
     */
    private void initData() {
        customListView.setAdapter(new MyInjectAdapter());
        getIndexBannerAd();
        getIndexIntro();
        getIndexDetail();
        getIndexNotice();
    }

    /**
     * 启动客服系统服务
     */
    private void startKFService() {
        // Runs on a new thread each time: it registers the init listener first, so the SDK has a
        // listener when init reports back, then calls init.
        new Thread() {
            public void run() {
                IMChatManager.getInstance().setOnInitListener(new InitListener() {
                    @Override
                    public void oninitSuccess() {
                        // Records in the application-wide flag that the chat SDK is ready, then
                        // goes straight on to fetch peers.
                        ConfigApplication.isKFSDK = true;
                        getPeers();
                        Log.d("MobileApplication", "sdk初始化成功");
                    }

                    @Override
                    public void onInitFailed() {
                        // Clears the same flag so other code can see the SDK did not start.
                        ConfigApplication.isKFSDK = false;
                        Toast.makeText(mContext, "客服初始化失败", Toast.LENGTH_SHORT).show();
                        Log.d("MobileApplication", "sdk初始化失败, 请填写正确的accessid");
                    }
                });
                User user = UserService.get(mContext);
                String username;
                // Falls back to a fixed placeholder name when the stored phone number is empty;
                // the chosen value is passed as both user arguments to init.
                if (!TextUtils.isEmpty(user.getTelNum())) {
                    username = user.getTelNum();
                } else {
                    username = "未知客户";
                }
                // Arguments are the application instance, an action string, an access id and the
                // user name twice.
                IMChatManager.getInstance().init(ConfigApplication.getInstanse(), "com.m7.imkf.KEFU_NEW_MSG", "YOUR_ACCESS_ID", username, username);
            }
        }.start();

    }

    /**
     * Picks a chat target from the peer list: more than one peer shows a picker dialog, exactly
     * one opens chat with its id, and none opens chat with an empty id. Failure does nothing.
     */
    private void getPeers() {
        IMChatManager.getInstance().getPeers(new GetPeersListener() {
            @Override
            public void onSuccess(List<Peer> peers) {
                if (peers.size() > 1) {
                    //显示peer选择框
                    PeerDialog dialog = new PeerDialog();
                    Bundle b = new Bundle();
                    // The cast requires the SDK's list object to be Serializable, because Bundle
                    // stores it under that type.
                    b.putSerializable("Peers", (Serializable) peers);
                    // The "init" type argument is passed to PeerDialog along with the peer list.
                    b.putString("type", "init");
                    dialog.setArguments(b);
                    dialog.show(getActivity().getFragmentManager(), "");
                } else if (peers.size() == 1) {
                    startChatActivity(peers.get(0).getId());
                } else {
                    startChatActivity("");
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Opens ChatActivity and passes the peer id under the "PeerId" extra, which is an empty string
     * when no peer was returned.
     */
    private void startChatActivity(String peerId) {
        Intent chatIntent = new Intent(mContext, ChatActivity.class);
        chatIntent.putExtra("PeerId", peerId);
        startActivity(chatIntent);
    }

    private void initView(View rootView) {
        customListView = (CustomListView) rootView.findViewById(R.id.customListView);
        // Header built from its own layout; initAdView looks up all section views inside it before
        // it is added to the list.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.wywl_fragment_home_head, null);
        //广告view
        initAdView(headView);
        customListView.addHeaderView(headView);

        // A refresh sends all four requests again and ends the refresh indicator after a fixed
        // 1500 ms, whether or not the replies have arrived.
        customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //网络操作
                initData();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Banner view; it is reassigned from the value setPages returns when ad data arrives.
     */
    private ConvenientBanner convenientBanner;
    private ImageView ivTag1, ivTag2, ivTag3, ivTag4;
    private TextView tvNotice, tvTag1, tvTag2, tvTag3, tvTag4;
    private LinearLayout lytTag1, lytTag2, lytTag3, lytTag4;
    /**
     * Number of ads left after entries without an image path are removed.
     */
    private int countAd = 0;
    /**
     * Image paths handed to the banner; cleared and rebuilt on each ad response.
     */
    private List<String> networkImages = new ArrayList<>();
    /**
     * 翻转动画
     */
    private ABaseTransformer transforemer = null;

    /**
     * Message codes sent by the four success callbacks; each case reads the field its callback
     * wrote just before sending.
     */
    private static final int MSG_GET_AD_SUCCESS = 0X01;
    private static final int MSG_GET_INTRO_SUCCESS = 0X02;
    private static final int MSG_GET_NOTICE_SUCCESS = 0X03;
    private static final int MSG_GET_SUBJECT_SUCCESS = 0X04;

    /**
     * Each case checks its result before touching views, so a response with no data leaves that
     * section showing what it had before.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_AD_SUCCESS:
                    if (!Utils.isNull(resultad) && !Utils.isNull(resultad.getData()) && !(resultad.getData().size() == 0)) {
                        // Example: data [A with path, B null, C with path] starts with countAd 3.
                        // Index 0 adds A. Index 1 removes B, steps back to 0 and cuts countAd to
                        // 2. The loop moves to 1, where C now sits, and adds it. The loop stops at
                        // 2, leaving images [A, C] and data [A, C].
                        countAd = resultad.getData().size();
                        networkImages.clear();
                        // Entries with a null image path are dropped from resultad's data too, so
                        // banner positions keep lining up with data indices in the click handler.
                        for (int index = 0; index < countAd; index++) {
                            if (!Utils.isNull(resultad.getData().get(index).getImagePath())) {
                                networkImages.add(resultad.getData().get(index).getImagePath());
                            } else {
                                resultad.getData().remove(index--);
                                countAd--;
                            }
                        }
                        // The holder creator returns a new LocalImageHolderView for each page, and
                        // the pages are the filtered image paths.
                        convenientBanner = convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                            @Override
                            public LocalImageHolderView createHolder() {
                                return new LocalImageHolderView();
                            }
                        }, networkImages)
                                .setPageIndicator(new int[]{R.drawable.icon_banner_white, R.drawable.icon_banner_blue})
                                .setPageTransformer(transforemer);
                        // Auto-scrolls every 5000 ms; each new ad response calls this again.
                        convenientBanner.startTurning(5000);
                    }
                    break;
                case MSG_GET_INTRO_SUCCESS:
                    if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && !(resultIntro.getData().size() == 0)) {
                        // Sizes 1 to 3 fill that many tags; four or more items fill all four.
                        if (resultIntro.getData().size() >= 4) {
                            lytTag1.setVisibility(View.VISIBLE);
                            lytTag2.setVisibility(View.VISIBLE);
                            lytTag3.setVisibility(View.VISIBLE);
                            lytTag4.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(resultIntro.getData().get(0).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag1);
                            setTextView(tvTag1, resultIntro.getData().get(0).getName(), null, null);
                            Glide.with(mContext).load(resultIntro.getData().get(1).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag2);
                            setTextView(tvTag2, resultIntro.getData().get(1).getName(), null, null);
                            Glide.with(mContext).load(resultIntro.getData().get(2).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag3);
                            setTextView(tvTag3, resultIntro.getData().get(2).getName(), null, null);
                            Glide.with(mContext).load(resultIntro.getData().get(3).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag4);
                            setTextView(tvTag4, resultIntro.getData().get(3).getName(), null, null);
                        } else if (resultIntro.getData().size() == 3) {
                            lytTag1.setVisibility(View.VISIBLE);
                            lytTag2.setVisibility(View.VISIBLE);
                            lytTag3.setVisibility(View.VISIBLE);
                            lytTag4.setVisibility(View.GONE);
                            Glide.with(mContext).load(resultIntro.getData().get(0).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag1);
                            setTextView(tvTag1, resultIntro.getData().get(0).getName(), null, null);
                            Glide.with(mContext).load(resultIntro.getData().get(1).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag2);
                            setTextView(tvTag2, resultIntro.getData().get(1).getName(), null, null);
                            Glide.with(mContext).load(resultIntro.getData().get(2).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag3);
                            setTextView(tvTag3, resultIntro.getData().get(2).getName(), null, null);
                        } else if (resultIntro.getData().size() == 2) {
                            lytTag1.setVisibility(View.VISIBLE);
                            lytTag2.setVisibility(View.VISIBLE);
                            lytTag3.setVisibility(View.GONE);
                            lytTag4.setVisibility(View.GONE);
                            Glide.with(mContext).load(resultIntro.getData().get(0).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag1);
                            setTextView(tvTag1, resultIntro.getData().get(0).getName(), null, null);
                            Glide.with(mContext).load(resultIntro.getData().get(1).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag2);
                            setTextView(tvTag2, resultIntro.getData().get(1).getName(), null, null);
                        } else if (resultIntro.getData().size() == 1) {
                            lytTag1.setVisibility(View.VISIBLE);
                            lytTag2.setVisibility(View.GONE);
                            lytTag3.setVisibility(View.GONE);
                            lytTag4.setVisibility(View.GONE);
                            Glide.with(mContext).load(resultIntro.getData().get(0).getImagePath()).placeholder(R.drawable.ll_home_strategy).error(R.drawable.ll_home_strategy).into(ivTag1);
                            setTextView(tvTag1, resultIntro.getData().get(0).getName(), null, null);
                        }
                        // All four tags become clickable once any non-empty intro list arrives,
                        // including tags that were just hidden.
                        lytTag1.setClickable(true);
                        lytTag2.setClickable(true);
                        lytTag3.setClickable(true);
                        lytTag4.setClickable(true);
                    }
                    break;
                case MSG_GET_NOTICE_SUCCESS:
                    if (!Utils.isNull(resultNotice) && !Utils.isNull(resultNotice.getData()) && !(resultNotice.getData().size() == 0)) {
                        // Only the first notice's name is shown; any further entries are ignored
                        // here.
                        setTextView(tvNotice, resultNotice.getData().get(0).getName(), null, null);
                    }
                    break;
                case MSG_GET_SUBJECT_SUCCESS:
                    if (!Utils.isNull(resultSubject)) {
                        setTextView(tvPrdName, resultSubject.name, null, null);
                        setTextView(tvRate, resultSubject.rate, null, null);
                        // baseMoney is parsed only when present, so the description keeps its
                        // previous text if it is missing.
                        if (!Utils.isNull(resultSubject.baseMoney)) {
                            // The int cast drops the fraction, so a baseMoney of "1000.75" shows
                            // as 1000.
                            String showPrice = (int) Double.parseDouble(resultSubject.baseMoney) + "";
                            // Shows the cycle value together with the amount text built above and
                            // the day suffix.
                            setTextView(tvDesc, resultSubject.cycle, showPrice + "元起投，期限", "天");
                        }

                        // A type of "0" picks the first label; any other value, including null,
                        // picks the second.
                        if ("0".equals(resultSubject.type)) {
                            setTextView(tvType, "新手标", null, null);
                        } else {
                            setTextView(tvType, "精选推荐", null, null);
                        }
                        // Stays 0 if either amount is missing or not numeric, since the parse
                        // exception is caught and only printed.
                        int progress = 0;
                        try {
                            progress = Utils.getPrcess(Double.parseDouble(resultSubject.collMoney), Double.parseDouble(resultSubject.money));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        press_record_bar1.setProgress(progress);
                        // The literal %% adds a percent sign, so a progress of 45 shows as "45%".
                        tvProgress.setText(String.format("%s%%", progress));
                    }
                    break;
            }
        }

    };

    /*广告*/

    private void initAdView(View headView) {
        // Connects the banner, notice, product and tag views in the header and attaches their
        // click handlers, all of which read the result fields at click time.
        convenientBanner = (ConvenientBanner) headView.findViewById(R.id.convenientBanner);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position must fall within the current list: a refresh that brings no ads
                // leaves the old pages on show.
                if (!Utils.isNull(resultad) && !Utils.isNull(resultad.getData()) && position < resultad.getData().size() && !Utils.isNull(resultad.getData().get(position)) && !Utils.isNull(resultad.getData().get(position).getLink())) {
                    // Ads of type "0" do nothing on click; any other type opens the ad's link in
                    // WebViewActivity under the "webUrl" extra.
                    if ("0".equals(resultad.getData().get(position).getType())) {

                    } else {
                        String outUrl = resultad.getData().get(position).getLink();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivity.class);
                        intent.putExtra("webUrl", outUrl);
                        getActivity().startActivity(intent);
                    }
                }

            }
        });
        tvNotice = (TextView) headView.findViewById(R.id.tvNotice);

        lytTag1 = (LinearLayout) headView.findViewById(R.id.lytTag1);
        lytTag2 = (LinearLayout) headView.findViewById(R.id.lytTag2);
        lytTag3 = (LinearLayout) headView.findViewById(R.id.lytTag3);
        lytTag4 = (LinearLayout) headView.findViewById(R.id.lytTag4);

        ivTag1 = (ImageView) headView.findViewById(R.id.ivTag1);
        ivTag2 = (ImageView) headView.findViewById(R.id.ivTag2);
        ivTag3 = (ImageView) headView.findViewById(R.id.ivTag3);
        ivTag4 = (ImageView) headView.findViewById(R.id.ivTag4);

        tvTag1 = (TextView) headView.findViewById(R.id.tvTag1);
        tvTag2 = (TextView) headView.findViewById(R.id.tvTag2);
        tvTag3 = (TextView) headView.findViewById(R.id.tvTag3);
        tvTag4 = (TextView) headView.findViewById(R.id.tvTag4);

        // Tags are not clickable until an intro response arrives and the handler enables them.
        lytTag1.setClickable(false);
        lytTag2.setClickable(false);
        lytTag4.setClickable(false);

        tvType = (TextView) headView.findViewById(R.id.tvType);
        tvPrdName = (TextView) headView.findViewById(R.id.tvPrdName);
        tvRate = (TextView) headView.findViewById(R.id.tvRate);
        tvDesc = (TextView) headView.findViewById(R.id.tvDesc);
        press_record_bar1 = (ProgressBar) headView.findViewById(R.id.press_record_bar1);
        tvProgress = (TextView) headView.findViewById(R.id.tvProgress);
        rltBuy = (RelativeLayout) headView.findViewById(R.id.rltBuy);

        rltNotice = (RelativeLayout) headView.findViewById(R.id.rltNotice);

        // A click acts only on the first notice: type "1" opens its link in WebViewActivity when a
        // link is present, while types "0" and "2" do nothing.
        rltNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isNull(resultNotice) && !Utils.isNull(resultNotice.getData()) && !(Utils.isEqualsZero(resultNotice.getData().size())) && !Utils.isNull(resultNotice.getData().get(0))) {
                    if (resultNotice.getData().get(0).getType().equals("1")) {
                        if (!Utils.isNull(resultNotice.getData().get(0).getLink())) {
                            String outUrl = resultNotice.getData().get(0).getLink();
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivity.class);
                            intent.putExtra("webUrl", outUrl);
                            getActivity().startActivity(intent);
                        }
                    } else if (resultNotice.getData().get(0).getType().equals("0")) {

                    } else if (resultNotice.getData().get(0).getType().equals("2")) {

                    }
                }
            }
        });

        // Opens the recommended product's details, passing subjId parsed as a long under "_ID", so
        // subjId must hold a decimal integer.
        rltBuy.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                if (!Utils.isNull(resultSubject) && !Utils.isNull(resultSubject.subjId)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProjectDetailsActivity.class);
                    intent.putExtra("_ID", Long.parseLong(resultSubject.subjId));
                    getActivity().startActivity(intent);
                }
            }
        });

        // Tag 1 opens the link of intro item 0 in WebViewActivity; the link is passed as it is,
        // without a null check.
        lytTag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && !(resultIntro.getData().size() == 0)) {
                    String outUrl = resultIntro.getData().get(0).getLink();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("webUrl", outUrl);
                    getActivity().startActivity(intent);
                }
            }
        });

        // Tag 2 opens the link of intro item 1.
        lytTag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && !(resultIntro.getData().size() == 0) && !Utils.isNull(resultIntro.getData().get(1))) {
                    String outUrl = resultIntro.getData().get(1).getLink();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("webUrl", outUrl);
                    getActivity().startActivity(intent);
                }
            }
        });

        // Tag 3 opens the link of intro item 2.
        lytTag3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && !(resultIntro.getData().size() == 0) && !Utils.isNull(resultIntro.getData().get(2))) {
                    String outUrl = resultIntro.getData().get(2).getLink();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("webUrl", outUrl);
                    getActivity().startActivity(intent);
                }
            }
        });

        // Tag 4 opens the link of intro item 3.
        lytTag4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && !(resultIntro.getData().size() == 0) && !Utils.isNull(resultIntro.getData().get(3))) {
                    String outUrl = resultIntro.getData().get(3).getLink();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("webUrl", outUrl);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * When a hide/show transaction makes this fragment visible again, only the recommended product
     * is fetched again; the banner, intro and notice keep their last data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getIndexDetail();
        }
    }

    //获取banner广告
    private void getIndexBannerAd() {
        // This request sends no parameters of its own; Utils.generateRequestParams builds the
        // request parameters from the empty map.
        Map<String, String> params = new HashMap<>();

        // Declared final so onSuccess can hand this same client to Utils.setSeesionId after the
        // reply.
        final HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_INDEX_AD_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // HttpUtil.detect decides which of two messages is shown, and the loading dialog
                // is closed either way.
                if (HttpUtil.detect(getActivity())) {
                    UIHelper.show(getActivity(), "连接中，请稍后！");
                } else {
                    UIHelper.show(getActivity(), "请检查你的网络");

                }
                UIHelper.closeLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Records the session from this client before the body is parsed, whether or not
                // the reply reports success.
                Utils.setSeesionId(http);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println("广告图片获取result=" + responseInfo.result);
                    // A body with no "success" key throws JSONException, which is caught below and
                    // shown to no one.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        // The whole body is parsed into the ad result, replacing the field before
                        // the message goes out, so the handler reads the new data.
                        resultad = gson.fromJson(responseInfo.result, ResultDataBannerAd.class);

                        Message message = new Message();
                        message.what = MSG_GET_AD_SUCCESS;
                        myHandler.sendMessage(message);
                    } else {
                        // When success is false, the server's "resultMsg" is shown as a long toast
                        // unless it is null; a missing key throws into the catch.
                        String msg = jsonObject.getString("resultMsg");
                        if (!Utils.isNull(msg)) {
                            Toaster.showLong(getActivity(), msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取介绍
    private void getIndexIntro() {
        // Same flow as the banner request, but the result goes into resultIntro and triggers the
        // intro case.
        Map<String, String> params = new HashMap<>();

        final HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_INDEX_INTRO_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                if (HttpUtil.detect(getActivity())) {
                    UIHelper.show(getActivity(), "连接中，请稍后！");
                } else {
                    UIHelper.show(getActivity(), "请检查你的网络");

                }
                UIHelper.closeLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Utils.setSeesionId(http);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println("介绍获取result=" + responseInfo.result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        // Replaces the intro field that the tag click listeners also read.
                        resultIntro = gson.fromJson(responseInfo.result, ResultDataBannerAd.class);

                        Message message = new Message();
                        message.what = MSG_GET_INTRO_SUCCESS;
                        myHandler.sendMessage(message);
                    } else {
                        String msg = jsonObject.getString("resultMsg");
                        if (!Utils.isNull(msg)) {
                            Toaster.showLong(getActivity(), msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取最新消息
    private void getIndexNotice() {
        // Same flow as the banner request, but the result goes into resultNotice and triggers the
        // notice case.
        Map<String, String> params = new HashMap<>();

        final HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_INDEX_NOTICE_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                if (HttpUtil.detect(getActivity())) {
                    UIHelper.show(getActivity(), "连接中，请稍后！");
                } else {
                    UIHelper.show(getActivity(), "请检查你的网络");

                }
                UIHelper.closeLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Utils.setSeesionId(http);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println("消息获取result=" + responseInfo.result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        // Replaces the notice field that the notice click listener also reads.
                        resultNotice = gson.fromJson(responseInfo.result, ResultDataBannerAd.class);

                        Message message = new Message();
                        message.what = MSG_GET_NOTICE_SUCCESS;
                        myHandler.sendMessage(message);
                    } else {
                        String msg = jsonObject.getString("resultMsg");
                        if (!Utils.isNull(msg)) {
                            Toaster.showLong(getActivity(), msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取推荐产品
    private void getIndexDetail() {
        Map<String, String> params = new HashMap<>();

        // A token is added only when the stored user has a phone number; otherwise the request
        // goes without one.
        User user = UserService.get(getActivity());
        if (!Utils.isNull(user.getTelNum())) {
            params.put("token", user.getToken());
        }

        final HttpUtils http = new HttpUtils();

        // Called from initData and from onHiddenChanged, so it can run more than once while
        // earlier replies are still pending.
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_SUBJECT_INDEX_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                if (HttpUtil.detect(getActivity())) {
                    UIHelper.show(getActivity(), "连接中，请稍后！");
                } else {
                    UIHelper.show(getActivity(), "请检查你的网络");

                }
                UIHelper.closeLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Utils.setSeesionId(http);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    boolean success = jsonObject.getBoolean("success");
                    System.out.println("推荐产品获取result=" + responseInfo.result);
                    if (success) {
                        Gson gson = new Gson();
                        // Unlike the other three requests, only the "data" member is parsed,
                        // straight into ResultSubjecyIndexEntity.
                        resultSubject = gson.fromJson(jsonObject.getString("data"), ResultSubjecyIndexEntity.class);

                        Message message = new Message();
                        message.what = MSG_GET_SUBJECT_SUCCESS;
                        myHandler.sendMessage(message);
                    } else {
                        String msg = jsonObject.getString("resultMsg");
                        if (!Utils.isNull(msg)) {
                            Toaster.showLong(getActivity(), msg);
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
        // Reports this page's resume to Umeng analytics, paired with the onPause call below.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics session that onResume started.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public String getPageName() {
        // Returns the class's simple name, "LLHomeFragment", as the page name.
        return this.getClass().getSimpleName();
    }
}
