/*
 * Base for the app's activities. On creation it removes the title bar, registers itself in the
 * application singleton's activity list, and keeps itself in mContext and mActivity for
 * subclasses. It also provides helpers that close the activity with a slide animation, hide the
 * soft keyboard, fill a TextView from an optional prefix and suffix, and show or cancel a short
 * custom toast.
 */
package com.belveto.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belveto.config.ConfigApplication;
import com.belveto.maimailc.R;
import com.belveto.tool.CustomToast;

public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before content is added, so subclasses call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ConfigApplication.getInstanse().addActivity(this);
        mContext = this;
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回
     */
    public void clickBack() {
        clickBack(true);
    }

    //初始化textView
    public void setTextView(TextView tv, Object str, String start, String end) {


        // Later branches overwrite earlier ones. With value 5, start "¥" and end "元", the text is
        // set three times and ends as "¥5元". A null value leaves the view unchanged.
        if (str != null) {
            if (start != null) {
                tv.setText(start + str);
            }

            if (end != null) {
                tv.setText(str + end);
            }

            if (start != null && end != null) {
                tv.setText(start + str + end);
            }

            if (start == null && end == null) {
                tv.setText(str + "");
            }
        }
    }


    public void clickBack(boolean hideKeyboard) {
        if (hideKeyboard) {
            hideKeyboard();
        }
        // overridePendingTransition is called right after finish so the slide animation applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (getCurrentFocus() != null) {
                // hideSoftInputFromWindow returns false when it did not hide the keyboard. Only
                // then, and only if a subclass opts in, is toggleSoftInput tried as a fallback.
                if (!imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)) {
                    if (forceHideKeyborad()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            } else {
                // With no focused view the window's own token is used, so a hidden keyboard
                // stays hidden.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    ;

    /**
     * Defaults to false. Subclasses override it to turn on the toggle fallback in hideKeyboard.
     */
    protected boolean forceHideKeyborad() {
        return false;
    }

    public void showToast(String str) {
        // Shows the toast for 1000 ms using the base context.
        CustomToast.showToast(getBaseContext(), str, 1 * 1000);
    }


    public void toastCancel() {
        CustomToast.toastCancel();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
