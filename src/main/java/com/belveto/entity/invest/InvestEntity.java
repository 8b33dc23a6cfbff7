package com.belveto.entity.invest;

/**
 * One of the user's investments in the hold or repaid list. money and interest are numeric text;
 * cycle is the number of days left ("0" when due).
 */
public class InvestEntity {
    /**
     * Every field is text; money, interest and cycle must be parsed before any arithmetic or
     * comparison.
     */
    private String investId;
    private String subjName;
    private String money;
    private String interest;
    private String rate;
    private String cycle;

    public String getInvestId() {
        return investId;
    }

    public String getSubjName() {
        return subjName;
    }

    public String getMoney() {
        return money;
    }

    public String getInterest() {
        return interest;
    }

    public String getRate() {
        return rate;
    }

    public String getCycle() {
        return cycle;
    }
}
