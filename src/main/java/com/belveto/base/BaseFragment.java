package com.belveto.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

/**
 * Base of the app's fragments: mContext is the host activity from onAttach on.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Null until the fragment is attached.
        mContext = activity;
    }

    /**
     * Name of the page for the page statistics.
     */
    public abstract String getPageName();

    /**
     * Same as BaseActivity.setTextView: a null str leaves the view unchanged.
     */
    public void setTextView(TextView tv, Object str, String start, String end) {
        if (str != null) {
            // For example, start "¥", str 5 and end "元" give "¥5元".
            if (start != null && end != null) {
                tv.setText(start + str + end);
            } else if (start != null) {
                tv.setText(start + str);
            } else if (end != null) {
                tv.setText(str + end);
            } else {
                // Appending "" turns any object into text; an Integer 5 shows as "5".
                tv.setText(str + "");
            }
        }
    }
}
