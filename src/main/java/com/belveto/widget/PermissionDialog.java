/*
 * Builds a message dialog from the dialog_message layout with a title, an optional image, message
 * text and up to two buttons. Only the single-argument constructor sizes the window, inflates the
 * layout and looks up the views, so the setters need it. Both buttons start wired to onClick,
 * which dismisses and then notifies the OnOclickDismiss callback. Passing a listener to
 * setLeftButton or setRightButton replaces that handler for the button, and dismissing is then up
 * to the caller.
 */
package com.belveto.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belveto.maimailc.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {
	public TextView vTitle, vLeftButton, vRightButton, vMessage;
	public LinearLayout dialog_background;
	public LinearLayout dialog_line;
	private View vDivider;
	public ImageView vImg;
	private OnOclickDismiss onOclickDismiss;

	public void setOnOclickDismiss(OnOclickDismiss onOclickDismiss) {
		this.onOclickDismiss = onOclickDismiss;
	}

	public PermissionDialog(Context context, int theme) {
		super(context, theme);
	}

	public PermissionDialog(Context context) {
		this(context, R.style.Dialog);
		
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);
		setContentView(R.layout.dialog_message);
		vTitle = (TextView) findViewById(R.id.dialog_title);
		vLeftButton = (TextView) findViewById(R.id.dialog_button1);
		vRightButton = (TextView) findViewById(R.id.dialog_button2);
		vImg = (ImageView) findViewById(R.id.dialog_image);
		vMessage = (TextView) findViewById(R.id.dialog_message);
		vDivider = (View) findViewById(R.id.dialog_divider);
		dialog_background = (LinearLayout) findViewById(R.id.dialog_background);
		dialog_line = (LinearLayout) findViewById(R.id.dialog_line);
		vLeftButton.setOnClickListener(this);
		vRightButton.setOnClickListener(this);
	}

	/**
	 * colorInt goes straight to setTextColor, so it is a resolved ARGB color and not a resource
	 * id. A null listener keeps the default handler, which dismisses and notifies.
	 */
	public void setLeftButton(String msg, int colorInt,
			View.OnClickListener onClickListener) {
		vLeftButton.setText(msg);
		vLeftButton.setTextColor(colorInt);
		if (onClickListener != null)
			vLeftButton.setOnClickListener(onClickListener);
	}
	
	 public void setRightButton(String msg, View.OnClickListener onClickListener) {
			vRightButton.setText(msg);
			// Once the right button is shown, the left button takes a left-only rounded background
			// so the pair looks like a single bar.
			vLeftButton.setBackgroundResource(R.drawable.dialog_corner_left);
			// The divider and right button are made visible only by this method.
			vDivider.setVisibility(View.VISIBLE);
			vRightButton.setVisibility(View.VISIBLE);
			if (onClickListener != null)
				vRightButton.setOnClickListener(onClickListener);
		}

	public void setContent(String msg) {
		vMessage.setText(msg);
	}

	public void setContent(Spanned msg) {
		vMessage.setText(msg);
	}

	/**
	 * id is a drawable resource id, and the image view is made visible only here.
	 */
	public void setImage(int id) {
		vImg.setImageResource(id);
		vImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		vTitle.setText(title);
	}

	/**
	 * textSize is passed to setTextSize and so is read as sp, for example 18 gives 18sp.
	 */
	public void setTitle(CharSequence title, int color, int textSize) {
		vTitle.setText(title);
		vTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		vTitle.setTextColor(color);
		vTitle.setTextSize(textSize);
	}

	/**
	 * textSize is read as sp here too, and colorInt is a resolved color.
	 */
	public void setContent(String msg, int colorInt, int textSize) {
		vMessage.setText(msg);
		vMessage.setTextColor(colorInt);
		vMessage.setTextSize(textSize);
	}

	/**
	 * The callback runs after dismiss, and only for buttons whose listener was not replaced.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		if (onOclickDismiss != null) {
			onOclickDismiss.onClick();
		}
	}

	public interface OnOclickDismiss {
		void onClick();
	}
}
