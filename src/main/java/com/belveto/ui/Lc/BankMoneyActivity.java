/*
 * Shows a title and a body text handed over by the starting screen, on one page with a back
 * button. onCreate reads both extras before initView binds the views, and initData fills them only
 * after that, so the views exist when they are written.
 */
package com.belveto.ui.Lc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;

/**
 * 项目介绍 / 还款来源
 */
public class BankMoneyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle, tvContent;

    private String title;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_money);
        // Both extras are read by the keys "title" and "content"; a caller that omits one leaves a
        // null here, which setTextView receives with no prefix or suffix.
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        initView();
        initData();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivBack.setOnClickListener(this);
    }

    private void initData() {
        setTextView(tvTitle, title, null, null);
        setTextView(tvContent, content, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                clickBack();
                break;
            default:
                break;
        }
    }
}
