// Stand-in for the mobile pay SDK (billing). No payment can be made here, so pay() answers
// "not paid" by default. Only a test may switch it to paid with setPaid(true); then pay() first
// notifies the order's backUrl with a UTF-8 form (MCHNTORDERID, AMT, RESPONSECODE=0000), as the
// pay service would, and answers "0000". Answers reach the callback on the main thread.
package com.fuiou.mobile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fuiou.mobile.bean.MchantMsgBean;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

public class FyPay {

    private static final String PAID_CODE = "0000";
    private static final String PAID_MSG = "支付成功";
    private static final String UNPAID_CODE = "5185";
    private static final String UNPAID_MSG = "支付未完成";

    private static volatile boolean paid = false;

    /** Test hook: whether pay() completes the payment. False by default; app code never sets it. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void pay(Context context, final MchantMsgBean bean, final FyPayCallBack callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!paid) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    answer(callBack, UNPAID_CODE, UNPAID_MSG);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyBackUrl(bean);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(callBack, PAID_CODE, PAID_MSG);
                    }
                });
            }
        }).start();
    }

    private static void notifyBackUrl(MchantMsgBean bean) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("MCHNTORDERID", bean.getOrderId()));
        form.add(new BasicNameValuePair("AMT", bean.getAmt()));
        form.add(new BasicNameValuePair("RESPONSECODE", PAID_CODE));
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(bean.getBackUrl());
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            EntityUtils.consume(client.execute(post).getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private static void answer(FyPayCallBack callBack, String code, String msg) {
        callBack.onPayComplete(code, msg, new Bundle());
        callBack.onPayBackMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FM><RESPONSECODE>" + code
                + "</RESPONSECODE><RESPONSEMSG>" + msg + "</RESPONSEMSG></FM>");
    }
}
