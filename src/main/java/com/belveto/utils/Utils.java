package com.belveto.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.belveto.config.ConfigData;
import com.belveto.maimailc.R;
import com.belveto.ui.Account.MyCookieStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers of the screens: empty checks, text setting, request parameters with the session
 * cookie, and small conversions.
 */
public class Utils {

    /**
     * Bank logos by bank id (1..8).
     */
    private static final int[] BANK_LOGOS = {
            R.drawable.bank_logo_1, R.drawable.bank_logo_2, R.drawable.bank_logo_3, R.drawable.bank_logo_4,
            R.drawable.bank_logo_5, R.drawable.bank_logo_6, R.drawable.bank_logo_7, R.drawable.bank_logo_8
    };

    /**
     * True for null and for an empty string.
     */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        }
        // Only a String can be empty here; " " is not empty, and any other non-null object is
        // never null by this test.
        return obj instanceof String && ((String) obj).length() == 0;
    }

    public static boolean isEqualsZero(int value) {
        return value == 0;
    }

    /**
     * Same as BaseActivity.setTextView: a null str leaves the view unchanged.
     */
    public static void setTextView(TextView tv, Object str, String start, String end) {
        if (str != null) {
            // start and end are each left out when null; str + "" turns a non-String value into
            // its toString text.
            if (start != null && end != null) {
                tv.setText(start + str + end);
            } else if (start != null) {
                tv.setText(start + str);
            } else if (end != null) {
                tv.setText(str + end);
            } else {
                tv.setText(str + "");
            }
        }
    }

    /**
     * The request's fields (null values are left out), plus the session cookie kept by
     * setSeesionId as a "Cookie" header.
     */
    public static RequestParams generateRequestParams(Map<String, String> map) {
        RequestParams params = new RequestParams();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Entries with a null value are skipped; an empty string is still sent.
                if (entry.getValue() != null) {
                    params.addBodyParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        // The store is read on every call, so requests built after setSeesionId carry the latest
        // cookies.
        CookieStore store = MyCookieStore.cookieStore;
        if (store != null) {
            StringBuilder cookie = new StringBuilder();
            for (Cookie c : store.getCookies()) {
                // Cookies are joined as "A=1; B=2".
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(c.getName()).append('=').append(c.getValue());
            }
            // With no cookies, no Cookie header is added at all.
            if (cookie.length() > 0) {
                params.addHeader("Cookie", cookie.toString());
            }
        }
        return params;
    }

    /**
     * Keeps the cookies the server set on this request's client as the session; a reply that sets
     * no cookie keeps the session there is.
     */
    public static void setSeesionId(HttpUtils http) {
        // Only a DefaultHttpClient gives access to its cookie store here; any other client keeps
        // the session as it is.
        if (http == null || !(http.getHttpClient() instanceof DefaultHttpClient)) {
            return;
        }
        CookieStore store = ((DefaultHttpClient) http.getHttpClient()).getCookieStore();
        if (store == null) {
            return;
        }
        List<Cookie> cookies = store.getCookies();
        // A reply that set no cookie leaves the stored session unchanged.
        if (cookies.isEmpty()) {
            return;
        }
        MyCookieStore.cookieStore = store;
        // The first cookie's value is used unless some cookie name contains "SESSION" in any case;
        // the first such cookie wins.
        String sessionId = cookies.get(0).getValue();
        for (Cookie c : cookies) {
            if (c.getName().toUpperCase().contains("SESSION")) {
                sessionId = c.getValue();
                break;
            }
        }
        MyCookieStore.SESSIONID = sessionId;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of mobile + ConfigData.salt (a null mobile counts as "").
     */
    public static String getJoy(String mobile) {
        // The salt is appended after the mobile; a null mobile hashes the salt alone.
        String text = (mobile == null ? "" : mobile) + ConfigData.salt;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0..255, so each byte gives two hex digits, 32
                // characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives "", not an exception.
            return "";
        }
    }

    /**
     * The manifest meta-data value of key as text, or "" when there is none.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    // Non-String meta-data comes back as text, so an integer 1001 gives "1001".
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Percentage raised, 0..100 (rounded down); 0 when total is not positive.
     */
    public static int getPrcess(double collected, double total) {
        // A total of 0 or less returns 0 and never divides.
        if (total <= 0) {
            return 0;
        }
        // For example, 250 of 1000 gives 25, and 999.9 of 1000 gives 99.99, cut to 99; 100 comes
        // only when the full total is reached or passed.
        int percent = (int) (collected * 100 / total);
        if (percent < 0) {
            return 0;
        }
        return percent > 100 ? 100 : percent;
    }

    /**
     * Logo drawable of a bank id; 0 (no image) for an unknown id.
     */
    public static int cardRes(Context context, int bankId) {
        // Ids 1..8 map to indexes 0..7; any other id gives 0, which is no drawable.
        if (bankId >= 1 && bankId <= BANK_LOGOS.length) {
            return BANK_LOGOS[bankId - 1];
        }
        return 0;
    }
}
