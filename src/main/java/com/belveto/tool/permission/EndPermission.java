/*
 * Final link of a permission chain: it requests nothing and, when handled, only invokes the
 * callback set through setOnPermissionMain.
 */
package com.belveto.tool.permission;

public class EndPermission extends ParentPermission {

    private OnPermissionMain onPermissionMain;

    public interface OnPermissionMain{
        void doPermissionMain();
    }

    /**
     * 设置回调
     * @param onPermissionMain
     */
    public void setOnPermissionMain(OnPermissionMain onPermissionMain){
        this.onPermissionMain = onPermissionMain;
    }

    @Override
    protected int getShowSystemRationableAction() {
        return 0;
    }

    @Override
    protected boolean needToRequestPermission() {
        return false;
    }

    /**
     * Replaces the base handle, so no permission check runs and no next handler is called; with no
     * callback set, nothing happens.
     */
    @Override
    public void handle() {
        if (onPermissionMain != null){
            onPermissionMain.doPermissionMain();
        }
    }
}
