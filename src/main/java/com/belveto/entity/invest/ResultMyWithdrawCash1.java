package com.belveto.entity.invest;

/**
 * One recharge or withdrawal record. status is "0" pending, "1" done, "2" failed or refused.
 */
public class ResultMyWithdrawCash1 {
    private String money;
    /**
     * Compare with equals on the text; a null status matches no state.
     */
    private String status;
    private String addTime;

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getAddTime() {
        return addTime;
    }
}
