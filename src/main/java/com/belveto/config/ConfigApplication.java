package com.belveto.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belveto.service.UserService;
import com.belveto.ui.Account.LoginActivity;
import com.belveto.ui.Account.MyCookieStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application object: keeps the open screens so that exit() can close them all, and sends the
 * user back to the login screen after a password change or a logout.
 */
public class ConfigApplication extends Application {

    private static ConfigApplication instance;

    /**
     * Whether the customer-service chat has been set up.
     */
    public static boolean isKFSDK = false;

    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstanse() and getAppContext() return null until this line has run.
        instance = this;
        // A new process starts without a session.
        MyCookieStore.cookieStore = null;
        MyCookieStore.SESSIONID = null;
    }

    public static ConfigApplication getInstanse() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Every screen registers here when it is created; closed screens are dropped on the way.
     */
    public void addActivity(Activity activity) {
        // Finished screens are dropped here so the list does not hold screens that are already
        // gone; isDestroyed() needs API level 17.
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        // There is no duplicate check, so registering a screen twice keeps two entries.
        activities.add(activity);
    }

    /**
     * Closes every open screen.
     */
    public void exit() {
        for (Activity a : activities) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        // The list is emptied even though finish() only asks the screens to close.
        activities.clear();
    }

    /**
     * Forgets the stored user and the session, then opens the login screen: an open one is brought
     * back and the screens above it close.
     */
    public void login(Context context) {
        // The user is forgotten before the login screen opens, so that screen finds no stored
        // user.
        UserService.delete(context);
        Intent intent = new Intent(context, LoginActivity.class);
        // An open LoginActivity is reused, and every screen above it in the task is finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity throws unless NEW_TASK
            // is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
