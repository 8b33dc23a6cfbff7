/*
 * Base of a chain-of-responsibility permission flow for Android 6.0 and later. Each instance built
 * with the full constructor registers in a static map under its request code and holds a next
 * handler. handle checks the permissions: if granted it calls onGranted and forwards to the next
 * handler, otherwise it requests them, reports a denial or skips ahead, depending on hooks a
 * subclass overrides. The activity's permission result must be routed back through
 * getHandler(requestCode).onRequestPermissionsResult, which classifies the denial and continues
 * the chain.
 */
package com.belveto.tool.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.belveto.config.ConfigApplication;
import com.belveto.maimailc.R;
import com.belveto.widget.PermissionDialog;

import java.util.Arrays;
import java.util.List;

public abstract class ParentPermission
{
    /**
     * Leaves activity, permissions and next handler null and does not register in mHandlerMap, so
     * getHandler cannot find such an instance.
     */
    public ParentPermission()
    {

    }
    protected int mRequestCode;
    protected Activity mActivity;
    protected ParentPermission mNextHandler;
    protected List<String> mPermissionList;
    public ParentPermission(Activity activity, int requestCode, List<String> permissionList, ParentPermission nextHandler )
    {
        mActivity = activity;
        mRequestCode = requestCode;
        mNextHandler =  nextHandler;
        // SparseArray.put replaces any handler already stored under the same request code, so the
        // most recently built handler for a code wins.
        mHandlerMap.put(mRequestCode,this);
        mPermissionList = permissionList;
    }

    public int getRequestCode(){
        return mRequestCode;
    }

    private static final String TAG = "ParentPermission";

    /**
     * Static and shared by all handlers, keyed by request code; it is how a permission result
     * finds the handler that made the request.
     */
    protected static SparseArray<ParentPermission> mHandlerMap = new SparseArray<>();

    public static final int REQUEST_PERMISSIONS_START = 1000;

    public static final int REQUEST_PERMISSIONS_CAMERA = 1001;

    /**
     * 定位权限请求
     */
    public static final int REQUEST_PERMISSIONS_LOACTION = 1002;

