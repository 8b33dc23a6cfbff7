/*
 * Phone-state link that records in shared preferences that the permission has been asked, on both
 * grant and denial. getPhoneState can later tell from that entry whether the request already
 * happened.
 */
package com.belveto.tool.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;

public class ReadPhoneStatePermission extends ParentPermission {

    /**
     * The same activity the base class stores in mActivity, kept for the preference helpers.
     */
    private Activity activity;

    public ReadPhoneStatePermission(Activity activity, int requestCode, List<String> permissionList, ParentPermission nextHandler )
    {
        super(activity,requestCode,permissionList,nextHandler);
        this.activity = activity;
    }


    @Override
    protected void onDenied(int type) {
        super.onDenied(type);
        // Runs for every denial type, so even a permanent refusal marks the request as done.
        putPhoneStateTrue(activity);
    }

    @Override
    protected boolean needToRequestPermission() {
        return true;
    }

    @Override
    protected void onGranted() {
        super.onGranted();
        putPhoneStateTrue(activity);
        Log.d("result", "onGranted");
    }

    /**
     * 判断电话状态权限是否申请
     */
    public static boolean getPhoneState(Activity activity)
    {
        final String PREFS_NAME = "first_pref";
        final String PREFS_KEY = "PERMISSION_PHONE";
        // This reads the same "first_pref" / "PERMISSION_PHONE" entry that putPhoneStateTrue
        // writes.
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings.getBoolean(PREFS_KEY, false))
        {
            return true;
        }
        return false;
    }

    /**
     * 设置电话状态权限已经申请
     */
    public static void putPhoneStateTrue(Activity activity)
    {
        SharedPreferences settings = activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("PERMISSION_PHONE", true);
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }
}
