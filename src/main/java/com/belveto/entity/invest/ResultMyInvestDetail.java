package com.belveto.entity.invest;

/**
 * Reply of one investment's detail; data is null when the reply has none.
 */
public class ResultMyInvestDetail {
    private ResultMyInvestDetail1 data;

    public ResultMyInvestDetail1 getData() {
        // May be null; check it before use.
        return data;
    }
}
