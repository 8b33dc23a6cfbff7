/*
 * Collects the current login password and checks it locally, first for emptiness, then against
 * FormValidation.isPwd. When it passes, the screen starts PasswordResetActivity with the password
 * in the "oldPwd" extra and then calls clickBack. Touches that no view takes are watched for a
 * long vertical drag, which hides the soft keyboard.
 */
package com.belveto.ui.Account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;
import com.belveto.tool.FormValidation;
import com.belveto.tool.Toaster;
import com.belveto.widget.ClearEditText;

/**
 * 修改登录密码：输入原密码，下一步设置新密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private ClearEditText etPassword;
	private Button btnGet;

	/* 按下时的纵坐标 */
	private int startY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_change_password);
		initView();
	}

	private void initView() {
		btnGet = (Button) findViewById(R.id.btnGet);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		etPassword = (ClearEditText) findViewById(R.id.etPassword);
		btnGet.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			clickBack();
			break;
		case R.id.btnGet:
			String oldPwd = etPassword.getText().toString();
			// Empty input gets its own message before the format rule is applied.
			if (oldPwd == null || "".equals(oldPwd)) {
				Toaster.showLong(this, "原密码不能为空!");
			} else if (!FormValidation.isPwd(oldPwd)) {
				Toaster.showLong(this, "密码为6-20位字母与数字组合!");
			} else {
				// The old password is checked by the server when the new one is sent.
				Intent intent = new Intent(this, PasswordResetActivity.class);
				intent.putExtra("oldPwd", oldPwd);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				clickBack();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int endY = (int) event.getY();
			// Compares the release point with the Y saved on ACTION_DOWN: down at 400 and up at
			// 220 is a 180 px drag, which is over 150, so the keyboard is hidden. Returning false
			// leaves the event unconsumed.
			if (Math.abs(endY - startY) > 150) {
				hideKeyboard();
			}
			break;
		}
		return false;
	}
}
