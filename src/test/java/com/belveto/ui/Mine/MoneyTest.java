/*
 * Tests recharge, withdrawal and their record lists on the Mine tab, driving the backend both
 * through the app and directly as a second client. token and data post form fields with the
 * signed-in user's token, and data returns the reply's data object. readyMineTab uses that path to
 * bind a card and set the pay password, then waits until the launched tab has loaded both flags as
 * "1". charge orders recharges and can notify them as paid. balance reads the account balance back
 * to check what each flow moved. row reads a field from a record list's row, skipping the list's
 * header rows.
 */
package com.belveto.ui.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belveto.AppTestCase;
import com.belveto.constans.URLConstants;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.ui.HomeActivity;
import com.belveto.ui.Lc.BankBindingActivity;
import com.belveto.ui.Lc.InvestActivity;
import com.belveto.ui.Lc.ProjectDetailsActivity;
import com.belveto.ui.Lc.ReChargeActivity;
import com.belveto.ui.Lc.WithdrawalsActivity;
import com.belveto.ui.Mine.WithdrawCash.RechargeListActivity;
import com.belveto.ui.Mine.WithdrawCash.RechargeSuccessActivity;
import com.belveto.ui.Mine.WithdrawCash.WithdrawCashListActivity;
import com.fuiou.mobile.FyPay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

public class MoneyTest extends AppTestCase {
    private static final String PAY_PWD = "135790";

    private String token() {
        return UserService.get(RuntimeEnvironment.getApplication()).getToken();
    }

    private JSONObject data(String path, String form) throws Exception {
        // The form is appended after device and token, so it must begin with &. optJSONObject
        // returns null when the reply has no data object.
        return new JSONObject(post(path, "device=1&token=" + token() + form)).optJSONObject("data");
    }

    /** Signs in, binds a card and sets the pay password as a second client, then opens the Mine tab. */
    private HomeActivity readyMineTab(String mobile) throws Exception {
        signIn(mobile);
        // idNo is 44, the mobile and 12345, 18 characters in all, so each mobile gets its own
        // identity.
        data(URLConstants.ACCOUNT_BANK, "&name=" + URLEncoder.encode("张三", "UTF-8") + "&idNo=44" + mobile + "12345&bank="
                + URLEncoder.encode("星河银行", "UTF-8") + "&cardNo=6222020000001234&mobile=" + mobile);
        data(URLConstants.SET_PAY_PWD_FOR_CEKNUM, "&pwd=" + PAY_PWD);
        HomeActivity home = launch("3");
        // Both flags come from the tab's own user refresh. Waiting for them keeps the recharge and
        // withdrawal gates from stopping the tests.
        waitUntil(() -> "1".equals(UserService.get(home).getBizSet()) && "1".equals(UserService.get(home).getRealStatus()));
        return home;
    }

    /** Orders a recharge as a second client; paid ones are notified to the backend as the pay service would. */
    private void charge(int money, boolean paid) throws Exception {
        // An order that is never notified stays pending. Only a notify with response code 0000
        // marks it paid and credits the balance.
        String orderNo = data(URLConstants.BANK_RECHARE, "&type=02&version=2.0&money=" + money).getString("orderNo");
        if (paid) {
            post("/pay/notify", "MCHNTORDERID=" + orderNo + "&RESPONSECODE=0000");
        }
    }

    private String balance() throws Exception {
        return data(URLConstants.GET_USER_DETAIL_URL, "").getJSONObject("account").getString("balance");
    }

    private static String row(Activity list, int position, int id) {
        ListView lv = (ListView) list.findViewById(R.id.lvTheme);
        // Unwrapping the HeaderViewListAdapter makes position 0 the first record. getCount on the
        // list, by contrast, also counts the rows wrapped around the records.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        return text(rows.getView(position, null, lv), id);
    }

