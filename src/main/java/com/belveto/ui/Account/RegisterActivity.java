/*
 * Collects a phone number and password as the first registration step; no request is sent here.
 * The eye control switches the password field between masked and plain text. Once FormValidation
 * accepts both values, they are passed to RegisterActivityNext as the "tel" and "pwd" extras. A
 * vertical swipe of more than 150 px hides the keyboard.
 */
package com.belveto.ui.Account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;
import com.belveto.tool.FormValidation;
import com.belveto.tool.Toaster;
import com.belveto.widget.ClearEditText;

/**
 * 注册输入手机号码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvLogin;
	private ClearEditText etPhone;
	private ClearEditText etPassword;
	private String telphone;
	/**
	 * Declared alongside the inputs but never assigned or read in this screen.
	 */
	private String vNum;
	private String password;
	private Button btnRegister;
	private ImageView ivPassWordHint;
	private ImageView ivPassWordShow;
	private RelativeLayout rltShowPassword;
	/* 按下时的纵坐标 */
	private int startY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_register);
		initView();
	}

	private void initView() {
		btnRegister = (Button) findViewById(R.id.btnRegister);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		setTextView(tvTitle, "注册", null, null);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		etPhone = (ClearEditText) findViewById(R.id.etPhone);
		etPassword = (ClearEditText) findViewById(R.id.etPassword);
		ivPassWordShow = (ImageView) findViewById(R.id.ivPassWordShow);
		ivPassWordHint = (ImageView) findViewById(R.id.ivPassWordHint);
		rltShowPassword = (RelativeLayout) findViewById(R.id.rltShowPassword);
		
		rltShowPassword.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivBack:// 返回
			clickBack();
			break;
		case R.id.rltShowPassword:
			// The visibility of ivPassWordShow stands for the current mode: GONE means masked, so
			// a click reveals the text, and the next click masks it again.
			if(ivPassWordShow.getVisibility()==View.GONE){
				ivPassWordShow.setVisibility(View.VISIBLE);
				ivPassWordHint.setVisibility(View.GONE);
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				ivPassWordShow.setVisibility(View.GONE);
				ivPassWordHint.setVisibility(View.VISIBLE);
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Changing the transformation method can move the cursor, so it is put back at the end
			// of the text.
			Editable etable = etPassword.getText();
			Selection.setSelection(etable, etable.length());
			break;
		case R.id.btnRegister:// 注册
			telphone = etPhone.getText().toString();
			password = etPassword.getText().toString();

			// The phone is checked first, so a bad number is reported even when the password is
			// also empty.
			if (!FormValidation.isMobileNO(telphone)) {
				Toaster.showLong(this, "请输入正确的手机号!");
			} else if (password == null || "".equals(password)) {
				Toaster.showLong(this, "密码不能为空!");
			} else if(!FormValidation.isPwd(password)){
				Toaster.showLong(this, "密码为6-20位字母与数字组合!");
			} else {
				// This screen stays on the back stack, so returning from the next step shows the
				// entered values again.
				intent = new Intent(this, RegisterActivityNext.class);
				intent.putExtra("tel", telphone);
				intent.putExtra("pwd", password);
				startActivity(intent);
			}
			break;
		case R.id.tvLogin:
			startActivity(new Intent(this, LoginActivity.class));
			clickBack();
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
			// Example: down at y=500 and up at y=320 gives 180, which is over 150, so the keyboard
			// is hidden. Returning false leaves the event unconsumed.
			if (Math.abs(endY - startY) > 150) {
				hideKeyboard();
			}
			break;
		}
		return false;
	}
}
