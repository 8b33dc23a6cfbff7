/*
 * Shows a dialog whose layout resource is chosen by the caller, with a message_loading text view
 * whose text can be changed through setText.
 */
package com.belveto.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.belveto.maimailc.R;

public class LoadingDialog extends Dialog {

	private Context context = null;
	private int layoutId;
	private TextView message;
	
	public LoadingDialog(Context context,int theme, int layoutId) {
		super(context,theme);
		this.context = context;
		this.layoutId=layoutId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layoutId is a layout resource id, inflated only once the dialog is first created.
		this.setContentView(layoutId);
		message=(TextView)findViewById(R.id.message_loading);
	}

	/**
	 * message is only assigned in onCreate, so setText works only once the dialog has been
	 * created, for example by show().
	 */
	public void setText(String str){
		message.setText(str);
	}
	
	
}
