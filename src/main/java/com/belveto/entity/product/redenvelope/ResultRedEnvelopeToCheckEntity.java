package com.belveto.entity.product.redenvelope;

/**
 * Reply of the coupon list; data is null when the reply has none.
 */
public class ResultRedEnvelopeToCheckEntity {
    private ResultRedEnvelopeRoCheckEntity0 data;

    public ResultRedEnvelopeRoCheckEntity0 getData() {
        // May be null; check it before use.
        return data;
    }
}
