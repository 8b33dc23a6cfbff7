/*
 * Hosts the four main tabs and keeps one fragment per tab. A tab's fragment is created the first
 * time it is chosen and added to the container once; after that it is only hidden or shown, so it
 * stays in place across tab changes. The tab to show comes from the "index" extra on creation and
 * on new intents, or from a bottom-bar click. After the first tab is shown, runtime permissions
 * are requested as a chain whose results are routed back by request code.
 */
package com.belveto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;
import com.belveto.tool.permission.EndPermission;
import com.belveto.tool.permission.ExternalStorageRWPermission;
import com.belveto.tool.permission.LocationPermission;
import com.belveto.tool.permission.ParentPermission;
import com.belveto.tool.permission.ReadPhoneStatePermission;
import com.belveto.ui.Find.LLFindFragment;
import com.belveto.ui.Home.LLHomeFragment;
import com.belveto.ui.Lc.LcFragment;
import com.belveto.ui.Mine.LLMineFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * 主页：首页、理财、发现、我的 四个tab
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    // 底部tab
    private TextView tabHome, tabLc, tabFind, tabMine;

    /**
     * Each stays null until its tab is first chosen and is then kept for the activity's life.
     */
    private LLHomeFragment homeFragment;
    private LcFragment lcFragment;
    private LLFindFragment findFragment;
    private LLMineFragment mineFragment;

    /**
     * The fragment now shown; it is null before the first switch, which therefore hides nothing
     * and only adds.
     */
    private Fragment mContent;

    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mFragmentManager = getSupportFragmentManager();
        initView();
        // The "index" extra is a String: "0" home, "1" projects, "2" find, "3" mine; anything else
        // opens the home tab.
        switchTab(getIndex(getIntent().getStringExtra("index")));
        // Started after the first fragment transaction has been committed.
        initPermission();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the one
        // that created the activity.
        setIntent(intent);
        // Screens that come back here (after a purchase, a recharge or registering) name the tab
        // to show; without the extra the current tab stays.
        String index = intent.getStringExtra("index");
        if (index != null) {
            // "2" switches to the find tab; a present but unknown value such as "x" still
            // switches, to home.
            switchTab(getIndex(index));
        }
    }

    private void initView() {
        tabHome = (TextView) findViewById(R.id.tab_home);
        tabLc = (TextView) findViewById(R.id.tab_lc);
        tabFind = (TextView) findViewById(R.id.tab_find);
        tabMine = (TextView) findViewById(R.id.tab_mine);
        tabHome.setOnClickListener(this);
        tabLc.setOnClickListener(this);
        tabFind.setOnClickListener(this);
        tabMine.setOnClickListener(this);
    }

    /**
     * Exact string match only: "1" to "3" map to their tabs, while null, "0", "01" or "4" all give
     * 0, the home tab.
     */
    private int getIndex(String index) {
        if ("1".equals(index)) {
            return 1;
        } else if ("2".equals(index)) {
            return 2;
        } else if ("3".equals(index)) {
            return 3;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                switchTab(0);
                break;
            case R.id.tab_lc:
                switchTab(1);
                break;
            case R.id.tab_find:
                switchTab(2);
                break;
            case R.id.tab_mine:
                switchTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * 切换tab
     */
    private void switchTab(int index) {
        // Every tab is greyed first and then only the chosen one gets the main colour, so one tab
        // is highlighted at a time.
        initBottomView();
        Fragment to;
        switch (index) {
            case 1:
                if (lcFragment == null) {
                    lcFragment = new LcFragment();
                }
                tabLc.setTextColor(getResources().getColor(R.color.color_main));
                to = lcFragment;
                break;
            case 2:
                if (findFragment == null) {
                    findFragment = LLFindFragment.newInstance("");
                }
                tabFind.setTextColor(getResources().getColor(R.color.color_main));
                to = findFragment;
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = LLMineFragment.newInstance("");
                }
                tabMine.setTextColor(getResources().getColor(R.color.color_main));
                to = mineFragment;
                break;
            default:
                if (homeFragment == null) {
                    homeFragment = LLHomeFragment.newInstance();
                }
                tabHome.setTextColor(getResources().getColor(R.color.color_main));
                to = homeFragment;
                break;
        }
        switchContent(mContent, to);
    }

    /***
     * 退回默认状态
     */
    private void initBottomView() {
        tabHome.setTextColor(getResources().getColor(R.color.color_999));
        tabLc.setTextColor(getResources().getColor(R.color.color_999));
        tabFind.setTextColor(getResources().getColor(R.color.color_999));
        tabMine.setTextColor(getResources().getColor(R.color.color_999));
    }

    /**
     * 切换碎片：每个碎片只add一次，之后用hide/show切换
     */
    private void switchContent(Fragment from, Fragment to) {
        // Choosing the tab already shown builds no transaction; only the colours are redone.
        if (mContent != to) {
            mContent = to;
            android.support.v4.app.FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (from != null) {
                transaction.hide(from);
            }
            // FragmentManager throws IllegalStateException when an added fragment is added again,
            // so after its first add a fragment is only shown.
            if (!to.isAdded()) {
                transaction.add(R.id.main_show_fragment_layout, to);
            } else {
                transaction.show(to);
            }
            // commit schedules the transaction on the main thread rather than running it at once.
            transaction.commit();
        }
    }

    /**
     * 权限申请：电话状态 → 定位 → 存储读写 → 结束
     */
    private void initPermission() {
        // The chain is built back to front because each link is constructed with the one that
        // follows it; handle() on the phone link starts the run.
        EndPermission endPermission = new EndPermission();
        ExternalStorageRWPermission storagePermission = new ExternalStorageRWPermission(this,
                ParentPermission.REQUEST_PERMISSIONS_STORAGE,
                Arrays.asList(ParentPermission.PERMISSIONS_STORAGE), endPermission);
        LocationPermission locationPermission = new LocationPermission(this,
                ParentPermission.REQUEST_PERMISSIONS_LOACTION,
                Arrays.asList(ParentPermission.PERMISSIONS_LOACTION), storagePermission);
        ReadPhoneStatePermission phonePermission = new ReadPhoneStatePermission(this,
                ParentPermission.REQUEST_PERMISSIONS_PHONE,
                Arrays.asList(ParentPermission.PERMISSIONS_PHONE), locationPermission);
        phonePermission.handle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each link of the chain registered itself under its request code; it decides the next step.
        ParentPermission handler = ParentPermission.getHandler(requestCode);
        // Request codes with no registered link are ignored.
        if (handler != null) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reported to Umeng here is paired with the pause reported in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
