/*
 * Shows a user's vouchers under three tabs, each backed by its own fragment in one container.
 * initData shows the first tab; after that each tab click restyles the tab bar and calls
 * switchContent, which hides the visible fragment and adds or shows the chosen one, so fragments
 * stay alive between switches. mContent holds the fragment on screen and is the only record of
 * which fragment to hide next, so it must match what the container shows.
 */
package com.belveto.ui.Mine.MyVoucher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的代金券：待使用、已使用、已过期
 */
public class MyVoucherHomeActivity extends BaseActivity implements View.OnClickListener {
    // 三个tab
    private RelativeLayout lytCouponOk, lytCouponYet, lytCouponOver;
    // tab的下划线
    private View lineCouponOk, lineCouponYet, lineCouponOver;

    // 返回
    private ImageView ivBack;
    // 标题
    private TextView tvCouponOk, tvCouponYet, tvCouponOver, tvTitle;

    /**
     * The second and third fragments are created lazily, on the first click of their tab;
     * okFragment exists from initData on.
     */
    private CouponOkFragment okFragment;
    private CouponYetFragment yetFragment;
    private CouponOverFragment overFragment;

    /**
     * Fragment currently visible; switchContent compares against it to skip a click on the tab
     * that is already open.
     */
    private Fragment mContent;

    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_my_voucher);
        initView();
        initData();
    }

    /***
     * 初始化
     */
    private void initView() {
        lytCouponOk = (RelativeLayout) findViewById(R.id.lytCouponOk);
        lytCouponYet = (RelativeLayout) findViewById(R.id.lytCouponYet);
        lytCouponOver = (RelativeLayout) findViewById(R.id.lytCouponOver);
        lineCouponOk = findViewById(R.id.view1);
        lineCouponYet = findViewById(R.id.view2);
        lineCouponOver = findViewById(R.id.view3);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCouponOk = (TextView) findViewById(R.id.tvCouponOk);
        tvCouponYet = (TextView) findViewById(R.id.tvCouponYet);
        tvCouponOver = (TextView) findViewById(R.id.tvCouponOver);
        ivBack.setOnClickListener(this);
        lytCouponOk.setOnClickListener(this);
        lytCouponYet.setOnClickListener(this);
        lytCouponOver.setOnClickListener(this);
    }

    /***
     * 初始化数据：默认显示待使用
     */
    private void initData() {
        mFragmentManager = getSupportFragmentManager();
        // All three tabs are first set to the plain color, then the chosen tab gets the main color
        // on its label and underline; every click branch keeps this same order.
        initBottomView();
        tvCouponOk.setTextColor(getResources().getColor(R.color.color_main));
        lineCouponOk.setBackgroundColor(getResources().getColor(R.color.color_main));

        okFragment = CouponOkFragment.newInstance();
        // replace rather than add, tagged "okFragment"; because the fragment is added here, later
        // switches back to it take the show branch in switchContent.
        mFragmentManager.beginTransaction().replace(R.id.main_show_fragment_layout, okFragment, "okFragment").commit();
        mContent = okFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // 退出按钮
                finish();
                break;
            case R.id.lytCouponOk:
                if (okFragment == null) {
                    okFragment = CouponOkFragment.newInstance();
                }
                // 待使用
                initBottomView();
                tvCouponOk.setTextColor(getResources().getColor(R.color.color_main));
                lineCouponOk.setBackgroundColor(getResources().getColor(R.color.color_main));
                // A click on the tab already shown still restyles the bar, but switchContent does
                // nothing since mContent already equals okFragment.
                switchContent(mContent, okFragment);
                break;
            case R.id.lytCouponYet:
                if (yetFragment == null) {
                    yetFragment = CouponYetFragment.newInstance();
                }
                // 已使用
                initBottomView();
                tvCouponYet.setTextColor(getResources().getColor(R.color.color_main));
                lineCouponYet.setBackgroundColor(getResources().getColor(R.color.color_main));
                switchContent(mContent, yetFragment);
                break;
            case R.id.lytCouponOver:
                if (overFragment == null) {
                    overFragment = CouponOverFragment.newInstance();
                }
                // 已过期
                initBottomView();
                tvCouponOver.setTextColor(getResources().getColor(R.color.color_main));
                lineCouponOver.setBackgroundColor(getResources().getColor(R.color.color_main));
                switchContent(mContent, overFragment);
                break;
        }
    }

    /***
     * 退回默认状态
     */
    public void initBottomView() {
        tvCouponOk.setTextColor(getResources().getColor(R.color.color_999));
        tvCouponYet.setTextColor(getResources().getColor(R.color.color_999));
        tvCouponOver.setTextColor(getResources().getColor(R.color.color_999));
        lineCouponOk.setBackgroundColor(getResources().getColor(R.color.white));
        lineCouponYet.setBackgroundColor(getResources().getColor(R.color.white));
        lineCouponOver.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 切换碎片功能
     * @param from
     * @param to
     */
    public void switchContent(Fragment from, Fragment to) {
        // Only the from argument is hidden, so callers pass mContent. mContent is updated before
        // the commit, which runs later on the main thread, so a quick second click already
        // compares against the new target.
        if (mContent != to) {
            mContent = to;
            if (!to.isAdded()) { // 先判断是否被add过
                // A fragment shown for the first time is added without a tag; the custom
                // animations set first apply to both the hide and the add.
                mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).hide(from).add(R.id.main_show_fragment_layout, to)
                        .commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's resume and pause to the Umeng analytics agent, paired with onPause
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
