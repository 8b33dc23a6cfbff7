package com.belveto.entity.invest;

/**
 * Reply of the user's hold or repaid investments; data is null when the reply has none.
 */
public class ResultMyInvest {
    private ResultMyInvest1 data;

    public ResultMyInvest1 getData() {
        // May be null; check it before use.
        return data;
    }
}
