/*
 * Base of the app's Robolectric tests: before each test a fresh backend replacement starts, and
 * the helpers open screens, type and click, pull lists and wait for results. Network work runs off
 * the main thread, so tests call waitUntil or waitForToast after an action instead of asserting at
 * once. signIn uses post to register a mobile directly with the backend, then logs in through the
 * real login screen, leaving the app signed in.
 */
package com.belveto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belveto.config.ConfigData;
import com.belveto.constans.URLConstants;
import com.belveto.maimailc.R;
import com.belveto.ui.Account.LoginActivity;
import com.belveto.ui.HomeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app under Robolectric against the backend replacement; helpers to drive its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Password used both to register and to log in, so the two steps match.
     */
    protected static final String PASSWORD = "abc12345";

    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    /** Idles the main looper until the condition holds, while background requests run. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds; each round idles the main looper so posted callbacks run,
        // checks the condition, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static HomeActivity launch(String index) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (index != null) {
            intent.putExtra("index", index);
        }
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken once; the check fails on none or on a different class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Pulls the list down from its top and lets go, as a finger would; the refresh runs 1.5 s later. */
    protected static void pull(View list) {
        // Each pair is an action and a Y, all at X 10: down at 10, then move and up at 400, a 390
        // px drag that CustomListView counts as 195 px of pull.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
    }

    /** Whether the list's load-more footer shows. */
    protected static boolean loadingMore(ListView lv) {
        // The adapter of a list with footers includes them, so the last position is the footer;
        // its first child is the text whose visibility marks loading.
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        return ((ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /**
     * setText rather than key events; text watchers on the field still run.
     */
    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Posts a form to the backend replacement, as a second client would; returns the reply body. */
    protected String post(String path, String form) {
        try {
            // A plain HttpURLConnection to ConfigData.HOST, apart from the app's own client and
            // its cookies; any IOException, including one from a failing reply status, becomes a
            // RuntimeException.
            HttpURLConnection c = (HttpURLConnection) new URL(ConfigData.HOST + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers the mobile with the backend replacement, then logs in through LoginActivity. */
    protected void signIn(String mobile) {
        // The code is requested first, so that backend.lastSms has one to put in the register
        // form.
        post(URLConstants.SEND_CODE, "device=1&mobile=" + mobile);
        post(URLConstants.REGISTER_ON_URL, "device=1&channel=1001&mobile=" + mobile + "&password=" + PASSWORD
                + "&code=" + backend.lastSms(mobile));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnLogin);
        // Blocks, within the 15 s limit of waitUntil, until the login screen is finishing.
        waitUntil(login::isFinishing);
    }
}
