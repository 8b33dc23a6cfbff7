package com.belveto.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.belveto.maimailc.R;

/**
 * Dialog whose layout is chosen by the caller; that layout must contain R.id.message_loading.
 */
public class LoadingDialog extends Dialog {

	private Context context = null;
	private int Id;
	private TextView message;
	
	public LoadingDialog(Context context,int them, int Id) {
		super(context,them);
		this.context = context;
		this.Id=Id;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Id is a layout resource id, inflated only once the dialog is first created.
		this.setContentView(Id);
		message=(TextView)findViewById(R.id.message_loading);
	}

	/**
	 * Call only after the dialog has been created, since message is looked up in onCreate.
	 */
	public void setText(String str){
		message.setText(str);
	}
	
	
}
