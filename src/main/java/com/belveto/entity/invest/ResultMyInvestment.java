package com.belveto.entity.invest;

/**
 * Reply of the investment records of one subject; data is null when the reply has none.
 */
public class ResultMyInvestment {
    private ResultMyInvestment0 data;

    public ResultMyInvestment0 getData() {
        // May be null; check it before use.
        return data;
    }
}
