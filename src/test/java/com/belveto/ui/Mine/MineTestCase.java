package com.belveto.ui.Mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belveto.AppTestCase;
import com.belveto.constans.URLConstants;
import com.belveto.service.UserService;

import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Money and investments for the Mine tab's tests, set up through the backend as a second client would. */
abstract class MineTestCase extends AppTestCase {

    /**
     * For the signed-in user: sets the pay password, binds a card, charges {@code charge} yuan (the pay service
     * notifies success) and tenders {@code money} yuan in the subject, with the coupon when not null.
     * Returns the investment id.
     */
    protected String invest(int charge, long subjId, int money, String couponId) {
        // Needs a signed-in user: the mobile and token are read from the stored user.
        String mobile = UserService.get(RuntimeEnvironment.getApplication()).getTelNum();
        String t = "device=1&token=" + UserService.get(RuntimeEnvironment.getApplication()).getToken();
        post(URLConstants.SET_PAY_PWD_FOR_CEKNUM, t + "&pwd=123456");
        // The ID number is 10 fixed characters plus the 8 digits after the mobile's first three,
        // 18 in all.
        post(URLConstants.ACCOUNT_BANK, t + "&bank=" + URLEncoder.encode("星河银行", StandardCharsets.UTF_8)
                + "&name=" + URLEncoder.encode("测试", StandardCharsets.UTF_8) + "&idNo=1101011990" + mobile.substring(3)
                + "&cardNo=62220000" + mobile + "&mobile=" + mobile);
        String order = field(post(URLConstants.BANK_RECHARE, t + "&money=" + charge + "&type=02&version=2.0"), "orderNo");
        // AMT is the charge times 100, so 1000 yuan goes out as 100000.
        post("/pay/notify", "MCHNTORDERID=" + order + "&AMT=" + charge * 100 + "&RESPONSECODE=0000");
        String reply = post(URLConstants.INVEST_TENDER, t + "&bizPwd=123456&subjId=" + subjId + "&money=" + money
                + (couponId == null ? "" : "&coupon=" + couponId));
        // The tender reply's "data" value is the investment id.
        return field(reply, "data");
    }

    protected static String field(String json, String name) {
        // Takes the first "name": anywhere in the text, nested objects included. The value may be
        // quoted or bare and runs up to a quote, comma or closing brace. For
        // {"data":{"orderNo":"R1"}} with "orderNo" this gives R1. A value holding a comma or an
        // escaped quote comes back cut short.
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        if (!m.find()) throw new AssertionError(name + " not in " + json);
        return m.group(1);
    }

    /** The list that is on screen (hidden tabs' lists are not). */
    protected static ListView shownList(View root) {
        // isShown needs every ancestor to be visible, so lists in hidden tabs are passed over. The
        // first shown list in child order wins.
        if (root instanceof ListView && root.isShown()) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                ListView l = shownList(((ViewGroup) root).getChildAt(k));
                if (l != null) return l;
            }
        }
        return null;
    }

    protected static int rows(ListView l) {
        // Counts data rows only. A missing list counts as 0.
        return l == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    protected static View row(ListView l, int k) {
        // k counts data rows from 0, offset past the list's headers.
        return l.getAdapter().getView(l.getHeaderViewsCount() + k, null, l);
    }
}
