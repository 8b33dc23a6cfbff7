/*
 * Drives the login and pay password screens end to end against the test backend, for changing the
 * login password and for setting, changing and resetting the pay password. Each test signs in its
 * own mobile number and walks the screens with the inherited launch, next, type and click helpers.
 * It waits on toasts for the backend's answer. It then checks the outcome on the backend with a
 * direct post, so a new password is proven by the backend accepting it, not only by a success
 * toast.
 */
package com.belveto.ui.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.belveto.AppTestCase;
import com.belveto.constans.URLConstants;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.ui.HomeActivity;
import com.belveto.ui.Lc.InvestActivity;
import com.belveto.ui.Lc.ProjectDetailsActivity;
import com.belveto.ui.Mine.LLPersonalSetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J4 change login password, J6 set, J7 change and J8 reset the pay password. */
public class PasswordTest extends AppTestCase {
    /**
     * UserService is read through the application context to see the session that signing in
     * saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String token() {
        return UserService.get(app).getToken();
    }

    /**
     * Sets a pay password by posting straight to the backend and skips the screens, so a test
     * starts from a known pay password; returns the raw response body.
     */
    private String setPayPwd(String token, String pwd) {
        return post(URLConstants.SET_PAY_PWD_FOR_CEKNUM, "device=1&token=" + token + "&pwd=" + pwd);
    }

    /**
     * Used as proof of the current pay password: the tests expect "success":true only when old
     * matches what the backend holds.
     */
    private String changePayPwd(String token, String old, String pwd) {
        return post(URLConstants.CHANGE_PAY_PASSWORD_URL, "device=1&token=" + token + "&old=" + old + "&pwd=" + pwd);
    }

    /**
     * Opens the Mine tab (index "3") and waits for the account's bizSet before tapping settings.
     * This lets the settings screen reflect whether a pay password exists, which
     * changePayPasswordChecksTheOldOne reads from the row label.
     */
    private LLPersonalSetActivity settings() {
        HomeActivity home = launch("3");
        waitUntil(() -> UserService.get(app).getBizSet() != null);
        home.findViewById(R.id.rltSet).performClick();
        return next(home, LLPersonalSetActivity.class);
    }

