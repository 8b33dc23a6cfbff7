/*
 * Hosts two tabs, each backed by a fragment in main_show_fragment_layout: HaveFragment under
 * lytHome and RepaymentFragment under lytHolidayBase, both built with the price extra. The type
 * extra picks the starting tab: "1" opens RepaymentFragment and anything else opens HaveFragment.
 * A tab click resets both tab styles with initBottomView, highlights the chosen tab and calls
 * switchContent. switchContent hides the visible fragment, adds or shows the target, and keeps
 * mContent as the one on screen. Umeng MobclickAgent is told of each resume and pause.
 */
package com.belveto.ui.Mine.MyInvestment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的投资 首页
 */
public class MyInvestmentHomeActivity extends BaseActivity implements View.OnClickListener {
    // 首页，投资列表背景界面
    private RelativeLayout lytHome, lytHolidayBase;
    // 首页，投资列表背景界面的分割线
    private View lineHome, lineHolidayBase;
    
    // 返回
    private ImageView ivBack;
    // 标题
    private TextView tvHome, tvHolidayBase, tvTitle;
    /**
     * Created on first use, either in initData or on the first tap of its tab, then reused across
     * tab switches.
     */
    private HaveFragment holdFragment;
    private RepaymentFragment repFragment;
    
    private String type;
    
    /**
     * Fragment currently on screen; switchContent compares against it and hides it when switching.
     */
    private Fragment mContent;
    
    private android.support.v4.app.FragmentManager mFragmentManager;
    
    /**
     * Replaced in onCreate by the price extra, which is null when the launching Intent carries
     * none.
     */
    private String price = "0.00";
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_touzi);
        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        type = intent.getStringExtra("type");
        // 初始化
        initView();
        initData();
    }
    
    /***
     * 初始化
     */
    private void initView() {
        lytHome = (RelativeLayout)findViewById(R.id.lytHome);
        lytHolidayBase = (RelativeLayout)findViewById(R.id.lytHolidayBase);
        lineHome = findViewById(R.id.view1);
        lineHolidayBase = findViewById(R.id.view2);
        ivBack = (ImageView)findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHome = (TextView)findViewById(R.id.tvHome);
        tvHolidayBase = (TextView)findViewById(R.id.tvHolidayBase);
        lytHome.setOnClickListener(this);
        lytHolidayBase.setOnClickListener(this);
        
    }
    
    /***
     * 初始化数据
     */
    private void initData() {
        // The starting fragment is placed with replace, so it is already added when later tab taps
        // reach switchContent.
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction nowTransaction = mFragmentManager.beginTransaction();
        // type "1" opens on the RepaymentFragment tab; null or any other value opens on the
        // HaveFragment tab.
        if ("1".equals(type)) {
            initBottomView();
            tvHolidayBase.setTextColor(getResources().getColor(R.color.color_main));
            lineHome.setBackgroundColor(getResources().getColor(R.color.white));
            lineHolidayBase.setBackgroundColor(getResources().getColor(R.color.color_main));
            
            repFragment = RepaymentFragment.newInstance(price);
            nowTransaction.replace(R.id.main_show_fragment_layout, repFragment, "repFragment");
            nowTransaction.commit();
            // mContent is set to the same fragment first, so this switchContent call sees no
            // change and returns without a transaction.
            mContent = repFragment;
            switchContent(mContent, repFragment);
        } else {
            initBottomView();
            tvHome.setTextColor(getResources().getColor(R.color.color_main));
            lineHome.setBackgroundColor(getResources().getColor(R.color.color_main));
            lineHolidayBase.setBackgroundColor(getResources().getColor(R.color.white));
            
            holdFragment = HaveFragment.newInstance(price);
            nowTransaction.replace(R.id.main_show_fragment_layout, holdFragment, "holdFragment");
            nowTransaction.commit();
            mContent = holdFragment;
            switchContent(mContent, holdFragment);
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // 退出按钮
                finish();
                break;
            case R.id.lytHome:
                // Example: when launched with type "1", holdFragment is still null on the first
                // lytHome tap, so it is created here and switchContent adds it; later taps only
                // show it.
                if (holdFragment == null) {
                    holdFragment = HaveFragment.newInstance(price);
                }
                // 首页
                initBottomView();
                tvHome.setTextColor(getResources().getColor(R.color.color_main));
                lineHome.setBackgroundColor(getResources().getColor(R.color.color_main));
                lineHolidayBase.setBackgroundColor(getResources().getColor(R.color.white));
                switchContent(mContent, holdFragment);
                break;
            case R.id.lytHolidayBase:
                if (repFragment == null) {
                    repFragment = new RepaymentFragment();
                    repFragment = RepaymentFragment.newInstance(price);
                    
                }
                // 投资列表信息
                initBottomView();
                tvHolidayBase.setTextColor(getResources().getColor(R.color.color_main));
                lineHome.setBackgroundColor(getResources().getColor(R.color.white));
                lineHolidayBase.setBackgroundColor(getResources().getColor(R.color.color_main));
                switchContent(mContent, repFragment);
                break;
        }
    }
    
    /***
     * 退回默认状态
     */
    public void initBottomView() {
        // Sets grey text and white lines on both tabs; callers then colour one tab with
        // color_main.
        tvHome.setTextColor(getResources().getColor(R.color.color_999));
        tvHolidayBase.setTextColor(getResources().getColor(R.color.color_999));
        lineHome.setBackgroundColor(getResources().getColor(R.color.white));
        lineHolidayBase.setBackgroundColor(getResources().getColor(R.color.white));
    }
    
    /**
     * 切换碎片功能
     * @param from
     * @param to
     */
    public void switchContent(Fragment from, Fragment to) {
        // A tap on the tab already shown does nothing.
        if (mContent != to) {
            mContent = to;
            // A fragment not yet in the manager is added, otherwise it is shown, so each is added
            // once and stays hidden while the other is visible.
            if (!to.isAdded()) { // 先判断是否被add过
                mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).hide(from).add(R.id.main_show_fragment_layout, to)
                        .commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reports this activity's resume to Umeng analytics, paired with the onPause report below.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
