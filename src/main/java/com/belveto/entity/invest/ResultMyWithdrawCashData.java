package com.belveto.entity.invest;

/**
 * Reply of the recharge or withdrawal records; data is null when the reply has none.
 */
public class ResultMyWithdrawCashData {
    private ResultMyWithdrawCash0 data;

    public ResultMyWithdrawCash0 getData() {
        // May be null; check it before use.
        return data;
    }
}
