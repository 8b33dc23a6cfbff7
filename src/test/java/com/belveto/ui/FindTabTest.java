/*
 * Tests the Find tab, opened with index "2", whose pager holds an activity list and a notice list.
 * Each list is found by walking the view tree for a ListView whose header-wrapped adapter has the
 * given type. Rows are tapped through clickRow, and the page a row opens is read from the WebView
 * of the WebViewActivity started next. The activity list also pages: a full first page of 10 loads
 * two more when scrolled to its end.
 */
package com.belveto.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belveto.AppTestCase;
import com.belveto.adapter.LLMyFragmentFindAdapter;
import com.belveto.adapter.LLProviceFindAdapter;
import com.belveto.maimailc.R;
import com.belveto.ui.Home.WebViewActivity;

import org.junit.Test;

/** The Find tab: activities and notices, each opening its web page. */
public class FindTabTest extends AppTestCase {

    /** The list in the view tree whose rows come from an adapter of the given type. */
    private static ListView list(View view, Class<?> adapterType) {
        // The pull header wraps the list's adapter in a HeaderViewListAdapter, so the type is
        // checked on the wrapped adapter. The search is depth first, returns the first match, or
        // null if none.
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
                && adapterType.isInstance(((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter())) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the list's row at the position (the pull header is position 0) and checks its name. */
    private static void clickRow(ListView list, int position, String name) {
        // getChildAt indexes only the rows on screen, so the first visible position is subtracted;
        // position 2 with first visible 0 gives child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals(name, text(row, R.id.tvName));
        // The id passed is position - 1, the row's index without the header.
        list.performItemClick(row, position, position - 1);
    }

    private String openedUrl(HomeActivity home) {
        WebViewActivity web = next(home, WebViewActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void activityRowsOpenTheirPagesAndLoadMore() {
        HomeActivity home = launch("2");
        View root = home.getWindow().getDecorView();
        // The header counts too, so more than 2 means position 2 holds a row.
        waitUntil(() -> list(root, LLMyFragmentFindAdapter.class).getAdapter().getCount() > 2);
        ListView activities = list(root, LLMyFragmentFindAdapter.class);
        clickRow(activities, 2, "活动2：投资送好礼");
        assertEquals("http://127.0.0.1:" + backend.port() + "/web/find2.html", openedUrl(home));

        // a full page of 10 turns on loading the next page when the last row shows
        assertEquals(10, ((HeaderViewListAdapter) activities.getAdapter()).getWrappedAdapter().getCount());
        // With the header at 0 and 10 rows, position 10 is the last row; showing it loads the next
        // page, and 10 + 2 = 12.
        activities.setSelection(10);
        waitUntil(() -> ((HeaderViewListAdapter) activities.getAdapter()).getWrappedAdapter().getCount() == 12);
    }

    @Test
    public void noticeBarAndNoticeRowsOpenTheirPages() {
        HomeActivity home = launch("2");
        String web = "http://127.0.0.1:" + backend.port() + "/web/";
        waitUntil(() -> home.findViewById(R.id.rltNotice).getVisibility() == View.VISIBLE);
        assertEquals("公告1：平台运营报告", text(home, R.id.tvNotice));
        click(home, R.id.rltNotice);
        assertEquals(web + "findnotice1.html", openedUrl(home));

        ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
        // Tapping the second tab moves the pager to page 1, the notice list.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        View root = home.getWindow().getDecorView();
        // More than 3 laid-out children means position 3 is on screen to tap.
        waitUntil(() -> list(root, LLProviceFindAdapter.class).getChildCount() > 3);
        clickRow(list(root, LLProviceFindAdapter.class), 3, "公告3：平台运营报告");
        assertEquals(web + "findnotice3.html", openedUrl(home));
    }
}
