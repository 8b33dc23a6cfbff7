package com.belveto.entity.invest;

/**
 * One investment record of a subject: who (masked mobile), how much and when.
 */
public class ResultMyInvestment1 {
    /**
     * Shown as the server sends it; the app does no masking.
     */
    private String mobile;
    private String money;
    private String investTime;

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getInvestTime() {
        return investTime;
    }
}
