/*
 * A dialog that turns an amount typed by the user into the expected interest of one project, from
 * the project's yearly rate and its length in days taken from the MarkDetailBean given to the
 * constructor. The constructor builds the whole view at once, and every text change reruns the
 * calculation and rewrites the result field.
 */
package com.belveto.ui.Lc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belveto.entity.lcbean.MarkDetailBean;
import com.belveto.maimailc.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 收益计算器：输入投资金额，显示预期收益
 */
public class CalculatorDialog extends Dialog {
	private MarkDetailBean mDetailBean;

	private EditText et_limit_money;
	private TextView tv_add_rate, tv_interest_pre, tv_project_durtion;

	/**
	 * init runs from here, so mDetailBean is stored first; init reads its rate and cycle right
	 * away.
	 */
	public CalculatorDialog(Context context, MarkDetailBean mDetailBean) {
		super(context, R.style.Dialog_Tip);
		this.mDetailBean = mDetailBean;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View calculatorLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_calculator, null);
		setContentView(calculatorLayout);
		Window window = getWindow();
		// Zero padding on the decor view and a MATCH_PARENT width let the dialog span the full
		// window width, while its height follows the content.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		et_limit_money = (EditText) calculatorLayout.findViewById(R.id.et_limit_money);
		tv_add_rate = (TextView) calculatorLayout.findViewById(R.id.tv_add_rate);
		tv_interest_pre = (TextView) calculatorLayout.findViewById(R.id.tv_interest_pre);
		tv_project_durtion = (TextView) calculatorLayout.findViewById(R.id.tv_project_durtion);
		tv_interest_pre.setText(mDetailBean.rate + "%");
		tv_project_durtion.setText(mDetailBean.cycle + "天");

		et_limit_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field counts as "0", so the result shows "0.00" (when cycle is
				// positive) instead of keeping the last figure.
				if (TextUtils.isEmpty(s.toString())) {
					calculateInterest("0");
				} else {
					calculateInterest(s.toString());
				}
			}
		});

		calculatorLayout.findViewById(R.id.rltCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 计算预期收益，与投资界面的算法相同
	private void calculateInterest(String s) {
		// With a cycle of zero or less nothing is computed, and the result's text and color stay
		// as they were.
		if (mDetailBean.cycle > 0) {
			double money = Double.parseDouble(s);
			if (money > 0) {
				tv_add_rate.setTextColor(Color.parseColor("#FF7029"));
			} else {
				tv_add_rate.setTextColor(Color.parseColor("#999999"));
			}
			// money * yearly rate / 365 * cycle days, rounded half up to 2 places
			BigDecimal b = new BigDecimal(money * (mDetailBean.rate / 100.00) / 365.0);
			b = b.multiply(new BigDecimal(mDetailBean.cycle));
			DecimalFormat df = new DecimalFormat("#0.00");
			double interest = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			tv_add_rate.setText(df.format(interest));
		}
	}
}
