/*
 * Shows a recharge confirmation built from the "money" int extra. The confirm button returns to
 * HomeActivity with an "index" extra, and the back icon simply closes the screen.
 */
package com.belveto.ui.Lc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;
import com.belveto.ui.HomeActivity;

/**
 * 充值结果显示
 * 
 *
 */
public class ReChargeSccuessActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView pay_success_mark;
	private Button btn_sure;
	private int money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		pay_success_mark = (TextView) findViewById(R.id.pay_success_mark);
		btn_sure	 = (Button) findViewById(R.id.btn_sure);
		ivBack.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		// A missing extra defaults to 0, so the message then reads 0元.
		money = getIntent().getIntExtra("money",0);
		pay_success_mark.setText("恭喜！申请充值"+money+"元成功！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_sure:
			Intent intent = new Intent(this, HomeActivity.class);
			// The index is passed as the string "3", so HomeActivity must read it as a string
			// extra.
			intent.putExtra("index", "3");
			startActivity(intent);
			finish();
			break;

		}
	}

}
