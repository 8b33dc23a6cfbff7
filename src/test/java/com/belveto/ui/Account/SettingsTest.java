/*
 * Checks the settings screen reached from the Mine tab, signed out and signed in, and logging out
 * from it. Signed out, the quit row is hidden and the pay password row offers to set one. Signed
 * in, quitting asks through a popup: cancel keeps the session, while confirm clears it, opens the
 * login screen and makes the backend refuse the old token.
 */
package com.belveto.ui.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.belveto.AppTestCase;
import com.belveto.constans.URLConstants;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.ui.HomeActivity;
import com.belveto.ui.Mine.LLPersonalSetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J29 settings, J5 log out. */
public class SettingsTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the Mine tab (index "3") and taps its settings row without waiting for account data;
     * the returned activity is the one that tap started.
     */
    private LLPersonalSetActivity settings() {
        HomeActivity home = launch("3");
        home.findViewById(R.id.rltSet).performClick();
        return next(home, LLPersonalSetActivity.class);
    }

    @Test
    public void settingsShowVersionAndAboutUs() {
        LLPersonalSetActivity set = settings();
        assertEquals("设置", text(set, R.id.tvTitle));
        assertEquals("V1.0", text(set, R.id.tv_version));
        assertEquals("设置交易密码", text(set, R.id.tv_pay_password));
        assertEquals(View.GONE, set.findViewById(R.id.rltQuit).getVisibility());
        click(set, R.id.rltAboutLL);
        Intent about = shadowOf(set).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("webUrl").endsWith("/contact.html"));
        // The row labelled for setting a pay password leads to MyPayPwdSetActivity.
        click(set, R.id.rltPayPwdSet);
        next(set, MyPayPwdSetActivity.class);
    }

    @Test
    public void logoutRevokesTheTokenAfterConfirming() {
        signIn("13700000005");
        String token = UserService.get(app).getToken();
        LLPersonalSetActivity set = settings();
        assertEquals(View.VISIBLE, set.findViewById(R.id.rltQuit).getVisibility());

        click(set, R.id.rltQuit);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Cancel closes the popup and leaves the saved token untouched.
        popup.getContentView().findViewById(R.id.rltCancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals(token, UserService.get(app).getToken());

        click(set, R.id.rltQuit);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rltGo).performClick();
        waitUntil(set::isFinishing);
        assertEquals(null, UserService.get(app).getTelNum());
        next(set, LoginActivity.class);
        // The backend answers the old token with code "9900" once logged out.
        assertTrue(post(URLConstants.GET_USER_DETAIL_URL, "device=1&token=" + token).contains("\"code\":\"9900\""));
    }
}
