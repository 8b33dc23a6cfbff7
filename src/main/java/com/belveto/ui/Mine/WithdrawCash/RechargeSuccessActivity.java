/*
 * Shows the screen that confirms a recharge. The back image calls clickBack, and the OK button
 * opens HomeActivity with the string extra "index" set to "3".
 */
package com.belveto.ui.Mine.WithdrawCash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;
import com.belveto.ui.HomeActivity;

public class RechargeSuccessActivity extends BaseActivity {
	/** View:titleBar */
	private ImageView ivBack;
	/** View:充值成功按钮 */
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_recharge_success);
		initView();
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		btnOk = (Button) findViewById(R.id.btnOk);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RechargeSuccessActivity.this,
						HomeActivity.class);
				// Sent as a String, not an int, so HomeActivity has to read it with
				// getStringExtra.
				intent.putExtra("index", "3");
				startActivity(intent);

			}
		});
	}
}
