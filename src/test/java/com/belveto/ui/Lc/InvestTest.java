/*
 * Drives the buy flow under Robolectric, from a project's detail screen to the invest screen and
 * its outcomes. The backend is reached through the app and also directly by post, as a second
 * client. Each test signs in a different mobile and calls prepare to put the account in the state
 * a step needs: pay password, bound card and charged balance. It then works the screens through
 * the shared helpers click, type, next and waitUntil. The static helpers imported from
 * ProjectsTest open a subject by name and pick list rows by their text.
 */
package com.belveto.ui.Lc;

import static com.belveto.ui.Lc.ProjectsTest.clickRow;
import static com.belveto.ui.Lc.ProjectsTest.find;
import static com.belveto.ui.Lc.ProjectsTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.belveto.AppTestCase;
import com.belveto.constans.URLConstants;
import com.belveto.entity.User;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.ui.Account.LoginActivity;
import com.belveto.ui.Account.MyPayPwdSetActivity;
import com.belveto.ui.HomeActivity;
import com.belveto.ui.Mine.MyInvestment.InvestmentRecordActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class InvestTest extends AppTestCase {
    private static final String PAY = "135790";

    private static User user() {
        return UserService.get(RuntimeEnvironment.getApplication());
    }

    /**
     * Through the backend as a second client, as the signed-in user: sets the pay password, then binds a card
     * (real name) if asked, then charges the balance and has the pay service notify the order as paid.
     */
    private void prepare(boolean card, int yuan) throws Exception {
        // Every request carries the device flag and the signed-in user's current token, so prepare
        // only works after signIn.
        String auth = "device=1&token=" + user().getToken();
        post(URLConstants.SET_PAY_PWD_FOR_CEKNUM, auth + "&pwd=" + PAY);
        if (card) {
            String mobile = user().getTelNum();
            // mobile.substring(7) keeps the last four digits of an eleven-digit mobile. The
            // 14-digit prefix plus those four makes an 18-character idNo, and the card number ends
            // in the whole mobile, so each mobile gets its own identity.
            post(URLConstants.ACCOUNT_BANK, auth + "&name=" + URLEncoder.encode("李明", StandardCharsets.UTF_8)
                    + "&idNo=11010119900101" + mobile.substring(7) + "&bank=" + URLEncoder.encode("星河银行", StandardCharsets.UTF_8)
                    + "&cardNo=62220000" + mobile + "&mobile=" + mobile);
        }
        if (yuan > 0) {
            // The recharge reply's data.orderNo ties the order to the notify call below. AMT is
            // the amount times 100, so a 2000-yuan charge is notified as 200000.
            String reply = post(URLConstants.BANK_RECHARE, auth + "&money=" + yuan + "&type=02&version=2.0");
            String order = new JSONObject(reply).getJSONObject("data").getString("orderNo");
            post("/pay/notify", "MCHNTORDERID=" + order + "&AMT=" + yuan * 100 + "&RESPONSECODE=0000");
        }
    }

    private static InvestActivity buy(ProjectDetailsActivity detail, String balance) {
        // The app learns the real-name state asynchronously. Clicking buy before it reads "1"
        // would hit the real-name gate instead of opening the invest screen.
        waitUntil(() -> "1".equals(user().getRealStatus()));
        click(detail, R.id.tv_detail_buy);
        InvestActivity invest = next(detail, InvestActivity.class);
        // The balance text is compared exactly, so callers pass it with two decimals, e.g.
        // "2000.00" after prepare(true, 2000).
        waitUntil(() -> balance.equals(text(invest, R.id.tv_money)));
        return invest;
    }

    private static void submit(InvestActivity invest, String amount, String password) {
        // Both fields are typed before the click, so each submit replaces whatever amount and
        // password an earlier submit left.
        type(invest, R.id.et_limit_money, amount);
        type(invest, R.id.et_password, password);
        click(invest, R.id.btn_submit);
    }

    @Test
    public void buyGatesAskForLoginPayPasswordAndRealName() throws Exception {
        // Each gate is checked on a freshly opened detail screen because the user's state changes
        // between steps. The steps are: not signed in, then signed in with no pay password (bizSet
        // "0"), then pay password set but no card.
        ProjectDetailsActivity detail = openDetail("月月盈第12期");
        click(detail, R.id.tv_detail_buy);
        assertEquals("未登录,请先登录", ShadowToast.getTextOfLatestToast());
        next(detail, LoginActivity.class);

        signIn("13800000001");
        ProjectDetailsActivity noPayPwd = openDetail("月月盈第12期");
        waitUntil(() -> "0".equals(user().getBizSet()));
        click(noPayPwd, R.id.tv_detail_buy);
        // A missing pay password is reported in a popup window, not a dialog, so the test reaches
        // it through the application's latest popup and presses its rltGo button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rltGo).performClick();
        next(noPayPwd, MyPayPwdSetActivity.class);

        prepare(false, 0);
        ProjectDetailsActivity noCard = openDetail("月月盈第12期");
        waitUntil(() -> "1".equals(user().getBizSet()));
        click(noCard, R.id.tv_detail_buy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingRealNameDialog);
        dialog.findViewById(R.id.rltGo).performClick();
        next(noCard, BankBindingActivity.class);
    }

    @Test
    public void investWithCouponThenContinueToProjects() throws Exception {
        signIn("13800000002");
        prepare(true, 2000);
        ProjectDetailsActivity detail = openDetail("新手专享第1期");
        InvestActivity invest = buy(detail, "2000.00");
        type(invest, R.id.et_limit_money, "1000");
        // 1000 * 12% / 365 * 30 = 9.86
        assertEquals("9.86", text(invest, R.id.tv_add_rate));

        click(invest, R.id.tv_ticket);
        ChooseRedEnvelopeActivity choose = next(invest, ChooseRedEnvelopeActivity.class);
        ListView coupons = (ListView) choose.findViewById(R.id.customListView);
        // The count minus 2 must equal 4, so the adapter holds two rows besides the four coupons.
        waitUntil(() -> coupons.getAdapter().getCount() - 2 == 4);
        clickRow(coupons, find(coupons, R.id.tv_money, "18"));
        // Robolectric does not return the chooser's result by itself. The result code and intent
        // it set are handed back to the invest screen by hand.
        shadowOf(invest).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("已选用18元抵用券", text(invest, R.id.tv_ticket));

        // the coupon asks for at least 1000: refused before the password is even looked at
        submit(invest, "500", "");
        assertEquals("当前输入金额不满足该红包", ShadowToast.getTextOfLatestToast());

        submit(invest, "1000", PAY);
        // The tender reply comes asynchronously, and the success screen starts only after it
        // arrives, so the start is awaited before next reads it.
        waitUntil(() -> shadowOf(invest).peekNextStartedActivity() != null);
        BuySuccessActivity success = next(invest, BuySuccessActivity.class);
        waitUntil(() -> "1000元".equals(text(success, R.id.pay_money)));
        assertEquals("18", text(success, R.id.pay_ticket));
        assertEquals("9.86", text(success, R.id.pay_lixi));
        String account = post(URLConstants.GET_USER_DETAIL_URL, "device=1&token=" + user().getToken());
        // 2000 charged, less the 1000 tendered, with the 18 coupon counted back, leaves 1018.00.
        assertEquals("1018.00", new JSONObject(account).getJSONObject("data").getJSONObject("account").getString("balance"));

        click(success, R.id.btn_submit);
        HomeActivity home = next(success, HomeActivity.class);
        assertEquals("1", home.getIntent().getStringExtra("index"));
        ListView list = ProjectsTest.projectList(home);
        // After the newcomer buy, the 活动专区 header is the first row past the list's own header
        // views, so no section comes before it.
        assertEquals(0, find(list, R.id.project_list_header_item_name, "活动专区") - list.getHeaderViewsCount());

        // The earlier detail screen is still live, and a second newcomer buy from it is refused
        // with a toast.
        click(detail, R.id.tv_detail_buy);
        assertEquals("您已经购买新手标", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.relayout_count);
        InvestmentRecordActivity records = next(detail, InvestmentRecordActivity.class);
        ListView rows = (ListView) records.findViewById(R.id.lvTheme);
        // The records show the buyer's mobile masked to its first three and last four digits.
        waitUntil(() -> find(rows, R.id.tvMobile, "138****0002") >= 0);
    }

    @Test
    public void failedCouponPageIsAskedAgainInTheChooser() throws Exception {
        signIn("13800000004");
        // Eight coupons are added for this user. The chooser's first page shows 10 of them, and
        // all 12 appear only after page 2 is fetched.
        backend.giveCoupons("13800000004", 8);
        prepare(true, 100);
        InvestActivity invest = buy(openDetail("短期周转第3期"), "100.00");
        click(invest, R.id.tv_ticket);
        ChooseRedEnvelopeActivity choose = next(invest, ChooseRedEnvelopeActivity.class);
        ListView coupons = (ListView) choose.findViewById(R.id.customListView);
        waitUntil(() -> coupons.getAdapter().getCount() - 2 == 10);
        // the first ask for page 2 fails; scrolling to the end again asks page 2 once more
        backend.failNext("/joy/user/account/coupon.json?list");
        waitUntil(() -> {
            // Scrolling flips direction at the last row, so the list keeps leaving and reaching
            // its end. Each arrival may ask for the next page again, until that page succeeds.
            coupons.scrollListBy(coupons.getLastVisiblePosition() == coupons.getCount() - 1 ? -400 : 400);
            return coupons.getAdapter().getCount() - 2 == 12;
        });
    }

    @Test
    public void tenderRefusalsReachTheScreen() throws Exception {
        signIn("13800000003");
        prepare(true, 500);
        ProjectDetailsActivity detail = openDetail("短期周转第3期");
        // Stripping every non-digit leaves the remaining amount as a plain number for the last
        // submit.
        String left = text(detail, R.id.project_leave).replaceAll("\\D", "");
        InvestActivity invest = buy(detail, "500.00");

        // 000000 differs from PAY, so the backend refuses the password. The next try asks for
        // 1000, more than the 500 charged, so it is refused for balance.
        submit(invest, "200", "000000");
        waitForToast("交易密码错误");
        submit(invest, "1000", PAY);
        waitForToast("余额不足，请充值");

        // A second client tenders 100 in subject 105, so the amount read from the detail screen
        // earlier is now more than is left, and the tender is refused.
        post(URLConstants.INVEST_TENDER, "device=1&coupon=0&money=100&subjId=105&bizPwd=" + PAY + "&token=" + user().getToken());
        submit(invest, left, PAY);
        waitForToast("投资金额必须小于剩余金额");
    }
}
