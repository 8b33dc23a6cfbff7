/*
 * Location link in the permission chain. It asks for its permissions when no rationale is due, and
 * when one is due it skips straight to the next handler.
 */
package com.belveto.tool.permission;

import android.app.Activity;

import java.util.List;

public class LocationPermission extends ParentPermission
{
    public LocationPermission(Activity activity, int requestCode, List<String> permissionList, ParentPermission nextHandler )
    {
        super(activity,requestCode,permissionList,nextHandler);
    }

    @Override
    protected int getShowSystemRationableAction() {
        return SHOWSYSTEMRATIONABLE_ACTION_NO;
    }

    @Override
    protected boolean needToRequestPermission() {
        return true;
    }
}
