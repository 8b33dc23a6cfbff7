/*
 * Robolectric tests of the coupon screen's three lists: the one shown first, the one lytCouponYet
 * brings and the one lytCouponOver brings. The first test spends a coupon on an investment,
 * expires coupons and checks each list's rows, then signs in another user and checks that pulling
 * empties the old lists. The second makes one page request fail in each list and checks that
 * asking again fills it.
 */
package com.belveto.ui.Mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belveto.constans.URLConstants;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.ui.HomeActivity;
import com.belveto.ui.Mine.MyVoucher.MyVoucherHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class VoucherTest extends MineTestCase {
    /**
     * The second test arms the page failure for all three lists on this one route.
     */
    private static final String COUPONS = "/joy/user/account/coupon.json?list";

    @Test
    public void usableUsedAndExpiredCoupons() {
        signIn("13500000021");
        // The coupon id is read from the order endpoint's page 1 answer, and the investment below
        // spends that coupon.
        String first = field(post(URLConstants.ORDER_SHOW_COUPON, "device=1&status=0&page=1&token="
                + UserService.get(RuntimeEnvironment.getApplication()).getToken()), "id");
        invest(1000, 104, 92, first);
        HomeActivity home = launch("3");
        click(home, R.id.rltMineRed);
        MyVoucherHomeActivity coupons = next(home, MyVoucherHomeActivity.class);
        View root = coupons.getWindow().getDecorView();
        waitUntil(() -> rows(shownList(root)) == 3);

        click(coupons, R.id.lytCouponYet);
        waitUntil(() -> rows(shownList(root)) == 1);
        View used = row(shownList(root), 0);
        assertEquals("8", text(used, R.id.tv_money));
        assertEquals("已使用", text(used, R.id.tv_status));

        backend.expireCoupons("13500000021");
        click(coupons, R.id.lytCouponOver);
        waitUntil(() -> rows(shownList(root)) == 3);
        ListView over = shownList(root);
        assertEquals("已过期", text(row(over, 0), R.id.tv_status));

        // another user, with no coupon used or expired, refreshes both lists: the old rows go
        signIn("13500000023");
        pull(over);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> rows(over) == 0);
        click(coupons, R.id.lytCouponYet);
        ListView yet = shownList(root);
        pull(yet);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> rows(yet) == 0);
    }

    @Test
    public void failedCouponPagesAreAskedAgain() {
        signIn("13500000022");
        backend.giveCoupons("13500000022", 18);
        HomeActivity home = launch("3");
        click(home, R.id.rltMineRed);
        MyVoucherHomeActivity coupons = next(home, MyVoucherHomeActivity.class);
        View root = coupons.getWindow().getDecorView();
        waitUntil(() -> rows(shownList(root)) == 10);
        // Twenty rows means two full pages: the first ten, then a second page asked again after
        // its failure.
        loadMoreFailingOnce(shownList(root), 20);

        String list = "device=1&status=0&page=1&token=" + UserService.get(RuntimeEnvironment.getApplication()).getToken();
        // Eleven investments, each spending a coupon read fresh from page 1, leave eleven used
        // coupons: ten on the first page and one on the second.
        for (int k = 0; k < 11; k++) invest(1000, 104, 992, field(post(URLConstants.ORDER_SHOW_COUPON, list), "id"));
        click(coupons, R.id.lytCouponYet);
        waitUntil(() -> rows(shownList(root)) == 10);
        loadMoreFailingOnce(shownList(root), 11);

        backend.expireCoupons("13500000022");
        // The failure is armed before the switch, so the expired list's first page fails and
        // rltDefault shows, with tvLoad to ask again.
        backend.failNext(COUPONS);
        click(coupons, R.id.lytCouponOver);
        waitUntil(() -> text((View) shownList(root).getParent(), R.id.tvFailure).equals("网络连接失败"));
        View failed = ((View) shownList(root).getParent()).findViewById(R.id.rltDefault);
        assertEquals(View.VISIBLE, failed.getVisibility());
        failed.findViewById(R.id.tvLoad).performClick();
        waitUntil(() -> rows(shownList(root)) == 10);
        loadMoreFailingOnce(shownList(root), 11);
    }

    /** The next page's request fails once; scrolling up and down again as a user would brings it. */
    private void loadMoreFailingOnce(ListView list, int total) {
        backend.failNext(COUPONS);
        // A one-slot array, as the lambda can change a captured value only through an object.
        int[] moves = {0};
        waitUntil(() -> {
            // Polls alternate between the end and the top: poll 1 selects position rows(list) and
            // the armed failure hits that request, poll 2 goes back to 0, poll 3 returns to the
            // end and asks again, until the row count reaches total.
            list.setSelection(moves[0]++ % 2 == 0 ? rows(list) : 0);
            return rows(list) >= total;
        });
    }
}
