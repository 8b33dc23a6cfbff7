/*
 * Covers registering, logging in and resetting a forgotten login password, each with its own
 * mobile number against the test backend. Registration is driven through both of its screens. The
 * other two tests register directly on the backend with registerOnBackend and start from the login
 * screen. The backend records each SMS code it sends, read back with backend.lastSms, and tests
 * either type it in or swap it for a different one with otherCode. Results are checked through
 * toasts, the session saved in UserService, the intents started and follow-up posts.
 */
package com.belveto.ui.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belveto.AppTestCase;
import com.belveto.constans.URLConstants;
import com.belveto.maimailc.R;
import com.belveto.service.UserService;
import com.belveto.ui.Home.WebViewActivity;
import com.belveto.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J1 register, J2 log in, J3 forgotten login password. */
public class RegisterLoginTest extends AppTestCase {

    /**
     * The send-code post must come first, because the register post reads the code that post made
     * the backend record.
     */
    private void registerOnBackend(String mobile) {
        post(URLConstants.SEND_CODE, "device=1&mobile=" + mobile);
        post(URLConstants.REGISTER_ON_URL, "device=1&mobile=" + mobile + "&password=" + PASSWORD
                + "&code=" + backend.lastSms(mobile));
    }

    /**
     * Returns a code sure to differ from the given one: "123456" gives "000000", and "000000"
     * gives "111111".
     */
    private static String otherCode(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void registerWithSmsCodeGrantsCouponsAndLogsIn() {
        String mobile = "13700000001";
        HomeActivity home = launch("3");
        click(home, R.id.mine_regist);
        RegisterActivity register = next(home, RegisterActivity.class);
        type(register, R.id.etPhone, mobile);
        type(register, R.id.etPassword, "abcdefgh");
        click(register, R.id.btnRegister);
        // "abcdefgh" has no digit, so the screen refuses it locally and the second step never
        // opens.
        assertEquals("密码为6-20位字母与数字组合!", ShadowToast.getTextOfLatestToast());
        type(register, R.id.etPassword, PASSWORD);
        click(register, R.id.btnRegister);
        RegisterActivityNext step2 = next(register, RegisterActivityNext.class);
        assertEquals(mobile, text(step2, R.id.tvPhoneNum));

        click(step2, R.id.tvXieyi);
        Intent protocol = shadowOf(step2).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), protocol.getComponent().getClassName());
        assertTrue(protocol.getStringExtra("webUrl").endsWith("/registerProtocol.html"));

