package com.belveto.tool;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming less than a second after the last one it took.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    /**
     * Clicks closer together than this many milliseconds to the last accepted one are dropped.
     */
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * -1 means no click has been accepted yet, so the first click always goes through.
     */
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        // elapsedRealtime keeps counting during sleep and does not move when the wall clock is
        // changed.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime < 0 || now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
