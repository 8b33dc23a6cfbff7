// Stand-in for the support library's v4 ActivityCompat: hands the rationale question on to the
// framework activity.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /**
     * No API-level check here; the library returns false below API 23.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
