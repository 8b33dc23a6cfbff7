/*
 * Hosts two tabs, "活动" and "公告", in a MyViewPager backed by LLCampaignFragment and
 * LLProviceFragment, above a notice bar showing the first entry from the notice endpoint.
 * onCreateView builds the child fragment list, connects TabAdapter through the child fragment
 * manager, links the TabLayout to the pager and then starts getIndexNotice. On a successful
 * response the first entry's name fills tvNotice and rltNotice becomes visible, and tapping the
 * bar opens that entry's link in WebViewActivity. Page visits are reported to MobclickAgent in
 * onResume and onPause.
 */
package com.belveto.ui.Find;

import com.belveto.constans.URLConstants;
import com.belveto.config.ConfigData;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belveto.base.BaseFragment;
import com.belveto.entity.home.ResultDataBannerAd;
import com.belveto.entity.home.ResultIndexBannerAd;
import com.belveto.maimailc.R;
import com.belveto.tool.HttpUtil;
import com.belveto.tool.MyViewPager;
import com.belveto.tool.Toaster;
import com.belveto.tool.UIHelper;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LLFindFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Titles are indexed by page position, so their order must match the order in which fragments
     * is filled.
     */
    private String[] tabs = new String[]{"活动","公告"};
    private MyViewPager viewPager;
    /**
     * Page i shows fragments.get(i); it must be filled before the adapter is set, because
     * TabAdapter reads it directly.
     */
    private ArrayList<BaseFragment> fragments;
    /**
     * Returns the instances already held in fragments instead of creating pages on demand, and
     * takes its count from that list.
     */
    class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Two titles cover the two fragments; adding a page without a title would index past
            // the end of tabs.
            return tabs[position];
        }
    }
    private View rootView;
    private TabLayout tabLayout;
    private RelativeLayout rltNotice;
    private TextView tvNotice;
    /**
     * Stays null until the notice response arrives, so a tap on the bar before then does nothing.
     */
    private List<ResultIndexBannerAd> resultIndexBannerAdList;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find, null);
        viewPager = (MyViewPager) rootView.findViewById(R.id.viewPager);
        rltNotice = (RelativeLayout) rootView.findViewById(R.id.rltNotice);
        // The bar's listener is set here, but the bar is made visible only after a notice is
        // received.
        rltNotice.setOnClickListener(this);tvNotice = (TextView) rootView.findViewById(R.id.tvNotice);
        tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        fragments = new ArrayList<BaseFragment>();
        fragments.add(LLCampaignFragment.newInstance());
        fragments.add(LLProviceFragment.newInstance(""));
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new TabAdapter(getChildFragmentManager()));
        viewPager.setCanScroll(true);
        // A limit of 2 keeps both pages alive, so switching tabs keeps each list's loaded rows.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Creates the tabs from getPageTitle and keeps tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager);
        // Requested after the views are bound, because the response writes to rltNotice and
        // tvNotice.
        getIndexNotice();
        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rltNotice:
                // Only the first entry is used, matching the one shown in tvNotice.
                if(resultIndexBannerAdList!=null&&resultIndexBannerAdList.size()>0){
                    ResultIndexBannerAd resultIndexBannerAd=resultIndexBannerAdList.get(0);
                    String outUrl = resultIndexBannerAd.getLink();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("webUrl", outUrl);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }
    /**
     * content is not used; every call returns a fresh fragment.
     */
    public static LLFindFragment newInstance(String content) {
        LLFindFragment fragment = new LLFindFragment();
        return fragment;
    }
    /**
     * 获取公告
     */
    private void getIndexNotice() {
        Map<String, String> params = new HashMap<String, String>();
        HttpUtils http = new HttpUtils();
        // Always asks for page 1, since only the first entry is shown.
        params.put("page","1");
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_FIND_NOTICE_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                if (HttpUtil.detect(getActivity()))
                    UIHelper.show(getActivity(), "连接中，请稍后！");
                else
                    UIHelper.show(getActivity(), "请检查你的网络");
                UIHelper.closeLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Utils.setSeesionId(http);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println("消息获取result="+responseInfo.result);
                    boolean success = jsonObject.getBoolean("success");
                    if (!success) {//异常返回
                        String msg = jsonObject.getString("resultMsg");
                        if (!Utils.isNull(msg)) {
                            Toaster.showLong(getActivity(), msg);
                        }
                    } else {//正确返回
                        Gson gson = new Gson();
                        ResultDataBannerAd resultNotice = gson.fromJson(responseInfo.result, ResultDataBannerAd.class);
                        // The list is stored for onClick even when it is empty.
                        resultIndexBannerAdList=resultNotice.getData();
                        // The bar's visibility changes only here, when at least one entry arrived;
                        // for example, an empty list leaves it unchanged.
                        if(resultNotice!=null&&resultIndexBannerAdList!=null&&resultIndexBannerAdList.size()>0){
                            ResultIndexBannerAd resultIndexBannerAd=resultIndexBannerAdList.get(0);
                            rltNotice.setVisibility(View.VISIBLE);
                            tvNotice.setText(resultIndexBannerAd.getName());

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
        // Paired with the onPause call so MobclickAgent can record this page's visit.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public String getPageName() {
        // A fixed name keeps the reported page name the same.
        return "LLFindFragment";
    }
}
