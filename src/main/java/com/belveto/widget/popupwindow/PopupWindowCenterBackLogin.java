/*
 * Builds a full-screen popup from the popwindow_center_back_login layout that shows the tips text
 * and two tappable rows sharing one click listener. The caller tells the rows apart by the clicked
 * view, rltGo or rltCancel. The caller must also dismiss the popup, since the touch listener
 * consumes touches without closing it. The public fields let the caller change texts and the image
 * after construction.
 */
package com.belveto.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belveto.maimailc.R;
import com.belveto.utils.Utils;

public class PopupWindowCenterBackLogin extends PopupWindow {
	private View mMenuView;

	public RelativeLayout rltGo;
	public RelativeLayout rltCancel;
	public TextView tvYuyueType;
	public TextView tvYuyueContent;
	public ImageView ivYuyueType;
	public TextView btnGo;
	public TextView btnCancel;

	@SuppressWarnings("deprecation")
	public PopupWindowCenterBackLogin(final Activity context, View.OnClickListener itemOnClick, String tips) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_center_back_login, null);

		rltGo = (RelativeLayout) mMenuView.findViewById(R.id.rltGo);
		rltCancel = (RelativeLayout) mMenuView.findViewById(R.id.rltCancel);
		tvYuyueType = (TextView) mMenuView.findViewById(R.id.tvYuyueType);
		tvYuyueContent = (TextView) mMenuView.findViewById(R.id.tvYuyueContent);
		ivYuyueType = (ImageView) mMenuView.findViewById(R.id.ivYuyueType);
		btnGo = (TextView) mMenuView.findViewById(R.id.btnGo);
		btnCancel = (TextView) mMenuView.findViewById(R.id.btnCancel);

		Utils.setTextView(tvYuyueContent, tips, null, null);
		
		// 设置按钮监听
		rltGo.setOnClickListener(itemOnClick);
		rltCancel.setOnClickListener(itemOnClick);

		// 设置PopupWindow的View
		this.setContentView(mMenuView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置PopupWindow弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置PopupWindow弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		// 拦截所有触摸事件，点击选择框外面也不关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The pop_layout bounds are read again on each touch, in the parent's coordinates,
				// which are the coordinates event.getY() uses only while pop_layout is a direct
				// child of mMenuView.
				int heightTop = mMenuView.findViewById(R.id.pop_layout)
						.getTop();
				int heightBottom = mMenuView.findViewById(R.id.pop_layout)
						.getBottom();

				int y = (int) event.getY();
				// Only ACTION_UP is tested. With a top of 400 and a bottom of 900, the inner test
				// holds for y of 901 or more, but its branch has no statements, so no tap closes
				// the popup.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y >= heightTop && y > heightBottom) {
					}
				}
				return true;
			}
		});
	}
}
