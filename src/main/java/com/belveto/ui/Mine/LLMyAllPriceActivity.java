/*
 * Shows a breakdown of the user's assets from amounts passed in as string Intent extras: a total
 * plus frozen cash, frozen investment, balance and the amount in investment. onCreate reads the
 * five extras, binds the views in initView and only then fills them in initData, because initData
 * writes to the view fields. The total decides the colour scheme for all five amounts, and each
 * part is then filled in on its own when present. The back arrow closes the screen, and resume and
 * pause are reported to the analytics agent.
 */
package com.belveto.ui.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;
import com.belveto.utils.DateUtils;
import com.belveto.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class LLMyAllPriceActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack,ivZichan;
	private TextView tvTotalAmount,tvFreezeCash,tvFreezeInvest,tvBalance,tvInInvestMoney;
	/**
	 * Raw amount strings from the Intent; each one that isNull does not reject must parse as a
	 * double, or parseDouble throws.
	 */
	private String freezeCash,freezeInvest,balance,investMoney,allPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_my_allprice);
		freezeCash=getIntent().getStringExtra("freezeCash");
		freezeInvest=getIntent().getStringExtra("freezeInvest");
		balance=getIntent().getStringExtra("balance");
		investMoney=getIntent().getStringExtra("investMoney");
		allPrice=getIntent().getStringExtra("allPrice");
		initView();
		initData();
	}
	private void initData() {
		if(!Utils.isNull(allPrice)){
			// A total of exactly zero, e.g. "0" or "0.00" (both parse to 0.0), shows "0.00" in
			// grey with the normal icon and dark part amounts; any other value, e.g. "12.5", is
			// formatted with oidSaveTwoDian and the parts take color_main.
			if(Double.parseDouble(allPrice)==0){
				setTextView(tvTotalAmount, "0.00", null, null);
				tvTotalAmount.setTextColor(getResources().getColor(R.color.color_666));
				ivZichan.setBackgroundResource(R.drawable.ll_zichan_normal);
				tvBalance.setTextColor(getResources().getColor(R.color.color_222));
				tvFreezeCash.setTextColor(getResources().getColor(R.color.color_222));
				tvFreezeInvest.setTextColor(getResources().getColor(R.color.color_222));
				tvInInvestMoney.setTextColor(getResources().getColor(R.color.color_222));
			}else{
				setTextView(tvTotalAmount, DateUtils.oidSaveTwoDian(Double.parseDouble(allPrice)), null, null);
				tvTotalAmount.setTextColor(getResources().getColor(R.color.color_222));
				ivZichan.setBackgroundResource(R.drawable.ll_zichan);
				tvBalance.setTextColor(getResources().getColor(R.color.color_main));
				tvFreezeCash.setTextColor(getResources().getColor(R.color.color_main));
				tvFreezeInvest.setTextColor(getResources().getColor(R.color.color_main));
				tvInInvestMoney.setTextColor(getResources().getColor(R.color.color_main));
			}
		}
		// These four parts only set their text, with 元 as the last argument; their colours come
		// from the total branch above, so a missing total leaves the layout's defaults.
		if(!Utils.isNull(freezeCash)){
			String amountText=DateUtils.oidSaveTwoDian(Double.parseDouble(freezeCash));
			setTextView(tvFreezeCash, amountText, null, "元");
		}
		if(!Utils.isNull(balance)){
			String amountText=DateUtils.oidSaveTwoDian(Double.parseDouble(balance));
			setTextView(tvBalance, amountText, null, "元");
		}
		if(!Utils.isNull(freezeInvest)){
			String amountText=DateUtils.oidSaveTwoDian(Double.parseDouble(freezeInvest));
			setTextView(tvFreezeInvest, amountText, null, "元");
		}
		if(!Utils.isNull(investMoney)){
			String amountText=DateUtils.oidSaveTwoDian(Double.parseDouble(investMoney));
			setTextView(tvInInvestMoney, amountText, null, "元");
		}
	}
	private void initView(){
		ivBack=(ImageView) findViewById(R.id.ivBack);
		tvTotalAmount=(TextView) findViewById(R.id.tvTotalAmount);
		ivZichan=(ImageView) findViewById(R.id.ivZichan);
		tvFreezeCash=(TextView) findViewById(R.id.tvFreezeCash);
		tvFreezeInvest=(TextView) findViewById(R.id.tvFreezeInvest);
		tvBalance=(TextView) findViewById(R.id.tvBalance);
		tvInInvestMoney=(TextView) findViewById(R.id.tvInInvestMoney);
		ivBack.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume(); 
		MobclickAgent.onResume(this);                    
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 	   
		}

}
