/*
 * A full-width tip dialog with a go button and a cancel button. The go button calls the registered
 * OnRealNameClickListener and then dismisses the dialog, while cancel only dismisses it.
 */
package com.belveto.ui.Lc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belveto.maimailc.R;

public class SettingRealNameDialog extends Dialog {
	private Context context;
	/*** 实名认证点击监听 **/
	private OnRealNameClickListener onRealNameClickListener;

	public SettingRealNameDialog(Context context) {
		// The layout is inflated and wired in the constructor, so a listener can be set any time
		// before the user taps.
		super(context, R.style.Dialog_Tip);
		this.context = context;
		init();
	}

	public void setOnRealNameClickListener(	OnRealNameClickListener onRealNameClickListener) {
		this.onRealNameClickListener = onRealNameClickListener;
	}


	@SuppressLint("InflateParams")
	private void init() {
		View realNameLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_project_real, null);
		setContentView(realNameLayout);
		Window window = getWindow();
		// Clearing the decor padding and using MATCH_PARENT width make the content span the full
		// window width, with height fitting the content.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		View rltGo = realNameLayout.findViewById(R.id.rltGo);
		View rltCancel = realNameLayout.findViewById(R.id.rltCancel);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rltGo:
					// With no listener registered, the go button only dismisses the dialog.
					if (onRealNameClickListener != null) {
						onRealNameClickListener.onRealClick();
					}
					dismiss();
					break;
				case R.id.rltCancel:
					dismiss();
					break;
				}
			}
		};
		rltGo.setOnClickListener(clickListener);
		rltCancel.setOnClickListener(clickListener);

	}

	/**
	 * Callers implement this to act when the user chooses the go button.
	 */
	public interface OnRealNameClickListener{
		public abstract void onRealClick();
	}
}
