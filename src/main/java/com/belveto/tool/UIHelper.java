/*
 * Static helpers for a blocking alert that closes its activity, short toasts pinned near the top
 * of the screen, and one shared loading dialog. The loading dialog lives in a single static field,
 * so showLoadingDialog and closeLoadingDialog act on whichever dialog was shown last, for all
 * callers.
 */
package com.belveto.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.belveto.maimailc.R;
import com.belveto.widget.LoadingDialog;

public class UIHelper {
    public static LoadingDialog loadingDialog;

    /**
     * The dialog cannot be cancelled by back or outside taps; the confirm button is the only way
     * out, and it also finishes the activity.
     */
    public static void dialog(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.create().show();
    }

    /**
     * The four Toast overloads differ only in context type and in whether content is a string
     * resource id or literal text. Each places the toast at top gravity offset by 50 pixels in x
     * and y.
     */
    public static void Toast(Activity context, int content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 50, 50);
        toast.show();
    }

    public static void Toast(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 50, 50);
        toast.show();
    }
    public static void Toast(Context context, int content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 50, 50);
        toast.show();
    }
    public static void Toast(Activity context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 50, 50);
        toast.show();
    }


    /**
     * Unlike the Toast overloads, this keeps the default toast position.
     */
    public static void show(Activity context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出Loading对话框
     *
     * @param text 内容
     */
    public static void showLoadingDialog(Context context, String text) {
        // A new dialog replaces the static reference on every call, so an earlier dialog that is
        // still showing is closed first.
        closeLoadingDialog();
        loadingDialog = new LoadingDialog(
                context,
                R.style.ql_loading_dialog,
                R.layout.ql_dialog_common_loading
        );
        // Dims the content behind the dialog window.
        loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setText(text);
    }

    /**
     * 关闭Loading对话框
     */
    public static void closeLoadingDialog() {
        // The field is not cleared after dismiss, so later calls dismiss the same object again
        // until a new dialog replaces it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
