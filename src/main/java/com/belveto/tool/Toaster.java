package com.belveto.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Long toasts; a null message shows nothing.
 */
public class Toaster {

    public static void showLong(Context context, String msg) {
        // A missing context or message shows nothing and does not fail.
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
