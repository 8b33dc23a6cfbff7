package com.belveto.utils.lcutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Animates progress upward one unit every 5 ms through a handler shared by all instances.
 */
public class IncreaseProgressBar extends ProgressBar {
	
	private int targetProgress;
	
	public IncreaseProgressBar(Context context) {
		this(context, null);
	}

	public IncreaseProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IncreaseProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized void setProgress(double progress) {
		// The double is truncated toward zero, so 42.9 animates to 42.
		setProgress((int)progress);
	}

	public synchronized void setProgressWithOutAnim(double progress) {
		// Only messages whose obj is this bar are removed, so other bars on the shared handler
		// keep animating.
		handler.removeCallbacksAndMessages(this);
		super.setProgress((int)progress);
	}

	@Override
	public synchronized void setProgress(final int progress) {
		handler.removeCallbacksAndMessages(this);
		// A value of zero or less is set at once, without animation.
		if (progress > 0) {
			this.targetProgress = progress;
			increase(0);
		} else {
			super.setProgress(0);
		}
	}

	/**
	 * For a target of 3: sets 1, schedules 2, then sets 3 and stops.
	 */
	private void increase(final int progress) {
		super.setProgress(progress + 1);
		if (targetProgress > progress + 1) {
			handler.sendMessageDelayed(handler.obtainMessage(0,progress + 1, 0,this),5);
		}
	}

	private void decrease(final int progress) {
		super.setProgress(progress - 1);
		if (targetProgress < progress - 1) {
			handler.sendMessageDelayed(handler.obtainMessage(-1,progress - 1, 0,this),5);
		}
	}

	/**
	 * Uses the looper of the thread that first initializes this class. A what of 0 steps up, and
	 * any other value steps down.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IncreaseProgressBar bar = (IncreaseProgressBar) msg.obj;
			if (msg.what == 0) {
				bar.increase(msg.arg1);
			} else {
				bar.decrease(msg.arg1);
			}
		}
	};
}