        // After a code is sent the button is disabled and counts down from 60 s. Idling the main
        // looper 62 s runs the countdown out and re-enables it.
        click(step2, R.id.btnGetAuthCode);
        waitUntil(() -> backend.lastSms(mobile) != null);
        assertFalse(step2.findViewById(R.id.btnGetAuthCode).isEnabled());
        assertEquals("60秒", text(step2, R.id.btnGetAuthCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("获取", text(step2, R.id.btnGetAuthCode));
        assertTrue(step2.findViewById(R.id.btnGetAuthCode).isEnabled());

        String code = backend.lastSms(mobile);
        // The first register tap fails on the unticked agreement. Only after ivNoCheck is ticked
        // does the backend see the wrong code and reject it.
        type(step2, R.id.etAuthCode, otherCode(code));
        click(step2, R.id.btnRegister);
        assertEquals("请您阅读并同意《星辰财富注册协议》", ShadowToast.getTextOfLatestToast());
        click(step2, R.id.ivNoCheck);
        click(step2, R.id.btnRegister);
        waitForToast("验证码错误");
        type(step2, R.id.etAuthCode, code);
        click(step2, R.id.btnRegister);
        waitForToast("注册成功!");

        RegisterActivitySuccess done = next(step2, RegisterActivitySuccess.class);
        assertEquals("已为您奉上176元新手红包", text(done, R.id.tvDesc1));
        // The login that follows registration finishes later, so the token is waited for.
        waitUntil(() -> UserService.get(done).getToken() != null);
        assertEquals(mobile, UserService.get(done).getTelNum());
        click(done, R.id.btnLeft);
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The left button returns to HomeActivity with index "1".
        assertEquals("1", back.getStringExtra("index"));
        // A second registration of the same mobile is refused by the backend.
        assertTrue(post(URLConstants.REGISTER_ON_URL, "device=1&mobile=" + mobile + "&password=" + PASSWORD
                + "&code=" + code).contains("该手机号已注册"));
    }

    @Test
    public void loginRefusesWrongPasswordThenSavesToken() {
        String mobile = "13700000002";
        registerOnBackend(mobile);
        HomeActivity home = launch("3");
        click(home, R.id.mine_login);
        LoginActivity login = next(home, LoginActivity.class);
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, "wrong123");
        click(login, R.id.btnLogin);
        click(login, R.id.btnLogin); // a second tap before the loading dialog shows
        // Each of the two taps yields one toast, and no loading dialog may be left showing
        // afterwards.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        waitForToast("密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnLogin);
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login finishes with result code 1123 and saves a token the backend accepts
        // for this mobile's details.
        assertEquals(1123, shadowOf(login).getResultCode());
        String token = UserService.get(login).getToken();
        assertTrue(post(URLConstants.GET_USER_DETAIL_URL, "device=1&token=" + token).contains("\"mobile\":\"" + mobile));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        String mobile = "13700000003";
        registerOnBackend(mobile);
        HomeActivity home = launch("3");
        click(home, R.id.mine_login);
        LoginActivity login = next(home, LoginActivity.class);
        click(login, R.id.tvForgetPwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        // An unregistered number is refused by the backend, yet the button has already begun its
        // 60 s countdown.
        type(forget, R.id.etPhone, "13700000099");
        click(forget, R.id.btnGetAuthCode);
        waitForToast("该手机号未注册");
        assertEquals("60秒", text(forget, R.id.btnGetAuthCode));

        // A wrong code passes this screen and is refused with the new password.
        click(login, R.id.tvForgetPwd);
        forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.etPhone, mobile);
        // Records the registration code so the wait below spots the newly sent one.
        String registerCode = backend.lastSms(mobile);
        click(forget, R.id.btnGetAuthCode);
        waitUntil(() -> !registerCode.equals(backend.lastSms(mobile)));
        String code = backend.lastSms(mobile);
        type(forget, R.id.etAuthCode, otherCode(code));
        click(forget, R.id.btnGet);
        PasswordForgetResetActivity reset = next(forget, PasswordForgetResetActivity.class);
        type(reset, R.id.etPassword, "new12345");
        type(reset, R.id.etPasswordAgain, "new12345");
        click(reset, R.id.btnGet);
        waitForToast("验证码错误");

        click(login, R.id.tvForgetPwd);
        forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.etPhone, mobile);
        type(forget, R.id.etAuthCode, code);
        click(forget, R.id.btnGet);
        // The forget screen finishes itself as it opens the reset screen.
        assertTrue(forget.isFinishing());
        reset = next(forget, PasswordForgetResetActivity.class);
        type(reset, R.id.etPassword, "new12345");
        type(reset, R.id.etPasswordAgain, "new12346");
        click(reset, R.id.btnGet);
        assertEquals("两次密码输入不一样,请核对后输入!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.etPasswordAgain, "new12345");
        click(reset, R.id.btnGet);
        waitForToast("新密码设置成功!");

        // the login screen that opened the reset is brought back, not a second one
        Intent again = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // Masking with both flags checks that each is set, whatever other flags the intent
        // carries.
        int backFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(backFlags, again.getFlags() & backFlags);
        // Types into the original login instance, since that is the one brought back.
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnLogin);
        // The old password is now refused.
        waitForToast("密码错误");
        type(login, R.id.etPassword, "new12345");
        click(login, R.id.btnLogin);
        waitUntil(login::isFinishing);
        assertEquals(1123, shadowOf(login).getResultCode());
        assertEquals(mobile, UserService.get(RuntimeEnvironment.getApplication()).getTelNum());
    }
}
