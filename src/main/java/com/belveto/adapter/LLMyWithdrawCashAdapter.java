package com.belveto.adapter;

import android.app.Activity;

import com.belveto.entity.invest.ResultMyWithdrawCash1;

import java.util.ArrayList;

/**
 * Rows of the user's withdrawals: amount, state and time, laid out as the recharge rows.
 */
public class LLMyWithdrawCashAdapter extends LLMyRechargeAdapter {

    public LLMyWithdrawCashAdapter(Activity context, ArrayList<ResultMyWithdrawCash1> list) {
        super(context, list);
    }

    /**
     * "0" 处理中, "1" 已到账, "2" 已拒绝; any other state is shown as it is.
     */
    @Override
    protected String statusName(String status) {
        // Only "1" and "2" get other words; "0" still gives 处理中 from the parent, and any other
        // value comes back unchanged.
        if ("1".equals(status)) {
            return "已到账";
        } else if ("2".equals(status)) {
            return "已拒绝";
        }
        return super.statusName(status);
    }
}
