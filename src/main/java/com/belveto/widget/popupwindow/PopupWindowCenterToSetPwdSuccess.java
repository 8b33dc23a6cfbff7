/*
 * Builds a full-screen popup from the popwindow_center_to_set_paypwd layout with one tappable row
 * and a text view showing tips. A release outside the pop_layout card dismisses the popup through
 * the touch listener. A click on the row goes to the caller's listener, which must dismiss the
 * popup itself if it should close.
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

public class PopupWindowCenterToSetPwdSuccess extends PopupWindow {
	private View mMenuView;

	public RelativeLayout rltGo;
	public ImageView ivYuyueType;
	public TextView tvYuyueType;

	@SuppressWarnings("deprecation")
	public PopupWindowCenterToSetPwdSuccess(Activity context, View.OnClickListener itemOnClick, String tips) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_center_to_set_paypwd, null);

		rltGo = (RelativeLayout) mMenuView.findViewById(R.id.rltGo);
		ivYuyueType = (ImageView) mMenuView.findViewById(R.id.ivYuyueType);
		tvYuyueType = (TextView) mMenuView.findViewById(R.id.tvYuyueType);

		// 设置按钮监听
		rltGo.setOnClickListener(itemOnClick);
		
		Utils.setTextView(tvYuyueType, tips, null, null);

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
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// getTop and getBottom are in the parent's coordinates. They match event.getY()
				// only while pop_layout sits directly inside mMenuView.
				int heightTop = mMenuView.findViewById(R.id.pop_layout).getTop();
				int heightBottom = mMenuView.findViewById(R.id.pop_layout).getBottom();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// With pop_layout top 400 and bottom 900, a release at y 300 or 950 dismisses
					// the popup, while one from 400 to 900 inclusive keeps it open. Only the
					// release is tested, so a touch that starts inside the card and lifts outside
					// it also closes the popup.
					if (y < heightTop || y > heightBottom) {
						dismiss();
					}
				}
				// Returning true on ACTION_DOWN keeps the later ACTION_UP coming to this listener.
				return true;
			}
		});
	}
}
