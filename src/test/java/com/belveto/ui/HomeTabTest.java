/*
 * Tests HomeActivity launched with no tab index, mainly its Home tab filled from the test backend:
 * banner, four tiles, notice bar and recommended subject card. homeFilled launches and waits until
 * all four parts hold content, using images to count banner pictures. openedUrl reads the url
 * loaded by the next WebViewActivity. Other tests cover banner turning and refresh, the tab chosen
 * by the index extra on launch and on a new intent, the date label, and the launcher's chain of
 * permission requests.
 */
package com.belveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belveto.AppTestCase;
import com.belveto.maimailc.R;
import com.belveto.tool.TimeReversal;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.ui.Lc.ProjectDetailsActivity;
import com.belveto.widget.custom.CustomListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

/** The launcher and its Home tab: what it shows from the backend and where its links lead. */
public class HomeTabTest extends AppTestCase {

    /** Launches the app and waits until the four Home requests have filled the tab. */
    private static HomeActivity homeFilled() {
        // Each condition waits on a different part: subject name, tiles, notice and banner
        // pictures.
        HomeActivity home = launch(null);
        waitUntil(() -> text(home, R.id.tvPrdName).length() > 0 && text(home, R.id.tvTag4).length() > 0
                && text(home, R.id.tvNotice).length() > 0 && images(home.findViewById(R.id.convenientBanner)) > 0);
        return home;
    }

    /**
     * Counts ImageViews in the tree, each as 1, by summing over children; one banner page plus
     * three dots gives 4.
     */
    private static int images(View view) {
        if (view instanceof ImageView) {
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += images(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    /** Opens the web page the activity started last and returns the url its WebView loaded. */
    private static String openedUrl(HomeActivity home) {
        WebViewActivity web = next(home, WebViewActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void homeTabShowsBannerTilesNoticeAndRecommendedSubject() throws Exception {
        HomeActivity home = homeFilled();
        // one page shown and one indicator dot per banner
        assertEquals(1 + 3, images(home.findViewById(R.id.convenientBanner)));
        assertEquals("新手指引", text(home, R.id.tvTag1));
        assertEquals("安全保障", text(home, R.id.tvTag2));
        assertEquals("邀请好友", text(home, R.id.tvTag3));
        assertEquals("关于我们", text(home, R.id.tvTag4));
        assertEquals("平台系统升级公告", text(home, R.id.tvNotice));

        JSONObject subject = new JSONObject(post("/joy/subject/index.json", "device=1")).getJSONObject("data");
        // Expected progress is computed from the backend's own subject: collMoney × 100 / money,
        // truncated by the int cast, so 2500 of 10000 gives 25.
        int progress = (int) (subject.getDouble("collMoney") * 100 / subject.getDouble("money"));
        assertEquals("新手专享第1期", text(home, R.id.tvPrdName));
        assertEquals("新手标", text(home, R.id.tvType));
        assertEquals("12.0", text(home, R.id.tvRate));
        assertEquals("100元起投，期限30天", text(home, R.id.tvDesc));
        assertEquals(progress + "%", text(home, R.id.tvProgress));
        assertEquals(progress, ((ProgressBar) home.findViewById(R.id.press_record_bar1)).getProgress());
    }

    @Test
    public void bannerTileAndNoticeOpenTheirWebPages() {
        HomeActivity home = homeFilled();
        String web = "http://127.0.0.1:" + backend.port() + "/web/";
        home.findViewById(R.id.convenientBanner).performClick();
        assertEquals(web + "banner1.html", openedUrl(home));
        click(home, R.id.lytTag3);
        assertEquals(web + "intro3.html", openedUrl(home));
        click(home, R.id.rltNotice);
        assertEquals(web + "notice1.html", openedUrl(home));

        // the banner turns every 5 s; its third page (type "0") opens nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        // Each call removes one started intent, so looping until null empties the queue before the
        // tap whose result is checked.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop the permission request the launcher started
        }
        home.findViewById(R.id.convenientBanner).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bannerTapAfterARefreshWithNoAdsOpensNothing() {
        HomeActivity home = homeFilled();
        // Makes the next banner request return an empty list.
        backend.emptyNext("/joy/sourceLink/index.json");
        View list = home.findViewById(R.id.convenientBanner);
        // Climbs parents from the banner to the enclosing CustomListView, the view a pull acts on.
        while (!(list instanceof CustomListView)) {
            list = (View) list.getParent();
        }
        // a pull from the top; the first only leaves the list's key selection, as a finger's first touch does
        pull(list);
        pull(list);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop the permission request the launcher started
        }
        // the old first page opens its ad until the empty list arrives, then nothing
        waitUntil(() -> {
            // Each poll taps and consumes what it started, so the wait ends on the first tap that
            // starts nothing.
            home.findViewById(R.id.convenientBanner).performClick();
            return shadowOf(home).getNextStartedActivity() == null;
        });
    }

    @Test
    public void timeLabelCountsCalendarDays() {
        // Midnight yesterday in the local zone; 24 h less falls on the day before.
        long yesterday = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("昨天00:00", new TimeReversal().getDateTimeString(yesterday, 1));
        assertEquals("前天00:00", new TimeReversal().getDateTimeString(yesterday - 24 * 60 * 60 * 1000L, 1));
    }

    @Test
    public void recommendedCardOpensProjectDetails() {
        HomeActivity home = homeFilled();
        click(home, R.id.rltBuy);
        ProjectDetailsActivity details = next(home, ProjectDetailsActivity.class);
        // The card passes subject id 101 as "_ID".
        assertEquals(101L, details.getIntent().getLongExtra("_ID", 0));
        waitUntil(() -> "新手专享第1期".equals(text(details, R.id.tv_project_title)));
    }

    @Test
    public void indexExtraAndTabBarChooseTheTab() {
        // "2" shows the Find tab's sliding_tabs, and "3" shows the signed-out Mine view.
        assertTrue(launch("2").findViewById(R.id.sliding_tabs).isShown());
        assertTrue(launch("3").findViewById(R.id.rltNoLoginShow).isShown());

        // Built directly so the same instance can receive newIntent below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        HomeActivity home = controller.get();
        waitUntil(() -> text(home, R.id.tvPrdName).length() > 0);
        // a screen coming back to the running launcher names the tab (BuySuccessActivity sends "1")
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("index", "1"));
        assertTrue(home.findViewById(R.id.project_list).isShown());
        assertFalse(home.findViewById(R.id.convenientBanner).isShown());
        // An intent without index leaves the current tab in place.
        controller.newIntent(new Intent(home, HomeActivity.class));
        assertTrue(home.findViewById(R.id.project_list).isShown());

        // back on the Home tab the recommended subject is fetched again
        type(home, R.id.tvPrdName, "");
        click(home, R.id.tab_home);
        assertTrue(home.findViewById(R.id.convenientBanner).isShown());
        assertFalse(home.findViewById(R.id.project_list).isShown());
        waitUntil(() -> "新手专享第1期".equals(text(home, R.id.tvPrdName)));
    }

    @Test
    public void launcherAsksPhoneThenLocationThenStoragePermissions() {
        HomeActivity home = launch(null);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1003, request.requestCode);
        // Granting 1003 leads to 1002, and denying 1002 still goes on to 1004; only a denied 1004
        // ends the chain.
        home.onRequestPermissionsResult(1003, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1002, request.requestCode);
        home.onRequestPermissionsResult(1002, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1004, request.requestCode);

        // refusing storage stops the chain with a dialog that leads to the settings
        home.onRequestPermissionsResult(1004, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("存储权限未开启", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
    }
}