    public static final int REQUEST_PERMISSIONS_PHONE = 1003;
    /**
     * 外部存储读写请求
     */
    public static final int REQUEST_PERMISSIONS_STORAGE = 1004;

    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    /**
     * 定位权限 FINE & COARSE
     */
    public static final String[] PERMISSIONS_LOACTION =
            {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

    public static final String[] PERMISSIONS_PHONE =
            {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE
            };


    /**
     * 外部存储读写权限组
     */
    public static final String[] PERMISSIONS_STORAGE =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * 需要向用户解释权限时的处理方式
     */
    public static  int SHOWSYSTEMRATIONABLE_ACTION_NO = 0;
    /**
     * These values choose what handleRequestPermissions does when a rationale is due: 0 moves on
     * to the next handler, 1 asks the system again, and 2 calls onDenied with the first-deny type.
     */
    public static  int SHOWSYSTEMRATIONABLE_ACTION_REQUIRE_PERMISSION = 1;
    public static  int SHOWSYSTEMRATIONABLE_ACTION_CUSTOM_ACTION = 2;

    /**
     * By default the system is asked again when the user has refused before.
     */
    protected  int getShowSystemRationableAction()
    {
        return SHOWSYSTEMRATIONABLE_ACTION_REQUIRE_PERMISSION;
    }

    //选择一次性拒绝
    public final static int DENY_TYPE_FRIST_DENY = 1;

    //可以授权
    public final static int DENY_TYPE_CAN_ASK = 2;

    //已经拒绝
    public final static int DENY_TYPE_ALREADY_DENY = 3;

    //拒绝并且不再询问
    public final static int DENY_TYPE_NERVER_ASK = 4;

    /**
     * Records whether a rationale was due before the request. onRequestPermissionsResult compares
     * it with the state after the answer to tell the four denial types apart.
     */
    private boolean mShouldShowRationaleInRequire;

    /**
     * Consulted only when no rationale is due: true sends the system request, false skips to the
     * next handler.
     */
    protected boolean needToRequestPermission(){
        return true;
    }

    protected void onGranted(){

    }

    /**
     *
     * @param type 拒绝原因
     */
    protected void onDenied(int type){

    }

    /**
     * Both overloads wrap the names in a list for hasPermissions; a single String argument picks
     * the non-varargs overload.
     */
    public static boolean hasPermission(Context context,String permission){
        return hasPermissions(context,Arrays.asList(permission));
    }

    public static boolean hasPermission(Context context,String ...permission){
        return hasPermissions(context,Arrays.asList(permission));
    }

    /**
     * A null context or a null or empty list counts as granted, and empty names are skipped. Below
     * API 23 it always returns true. Otherwise it returns false at the first permission not
     * granted.
     */
    public static boolean hasPermissions(Context context, List<String> permissionList){
        if(context == null || permissionList == null || permissionList.size() == 0){
            return true;
        }
        boolean hasPermission = true;
        if(isVersionAbove23()){
            for (String permission : permissionList) {
                if(TextUtils.isEmpty(permission)){
                    continue;
                }
                int result = ContextCompat.checkSelfPermission(context, permission);
                if(result != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
        }
        return hasPermission;
    }

    public static ParentPermission getHandler(int requestCode)
    {
        return mHandlerMap.get(requestCode);
    }

    /**
     * handle
     */
    public void handle(){
        handleRequestPermissions();
    }

    /**
     * Returns true only when everything was already granted. Every other path returns false,
     * including a request that is still pending; the answer to that request arrives through
     * onRequestPermissionsResult.
     */
    protected boolean handleRequestPermissions(){
        boolean bGranted = false;
        // A null or empty list counts as granted, so such a handler just calls onGranted and
        // forwards.
        if(isVersionAbove23() && mPermissionList != null && mPermissionList.size() > 0)
        {
            bGranted  = hasPermissions(mActivity, mPermissionList);
        }else
        {
            bGranted = true;
        }

        if(bGranted)
        {
            onGranted();
            handleNext();
        } else
        {
            //如果还有机会拒绝，直接申请，返回false;
            mShouldShowRationaleInRequire = shouldShowRequestPermissionRationale(mActivity,mPermissionList);
            // A rationale is due when at least one of these permissions was refused earlier
            // without the never-ask-again choice.
            if(mShouldShowRationaleInRequire)
            {
                //用户曾拒绝过，可以再请求一次
                int action = getShowSystemRationableAction();
                if(action == SHOWSYSTEMRATIONABLE_ACTION_CUSTOM_ACTION)
                {
                    onDenied(DENY_TYPE_FRIST_DENY);
                }else if(action == SHOWSYSTEMRATIONABLE_ACTION_REQUIRE_PERMISSION)
                {
                    requestPermissions(mActivity, mRequestCode, mPermissionList);
                }
                else
                {
                    handleNext();
                }
            } else
            {
                // With no rationale due, the permission was either never asked or permanently
                // refused. The system request covers both cases, and the result callback tells
                // them apart.
                if(needToRequestPermission())
                {
                    requestPermissions(mActivity, mRequestCode, mPermissionList);
                }else
                {
                    handleNext();
                }
            }
            // A request is now in flight or the chain has moved on; either way this handler
            // reports not granted.
            bGranted = false;
        }

        return bGranted;

    }

    /**
     * Only grantResults[0] is examined, so in a group the first permission decides, and empty
     * arrays skip everything, including handleNext. A denial is classified by the rationale flag
     * now against the flag before the request. Now true and before false gives first deny, both
     * true gives can ask. Both false gives already deny, and before true with now false gives
     * never ask.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //约定:   同一权限组的一次只会申请一个权限，所以回调的时候也是返回一个权限
        if(grantResults.length > 0 &&  permissions.length > 0)
        {
            int grantResult = grantResults[0];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                onGranted();
            } else if(grantResult == PackageManager.PERMISSION_DENIED){
                List<String> permissionList = Arrays.asList(permissions);
                boolean bShouldShowRationable = shouldShowRequestPermissionRationale(mActivity,permissionList);
                if(bShouldShowRationable)
                {
                    if(!mShouldShowRationaleInRequire)
                    {
                        onDenied(DENY_TYPE_FRIST_DENY);
                    }else
                    {
                        onDenied(DENY_TYPE_CAN_ASK);
                    }
                }else
                {
                    //这里应该是两类拒绝，一类是已经拒绝并不再询问
                    //第二类，还没有问过就拒绝了
                    if(!mShouldShowRationaleInRequire)
                    {
                        onDenied(DENY_TYPE_ALREADY_DENY);
                    }else
                    {
                        onDenied(DENY_TYPE_NERVER_ASK);
                    }
                }

            }
            // Continues the chain after either outcome, unless a subclass's onDenied has cleared
            // mNextHandler.
            handleNext();
        }
    }

    /**
     * True as soon as any permission in the list needs a rationale; a null or empty list gives
     * false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity,List<String> permissionList)
    {
        boolean bShouldShow = false;
        if(permissionList != null && permissionList.size() > 0)
        {
            for (String s : permissionList)
            {
                if(ActivityCompat.shouldShowRequestPermissionRationale(activity,s))
                {
                    //用户曾拒绝过，可以再请求一次
                    bShouldShow = true;
                    break;
                }
            }
        }
        return bShouldShow;
    }


    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermission(Activity activity, int requestCode, String strPermission){

        // An empty permission name sends no request.
        if(!TextUtils.isEmpty(strPermission)){
            requestPermissions(activity, requestCode,Arrays.asList(strPermission));
        }
    }

    /**
     * Activity.requestPermissions exists only from API 23. handleRequestPermissions reaches it
     * only after isVersionAbove23 has passed and the list is non-empty. The request code lets the
     * result find this handler through getHandler.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissions(Activity activity,int requestCode, List<String> permissionList){
        if(permissionList == null ||permissionList.size() == 0){
            return;
        }
        activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
    }

    public static boolean isVersionAbove23(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Control passes by calling the next handler's handle directly, so the chain runs as nested
     * calls while each link is granted or skipped.
     */
    private void handleNext(){
        if(mNextHandler != null)
        {
            //继续传递
            mNextHandler.handle();
        }
    }

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * 启动应用的设置
     */
    public static void startAppSettings(Context context) {
        // Opens the system app-details screen for this package. NEW_TASK is needed because the
        // context may be an application context, as in showCustomDialog.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Only the storage and camera codes fill in text; any other code shows an empty title, content
     * and left button. For storage the dialog ignores outside taps and its left button quits the
     * app, while for camera the left button only dismisses. The right button opens app settings
     * and then exits the app for every code.
     */
    public void showCustomDialog(final Activity activity, final int requestCode)
    {
        final PermissionDialog dialog = new PermissionDialog(activity);
        String title = "";
        String content = "";
        String leftButtonText = "";
        if(requestCode == REQUEST_PERMISSIONS_STORAGE)
        {
            dialog.setCanceledOnTouchOutside(false);
            title = activity.getString(R.string.storage_title);
            content = activity.getString(R.string.storage_content);
            leftButtonText = activity.getString(R.string.btn_quit);
        }else if(requestCode == ParentPermission.REQUEST_PERMISSIONS_CAMERA)
        {
            title = activity.getString(R.string.camera_title);
            content = activity.getString(R.string.camera_content);
            leftButtonText = activity.getString(R.string.btn_cancel);
        }

        dialog.setTitle(title,
                activity.getResources().getColor(R.color.color_333),
                17);
        dialog.setContent(content,
                activity.getResources().getColor(R.color.color_666),
                14);
        dialog.setLeftButton(leftButtonText,
                activity.getResources().getColor(R.color.color_666), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (requestCode != ParentPermission.REQUEST_PERMISSIONS_STORAGE) {
                            dialog.dismiss();
                        } else {
                            ConfigApplication.getInstanse().exit();
                        }
                    }
                });
        dialog.setRightButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentPermission.startAppSettings(activity.getApplicationContext());
                ConfigApplication.getInstanse().exit();
            }
        });
        dialog.show();
    }

}