    @Test
    public void changeLoginPasswordChecksTheOldOne() {
        String mobile = "13700000004";
        signIn(mobile);
        LLPersonalSetActivity set = settings();
        click(set, R.id.rltPwdSet);
        ChangePasswordActivity change = next(set, ChangePasswordActivity.class);
        // A wrong old password passes this first screen; the refusal only comes after the new
        // password is submitted on the reset screen.
        type(change, R.id.etPassword, "wrong123");
        click(change, R.id.btnGet);
        PasswordResetActivity reset = next(change, PasswordResetActivity.class);
        type(reset, R.id.etPassword, "new12345");
        type(reset, R.id.etPasswordAgain, "new12345");
        click(reset, R.id.btnGet);
        waitForToast("原密码错误");

        // The settings screen is still open underneath, so tapping its row again starts a fresh
        // change flow.
        click(set, R.id.rltPwdSet);
        change = next(set, ChangePasswordActivity.class);
        type(change, R.id.etPassword, PASSWORD);
        click(change, R.id.btnGet);
        assertTrue(change.isFinishing());
        reset = next(change, PasswordResetActivity.class);
        type(reset, R.id.etPassword, "new12345");
        type(reset, R.id.etPasswordAgain, "new12345");
        click(reset, R.id.btnGet);
        waitForToast("密码修改成功");
        // A successful change clears the saved session, so the user has to log in again on the
        // LoginActivity that follows.
        assertEquals(null, UserService.get(app).getTelNum());

        LoginActivity login = next(reset, LoginActivity.class);
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, "new12345");
        click(login, R.id.btnLogin);
        waitUntil(login::isFinishing);
        assertEquals(mobile, UserService.get(app).getTelNum());
    }

    @Test
    public void payPasswordIsSetFromTheRechargeGate() {
        signIn("13700000006");
        HomeActivity home = launch("3");
        // A bizSet of "0" means the recharge tap shows a popup whose go button leads to pay
        // password setup.
        waitUntil(() -> "0".equals(UserService.get(app).getBizSet()));
        home.findViewById(R.id.tvChongZhi).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rltGo).performClick();
        MyPayPwdSetActivity set = next(home, MyPayPwdSetActivity.class);

        // Six digits in the first box move to the confirmation step: the title changes and the
        // second box appears.
        type(set, R.id.pswView, "123456");
        assertEquals("再次确认交易密码", text(set, R.id.tvTopContext));
        assertEquals(View.VISIBLE, set.findViewById(R.id.pswView1).getVisibility());
        type(set, R.id.pswView1, "654321");
        // A mismatch toasts and returns to the first box, so both boxes are typed again below.
        assertEquals("两次密码输入不一样请重新输入支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, set.findViewById(R.id.pswView).getVisibility());

        type(set, R.id.pswView, "123456");
        type(set, R.id.pswView1, "123456");
        waitForToast("支付密码设置成功！");
        assertTrue(set.isFinishing());
        // After setup, bizSet turns "1", and changing from 123456 proves the backend stored it.
        assertEquals("1", UserService.get(app).getBizSet());
        assertTrue(changePayPwd(token(), "123456", "123457").contains("\"success\":true"));
    }

    @Test
    public void changePayPasswordChecksTheOldOne() {
        signIn("13700000007");
        // Set on the backend first, so the settings row offers changing rather than setting.
        setPayPwd(token(), "123456");
        LLPersonalSetActivity set = settings();
        assertEquals("修改交易密码", text(set, R.id.tv_pay_password));
        click(set, R.id.rltPayPwdSet);
        ChangePayPasswordActivity change = next(set, ChangePayPasswordActivity.class);
        // The new passwords match, so only the old-password check can fail.
        type(change, R.id.etOldPassword, "111111");
        type(change, R.id.etPassword, "222222");
        type(change, R.id.etPasswordAgain, "222222");
        click(change, R.id.btnGet);
        waitForToast("原交易密码错误");

        // Only the old password is retyped; the new fields keep 222222.
        type(change, R.id.etOldPassword, "123456");
        click(change, R.id.btnGet);
        waitForToast("交易密码修改成功");
        assertTrue(change.isFinishing());
        assertTrue(changePayPwd(token(), "222222", "333333").contains("\"success\":true"));
    }

    @Test
    public void forgottenPayPasswordIsResetFromTheInvestScreen() {
        String mobile = "13700000008";
        signIn(mobile);
        String token = token();
        setPayPwd(token, "123456");
        // Binds a bank account on the backend so that the realStatus waited for below can reach
        // "1" before buying.
        post(URLConstants.ACCOUNT_BANK, "device=1&token=" + token + "&bank=" + "%E6%98%9F%E6%B2%B3%E9%93%B6%E8%A1%8C"
                + "&name=LinMu&idNo=110101199001017008&cardNo=6222000011112222&mobile=" + mobile);
        HomeActivity home = launch("0");
        waitUntil(() -> text(home, R.id.tvPrdName).length() > 0);
        home.findViewById(R.id.rltBuy).performClick();
        ProjectDetailsActivity detail = next(home, ProjectDetailsActivity.class);
        waitUntil(() -> "1".equals(UserService.get(app).getRealStatus())
                && text(detail, R.id.project_start_time).length() > 0);
        click(detail, R.id.tv_detail_buy);
        InvestActivity invest = next(detail, InvestActivity.class);
        click(invest, R.id.tv_forget_password);
        GetPayPwdActivity get = next(invest, GetPayPwdActivity.class);
        assertEquals(mobile, text(get, R.id.tvPhoneNum));
        // The code sent at sign-in is recorded so the wait below can tell when a new code has
        // arrived instead of typing the stale one.
        String registerCode = backend.lastSms(mobile);
        click(get, R.id.btnGetAuthCode);
        waitUntil(() -> !registerCode.equals(backend.lastSms(mobile)));
        type(get, R.id.etAuthCode, backend.lastSms(mobile));
        click(get, R.id.btnGet);
        PayPwdResetActivity reset = next(get, PayPwdResetActivity.class);
        type(reset, R.id.etPassword, "654321");
        // The mismatch is read right away rather than waited for, as the screen refuses it before
        // any backend answer.
        type(reset, R.id.etPasswordAgain, "654320");
        click(reset, R.id.btnGet);
        assertEquals("两次密码输入不一样,请核对后输入!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.etPasswordAgain, "654321");
        click(reset, R.id.btnGet);
        waitForToast("新交易密码密码设置成功");
        next(reset, LoginActivity.class);
        // The token from before the reset still works, and changing from 654321 proves the reset
        // took effect.
        assertTrue(changePayPwd(token, "654321", "111111").contains("\"success\":true"));
    }
}
