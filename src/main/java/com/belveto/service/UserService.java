package com.belveto.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.belveto.config.ConfigData;
import com.belveto.entity.User;
import com.belveto.ui.Account.MyCookieStore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Keeps the logged-in user as JSON in the app's shared preferences.
 */
public class UserService {

    private static final String KEY_USER = "user";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(ConfigData.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored user, or an empty User (no telNum, not logged in) when none is stored.
     */
    public static User get(Context context) {
        // null here means nothing is stored.
        String json = prefs(context).getString(KEY_USER, null);
        if (json != null) {
            try {
                User user = new Gson().fromJson(json, User.class);
                // Gson gives null for empty JSON; that case also falls back to an empty User.
                if (user != null) {
                    return user;
                }
            } catch (JsonSyntaxException e) {
                // Unreadable JSON is logged and treated as no stored user.
                e.printStackTrace();
            }
        }
        return new User();
    }

    public static void save(Context context, User user) {
        // commit() writes synchronously, so a get() right after sees the new user.
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).commit();
    }

    /**
     * Forgets the stored user and the session.
     */
    public static void delete(Context context) {
        prefs(context).edit().remove(KEY_USER).commit();
        // The session is cleared together with the user, so the next request starts without a
        // session.
        MyCookieStore.cookieStore = null;
        MyCookieStore.SESSIONID = null;
    }
}