    @Test
    public void rechargeAndWithdrawAreGated() throws Exception {
        signIn("13900000010");
        HomeActivity home = launch("3");
        waitUntil(() -> "0".equals(UserService.get(home).getBizSet()));
        // Drains the starts queued by the launcher itself, so the assertNull below sees only what
        // the click started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the launcher's own starts (a permission request)
        }
        click(home, R.id.tvChongZhi);
        // With no pay password, the recharge button opens a popup and starts no screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        data(URLConstants.SET_PAY_PWD_FOR_CEKNUM, "&pwd=" + PAY_PWD);
        HomeActivity again = launch("3");
        waitUntil(() -> "1".equals(UserService.get(again).getBizSet()));
        // With a pay password set but no card, withdrawal leads to card binding.
        click(again, R.id.tvTiXian);
        next(again, BankBindingActivity.class);
    }

    @Test
    public void rechargeUnpaidThenPaid() throws Exception {
        HomeActivity home = readyMineTab("13900000011");
        click(home, R.id.tvChongZhi);
        ReChargeActivity recharge = next(home, ReChargeActivity.class);
        waitUntil(() -> "星河银行(尾号1234)".equals(text(recharge, R.id.bank_number)));

        type(recharge, R.id.recharge_money, "1");
        click(recharge, R.id.btn_submit);
        // 1 is below the 2-yuan minimum, so it is refused before any payment.
        assertEquals("2元起充金额", ShadowToast.getTextOfLatestToast());

        type(recharge, R.id.recharge_money, "100");
        click(recharge, R.id.btn_submit);
        // By default the pay SDK reports the payment as unfinished, so the screen stays open and
        // the balance is untouched.
        waitForToast("支付未完成");
        assertFalse(recharge.isFinishing());
        assertEquals("0.00", balance());

        // setPaid makes the pay SDK report success. It is reset in finally so that later tests see
        // unpaid payments even if this step fails.
        FyPay.setPaid(true);
        try {
            click(recharge, R.id.btn_submit);
            waitForToast("支付成功");
        } finally {
            FyPay.setPaid(false);
        }
        assertEquals("100.00", balance());
        RechargeSuccessActivity done = next(recharge, RechargeSuccessActivity.class);
        assertTrue(recharge.isFinishing());
        click(done, R.id.btnOk);
        Intent mine = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), mine.getComponent().getClassName());
        // The done button returns to the launcher on the Mine tab, index "3".
        assertEquals("3", mine.getStringExtra("index"));
    }

    @Test
    public void investScreenLinksToRecharge() throws Exception {
        readyMineTab("13900000015");
        // launch(null) opens the launcher's default tab, and the test buys its featured subject
        // through rltBuy.
        HomeActivity home = launch(null);
        waitUntil(() -> text(home, R.id.tvPrdName).length() > 0);
        click(home, R.id.rltBuy);
        ProjectDetailsActivity detail = next(home, ProjectDetailsActivity.class);
        waitUntil(() -> text(detail, R.id.tv_project_title).length() > 0);
        click(detail, R.id.tv_detail_buy);
        InvestActivity invest = next(detail, InvestActivity.class);
        click(invest, R.id.tv_recharge);
        ReChargeActivity recharge = next(invest, ReChargeActivity.class);
        waitUntil(() -> "星河银行(尾号1234)".equals(text(recharge, R.id.bank_number)));
    }

    @Test
    public void rechargeRecordsListOrders() throws Exception {
        HomeActivity home = readyMineTab("13900000012");
        charge(30, false);
        charge(50, true);
        click(home, R.id.tvChongZhi);
        ReChargeActivity recharge = next(home, ReChargeActivity.class);
        click(recharge, R.id.tv_recharge_jiilu);
        RechargeListActivity list = next(recharge, RechargeListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lvTheme);
        // Four adapter rows are the two orders plus two wrapping rows. The newer 50 comes first
        // and shows success; the unpaid 30 shows as processing.
        waitUntil(() -> lv.getAdapter().getCount() == 4);
        assertEquals("50.00元", row(list, 0, R.id.tvMoney));
        assertEquals("成功", row(list, 0, R.id.tvStatus));
        assertEquals("30.00元", row(list, 1, R.id.tvMoney));
        assertEquals("处理中", row(list, 1, R.id.tvStatus));
    }

    @Test
    public void withdrawWithinBalance() throws Exception {
        HomeActivity home = readyMineTab("13900000013");
        charge(100, true);
        click(home, R.id.tvTiXian);
        WithdrawalsActivity withdraw = next(home, WithdrawalsActivity.class);
        waitUntil(() -> "星河银行(尾号1234)".equals(text(withdraw, R.id.bank_number)));

        type(withdraw, R.id.with_draw_money, "40");
        type(withdraw, R.id.et_password, "12345");
        click(withdraw, R.id.btn_submit);
        // A five-digit password is refused before any request is sent.
        assertEquals("提现密码格式不正确", ShadowToast.getTextOfLatestToast());

        type(withdraw, R.id.with_draw_money, "100.01");
        type(withdraw, R.id.et_password, PAY_PWD);
        click(withdraw, R.id.btn_submit);
        // 100.01 is one cent more than the 100 charged.
        waitForToast("可提现余额不足");
        assertFalse(withdraw.isFinishing());

        type(withdraw, R.id.with_draw_money, "40");
        click(withdraw, R.id.btn_submit);
        waitForToast("提现成功");
        assertTrue(withdraw.isFinishing());
        // 100 minus 40 leaves 60.00.
        assertEquals("60.00", balance());
    }

    @Test
    public void withdrawFailureIsShown() throws Exception {
        HomeActivity home = readyMineTab("13900000181");
        click(home, R.id.tvTiXian);
        WithdrawalsActivity withdraw = next(home, WithdrawalsActivity.class);
        waitUntil(() -> "星河银行(尾号1234)".equals(text(withdraw, R.id.bank_number)));
        // The next cash-apply request fails; the screen reports it as a network problem and stays
        // open.
        backend.failNext("/joy/user/account/cash.json?apply");
        type(withdraw, R.id.with_draw_money, "40");
        type(withdraw, R.id.et_password, PAY_PWD);
        click(withdraw, R.id.btn_submit);
        waitForToast("提现失败，请检查你的网络");
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void withdrawRecordsListCashes() throws Exception {
        HomeActivity home = readyMineTab("13900000014");
        charge(100, true);
        // A second client applies for a 25 withdrawal, which the list then shows as processing.
        data(URLConstants.WITH_DRAWALS_CASH, "&money=25&bizPwd=" + PAY_PWD);
        click(home, R.id.tvTiXian);
        WithdrawalsActivity withdraw = next(home, WithdrawalsActivity.class);
        click(withdraw, R.id.tv_with_jiilu);
        WithdrawCashListActivity list = next(withdraw, WithdrawCashListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lvTheme);
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        assertEquals("25.00元", row(list, 0, R.id.tvMoney));
        assertEquals("处理中", row(list, 0, R.id.tvStatus));
    }

    @Test
    public void rechargeRecordsLoadMoreEndsWhenItFails() throws Exception {
        HomeActivity home = readyMineTab("13900000016");
        // 21 unpaid orders fill two pages of 10 and put one row on a third. 12 adapter rows means
        // page 1 plus the two wrapping rows.
        for (int k = 0; k < 21; k++) charge(10, false);
        click(home, R.id.tvChongZhi);
        ReChargeActivity recharge = next(home, ReChargeActivity.class);
        click(recharge, R.id.tv_recharge_jiilu);
        RechargeListActivity list = next(recharge, RechargeListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lvTheme);
        waitUntil(() -> lv.getAdapter().getCount() == 12);

        // page 2 fails: loading ends, and after reloading, page 2 comes next
        backend.failNext("/joy/user/account/charge.json?list");
        // Selecting row 10 scrolls to the end of page 1, which asks for page 2.
        lv.setSelection(10);
        waitUntil(() -> "网络连接失败".equals(text(list, R.id.tvFailure)));
        assertFalse(loadingMore(lv));
        // The reload tap hides the failure view, and the next scroll to the end brings the list to
        // 22 rows.
        click(list, R.id.tvLoad);
        waitUntil(() -> list.findViewById(R.id.rltDefault).getVisibility() == View.GONE);
        lv.setSelection(10);
        waitUntil(() -> lv.getAdapter().getCount() == 22);

        // page 3 is refused (the session ended elsewhere): loading ends too
        post(URLConstants.LOGIN_OUT_URL, "device=1&token=" + token());
        lv.setSelection(20);
        waitForToast("登录已失效，请重新登录");
        assertFalse(loadingMore(lv));
    }

    @Test
    public void rechargeRecordsRefreshedForAnotherUserEmpty() throws Exception {
        HomeActivity home = readyMineTab("13900000019");
        charge(30, false);
        click(home, R.id.tvChongZhi);
        ReChargeActivity recharge = next(home, ReChargeActivity.class);
        click(recharge, R.id.tv_recharge_jiilu);
        RechargeListActivity list = next(recharge, RechargeListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lvTheme);
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        // another user, with no records, pulls the list to refresh it: the old rows go
        signIn("13900000017");
        pull(lv);
        // Idling 1.5 s lets the pull's delayed refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> list.findViewById(R.id.rltDefault).getVisibility() == View.VISIBLE);
        // Only the two wrapping rows remain, so the first user's record is gone.
        assertEquals(2, lv.getCount());
    }

    @Test
    public void withdrawRecordsLoadMoreEndsWhenItFails() throws Exception {
        HomeActivity home = readyMineTab("13900000018");
        charge(100, true);
        // Eleven 1-yuan withdrawals leave one for page 2, so the first page shows 10 records plus
        // the two wrapping rows.
        for (int k = 0; k < 11; k++) data(URLConstants.WITH_DRAWALS_CASH, "&money=1&bizPwd=" + PAY_PWD);
        click(home, R.id.tvTiXian);
        WithdrawalsActivity withdraw = next(home, WithdrawalsActivity.class);
        click(withdraw, R.id.tv_with_jiilu);
        WithdrawCashListActivity list = next(withdraw, WithdrawCashListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lvTheme);
        waitUntil(() -> lv.getAdapter().getCount() == 12);
        // The page 2 request fails, so the failure view shows and load-more stops.
        backend.failNext("/joy/user/account/cash.json?list");
        lv.setSelection(10);
        waitUntil(() -> "网络连接失败".equals(text(list, R.id.tvFailure)));
        assertFalse(loadingMore(lv));
    }
}
