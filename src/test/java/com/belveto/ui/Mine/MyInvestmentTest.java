/*
 * Robolectric tests of a signed-in user's investment screens, which sign in, invest, open screens
 * from the HomeActivity that launch("3") returns, and wait on list rows and texts. The first test
 * repays a subject through the backend and checks that its rows leave the holding list and show in
 * the repaid list, and that a failed second page ends loading in each list. The second clears the
 * cookie store, then opens an investment's detail and contract link.
 */
package com.belveto.ui.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belveto.constans.URLConstants;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.ui.Account.MyCookieStore;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.ui.HomeActivity;
import com.belveto.ui.Lc.ProjectDetailsActivity;
import com.belveto.ui.Lc.ProjectsTest;
import com.belveto.ui.Mine.MyInvestment.InvestmentRecordActivity;
import com.belveto.ui.Mine.MyInvestment.InvestMentDetailActivity;
import com.belveto.ui.Mine.MyInvestment.MyInvestmentHomeActivity;

import org.junit.Test;

import java.time.Duration;

public class MyInvestmentTest extends MineTestCase {

    @Test
    public void holdingThenRepaidAfterTheSubjectIsRepaid() {
        signIn("13500000011");
        // Eleven investments in one subject, so each list below shows ten rows and keeps the
        // eleventh for a second page, which failSecondPage then makes fail.
        for (int k = 0; k < 11; k++) invest(1000, 103, 1000, null);
        // the subject's records: a failed second page ends its loading
        ProjectDetailsActivity detail = ProjectsTest.openDetail("稳健优选第8期");
        click(detail, R.id.relayout_count);
        InvestmentRecordActivity records = next(detail, InvestmentRecordActivity.class);
        ListView recordList = (ListView) records.findViewById(R.id.lvTheme);
        // With the full first page in, position 10, which failSecondPage selects, is the first row
        // past the loaded ones.
        waitUntil(() -> rows(recordList) == 10);
        failSecondPage(recordList, URLConstants.SUBJECT_LIST_HOLD);

        HomeActivity home = launch("3");
        waitUntil(() -> text(home, R.id.tvName).equals("13500000011"));
        click(home, R.id.rltDaiEaring);
        MyInvestmentHomeActivity mine = next(home, MyInvestmentHomeActivity.class);
        waitUntil(() -> rows(shownList(mine.getWindow().getDecorView())) == 10);
        ListView hold = shownList(mine.getWindow().getDecorView());
        assertEquals("稳健优选第8期", text(row(hold, 0), R.id.tvName));
        assertEquals("剩余90天", text(row(hold, 0), R.id.tvType));

        backend.repaySubject(103);
        pull(hold);
        // idleFor moves the paused main looper 1.5 s ahead, so tasks posted with a delay up to
        // that long run before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> rows(hold) == 0);
        click(mine, R.id.lytHolidayBase);
        // The != check stops the wait from passing on the old holding list: a different list, the
        // one shown after clicking lytHolidayBase, must reach ten rows.
        waitUntil(() -> shownList(mine.getWindow().getDecorView()) != hold
                && rows(shownList(mine.getWindow().getDecorView())) == 10);
        ListView repaid = shownList(mine.getWindow().getDecorView());
        assertEquals("稳健优选第8期", text(row(repaid, 0), R.id.tvName));
        assertEquals("1000.00", text(row(repaid, 0), R.id.tvPrice));
        failSecondPage(repaid, "/joy/user/invest/list.json?repaid");
    }

    /** The list's second page fails: the failure shows and the list's loading ends. */
    private void failSecondPage(ListView list, String route) {
        backend.failNext(route);
        list.setSelection(10);
        // tvFailure is looked up in the list's parent, so the failure text shows beside the list
        // rather than in a row.
        waitUntil(() -> "网络连接失败".equals(text((View) list.getParent(), R.id.tvFailure)));
        assertFalse(loadingMore(list));
    }

    @Test
    public void loggedInUserOpensOwnDetailAndContract() {
        signIn("13500000012");
        String investId = invest(1000, 104, 100, null);
        MyCookieStore.cookieStore = null; // as after a restart: the saved login has its token but no session
        HomeActivity home = launch("3");
        click(home, R.id.rltTZJL);
        MyInvestmentHomeActivity mine = next(home, MyInvestmentHomeActivity.class);
        waitUntil(() -> rows(shownList(mine.getWindow().getDecorView())) == 1);
        ListView hold = shownList(mine.getWindow().getDecorView());
        // ListView positions count header views, so the first data row sits at
        // getHeaderViewsCount(): 0 with no header, 1 with one.
        hold.performItemClick(row(hold, 0), hold.getHeaderViewsCount(), 0);
        InvestMentDetailActivity detail = next(mine, InvestMentDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tvName).equals("月月盈第12期"));
        assertEquals("100.00", text(detail, R.id.tvMoney));
        assertEquals("8.6%", text(detail, R.id.tvRate));

        click(detail, R.id.rltCkPost);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL must carry the token UserService holds after the cookie store was cleared, then
        // the id that invest returned.
        assertTrue(web.getStringExtra("webUrl").endsWith("/purchaseContract.html?shareToken="
                + UserService.get(detail).getToken() + "&investId=" + investId));
    }
}
