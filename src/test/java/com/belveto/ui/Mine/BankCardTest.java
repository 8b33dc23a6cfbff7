/*
 * Covers the bank-card and personal-data screens reached from the Mine tab, which the launcher
 * opens at index "3". mineTab signs a mobile in and waits until the tab shows that mobile, meaning
 * the user's details have loaded. bindCard binds a card as a second client, straight through the
 * backend. Screens opened afterwards must therefore read the new state from the backend. Each test
 * signs in a different mobile.
 */
package com.belveto.ui.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belveto.AppTestCase;
import com.belveto.constans.URLConstants;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.ui.HomeActivity;
import com.belveto.ui.Lc.BankBindingActivity;
import com.belveto.ui.Lc.BankListActivity;
import com.belveto.ui.Lc.MyBankActivity;
import com.belveto.ui.Home.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class BankCardTest extends AppTestCase {

    private HomeActivity mineTab(String mobile) {
        signIn(mobile);
        HomeActivity home = launch("3");
        // tvName shows the mobile only after the user's details arrive, so later clicks act on a
        // loaded tab.
        waitUntil(() -> mobile.equals(text(home, R.id.tvName)));
        return home;
    }

    private String token() {
        return UserService.get(RuntimeEnvironment.getApplication()).getToken();
    }

    private void bindCard(String mobile) throws Exception {
        // The idNo is 44, then the eleven-digit mobile, then 12345, which is 18 characters in all
        // and differs for each mobile.
        post(URLConstants.ACCOUNT_BANK, "device=1&token=" + token() + "&name=" + URLEncoder.encode("张三", "UTF-8")
                + "&idNo=44" + mobile + "12345&bank=" + URLEncoder.encode("星河银行", "UTF-8")
                + "&cardNo=6222020000001234&mobile=" + mobile);
    }

    @Test
    public void bindCardFromMineTab() {
        HomeActivity home = mineTab("13900000005");
        click(home, R.id.rltMineCard);
        BankBindingActivity bind = next(home, BankBindingActivity.class);

        click(bind, R.id.tvRight);
        // The title bar's right link opens a web page of bank limits, not a native screen.
        Intent limits = shadowOf(bind).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), limits.getComponent().getClassName());
        assertTrue(limits.getStringExtra("webUrl").endsWith("/bankLimit.html"));

        type(bind, R.id.et_input_card, "6222020000005678");
        click(bind, R.id.btn_submit);
        // With no bank chosen, submit is refused before the other fields are checked.
        assertEquals("请选择绑定的银行", ShadowToast.getTextOfLatestToast());

        click(bind, R.id.tv_bank_selector);
        BankListActivity banks = next(bind, BankListActivity.class);
        ListView list = (ListView) banks.findViewById(R.id.customListView);
        waitUntil(() -> list.getAdapter().getCount() > 2);
        // Position 1 is clicked with a null view. Choosing a bank finishes the list screen, and
        // its result is then handed back by hand because Robolectric does not deliver it.
        list.performItemClick(null, 1, 0);
        assertTrue(banks.isFinishing());
        shadowOf(bind).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("星河银行", text(bind, R.id.tv_bank_number));
        assertEquals("单笔支付限额5万，单日支付限额20万", text(bind, R.id.tv_limit_content));

        type(bind, R.id.et_real_name, "李四");
        // 44 plus the mobile plus 1234 is 17 characters, one short, so the ID is refused without
        // any request. The next value adds a 5 to reach 18.
        type(bind, R.id.et_IdNo, "44139000000051234");
        type(bind, R.id.et_iphone_number, "13900000005");
        click(bind, R.id.btn_submit);
        assertEquals("身份证不正确，请重新输入", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.et_IdNo, "441390000000512345");
        click(bind, R.id.btn_submit);
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        // The binding screen finishes with result code 1123 for its caller.
        assertEquals(1123, shadowOf(bind).getResultCode());
    }

    @Test
    public void myBankCardShowsBoundCard() throws Exception {
        signIn("13900000002");
        bindCard("13900000002");
        HomeActivity home = launch("3");
        // The card was bound before launch, so the tab's own refresh sets realStatus to "1" before
        // the card screen is opened.
        waitUntil(() -> "1".equals(UserService.get(home).getRealStatus()));
        click(home, R.id.rltMineCard);
        MyBankActivity bank = next(home, MyBankActivity.class);
        waitUntil(() -> text(bank, R.id.tv_bank_num).length() > 0);
        assertEquals("星河银行", text(bank, R.id.tv_bank_type));
        // The bank name is followed by the card number's last four digits, 1234.
        assertEquals("星河银行(尾号1234)", text(bank, R.id.tv_bank_num));
    }

    @Test
    public void personalDataFollowsCardBinding() throws Exception {
        HomeActivity home = mineTab("13900000003");
        click(home, R.id.rltHead);
        PersonalDataActivity data = next(home, PersonalDataActivity.class);
        waitUntil(() -> text(data, R.id.tvRenzhengType).length() > 0);
        assertEquals("13900000003", text(data, R.id.tvAccount));
        assertEquals("未认证", text(data, R.id.tvRenzhengType));
        assertEquals("未绑卡", text(data, R.id.tvBankCard));
        click(data, R.id.rltRenZheng);
        next(data, BankBindingActivity.class);

        // The card is bound outside the app, so reopening the personal-data screen is what picks
        // up 已认证 and 已绑卡.
        bindCard("13900000003");
        click(home, R.id.rltHead);
        PersonalDataActivity bound = next(home, PersonalDataActivity.class);
        waitUntil(() -> "已认证".equals(text(bound, R.id.tvRenzhengType)));
        assertEquals("已绑卡", text(bound, R.id.tvBankCard));
        // Once a card is bound, its row no longer takes clicks.
        assertFalse(bound.findViewById(R.id.rltBankCard).isClickable());
    }

    @Test
    public void personalDataDropsUserWhenTokenEnded() {
        HomeActivity home = mineTab("13900000004");
        // Signing out through the backend ends the token while the app still holds it.
        post(URLConstants.LOGIN_OUT_URL, "device=1&token=" + token());
        click(home, R.id.rltHead);
        PersonalDataActivity data = next(home, PersonalDataActivity.class);
        waitUntil(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        // The refused token is cleared from the stored user.
        assertNull(UserService.get(data).getToken());
        // with nobody signed in there is nothing to show: the screen closes and asks no more
        waitUntil(data::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
