/*
 * Checks the Mine tab (launcher index "3") both signed out and signed in. It checks the money
 * amounts after an investment set up through MineTestCase.invest. It also checks what happens when
 * the token is ended elsewhere, or the page is left while a load is pending. Robolectric's
 * ActivityController drives pause, resume, stop and destroy where the lifecycle matters.
 */
package com.belveto.ui.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belveto.constans.URLConstants;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.ui.Account.LoginActivity;
import com.belveto.ui.Account.RegisterActivity;
import com.belveto.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class MineTest extends MineTestCase {

    @Test
    public void loggedOutShowsLoginAndRegister() {
        HomeActivity home = launch("3");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rltNoLoginShow).getVisibility());
        // Signed out, the total still reads 0.00.
        assertEquals("0.00", text(home, R.id.tvAllPrice));
        click(home, R.id.mine_login);
        next(home, LoginActivity.class);
        click(home, R.id.mine_regist);
        next(home, RegisterActivity.class);
    }

    @Test
    public void loggedInShowsAccountAndRefreshesOnResume() {
        signIn("13500000001");
        // 1000 is charged and 100 tendered in subject 104. The tab should then show a balance of
        // 900.00, a total of 1000.00 and one investment in progress.
        invest(1000, 104, 100, null);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("index", "3");
        // The controller is kept so the same screen can later be paused and resumed.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = c.get();
        waitUntil(() -> text(home, R.id.tvName).equals("13500000001"));
        assertEquals(View.GONE, home.findViewById(R.id.rltNoLoginShow).getVisibility());
        assertEquals("900.00", text(home, R.id.tvBalance));
        assertEquals("1000.00", text(home, R.id.tvAllPrice));
        assertEquals("0.00", text(home, R.id.tvLjEaring));
        assertEquals("在投1笔", text(home, R.id.tvHaveTou));
        assertEquals("4张可用", text(home, R.id.tvMyRed));

        // the token ends elsewhere; coming back to the page finds it refused ("9900") and logs out
        post(URLConstants.LOGIN_OUT_URL, "device=1&token=" + UserService.get(home).getToken());
        // Resuming reloads the user's details, and that is when the ended token is refused.
        c.pause().resume();
        waitForToast("登录已失效，请重新登录");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rltNoLoginShow).getVisibility());
        // Logging out blanks the name and clears the stored mobile.
        assertEquals("", text(home, R.id.tvName));
        assertNull(UserService.get(RuntimeEnvironment.getApplication()).getTelNum());
    }

    @Test
    public void leavingThePageWhileItLoadsIsSafe() {
        signIn("13500000003");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("index", "3")).setup();
        waitUntil(() -> text(c.get(), R.id.tvName).equals("13500000003"));
        // Pulling starts a refresh. The next user-detail request is set to fail, so the resume
        // below asks again and gets that failure.
        pull(c.get().findViewById(R.id.customListView));
        backend.failNext(URLConstants.GET_USER_DETAIL_URL);
        c.pause().resume();
        // the app is left before the failed reply comes and before the refresh is due
        c.pause().stop().destroy();
        // Advancing the clock 1.5 s lets the failed reply and any delayed refresh land after
        // destroy. The test passes only if a new launch still loads the user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        HomeActivity again = launch("3");
        waitUntil(() -> text(again, R.id.tvName).equals("13500000003"));
    }

    @Test
    public void assetsShowTheAccountsParts() {
        signIn("13500000002");
        invest(1000, 104, 100, null);
        HomeActivity home = launch("3");
        waitUntil(() -> text(home, R.id.tvName).equals("13500000002"));
        click(home, R.id.lytZichan);
        LLMyAllPriceActivity assets = next(home, LLMyAllPriceActivity.class);
        assertEquals("1000.00", text(assets, R.id.tvTotalAmount));
        assertEquals("900.00元", text(assets, R.id.tvBalance));
        // Of the 1000 total, 900 sits in the balance and 100 in the investment, and nothing is
        // frozen.
        assertEquals("100.00元", text(assets, R.id.tvInInvestMoney));
        assertEquals("0.00元", text(assets, R.id.tvFreezeCash));
    }

    @Test
    public void callOpensTheDialer() {
        HomeActivity home = launch("3");
        click(home, R.id.lytCall);
        // The dial intent is only inspected, and no dialer is started.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());
    }
}
