/*
 * Storage permission link. On a first denial it clears its next handler and shows the storage
 * dialog, whose buttons either quit the app or open app settings.
 */
package com.belveto.tool.permission;

import android.app.Activity;

import java.util.List;

public class ExternalStorageRWPermission extends  ParentPermission
{
    public ExternalStorageRWPermission(Activity activity, int requestCode, List<String> permissionList, ParentPermission nextHandler )
    {
        super(activity,requestCode,permissionList,nextHandler);
    }

    @Override
    protected int getShowSystemRationableAction() {
        // This action makes handleRequestPermissions call onDenied(DENY_TYPE_FRIST_DENY) instead
        // of asking again when a rationale is due.
        return SHOWSYSTEMRATIONABLE_ACTION_CUSTOM_ACTION;
    }

    @Override
    protected boolean needToRequestPermission() {
        return true;
    }

    @Override
    protected void onDenied(int type) {
      // Clearing the next handler ends the chain here, because the base result callback calls
      // handleNext after onDenied.
      mNextHandler = null;

      showCustomDialog(mActivity,REQUEST_PERMISSIONS_STORAGE);
    }


    @Override
    protected void onGranted() {
        super.onGranted();
    }
}
