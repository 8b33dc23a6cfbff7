package com.belveto.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new one replaces the one shown, and toastCancel hides it.
 */
public class CustomToast {

    private static Toast mToast;

    /**
     * duration is in milliseconds; up to 2000 gives a short toast, more a long one.
     */
    public static void showToast(Context context, String text, int duration) {
        // The toast already shown is cancelled first, so only one is ever visible.
        toastCancel();
        // 2000 gives a short toast and 2001 a long one; no other duration is used.
        mToast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void toastCancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
