/*
 * Holds one coupon's fields as read from a reply and exposes them through getters only.
 */
package com.belveto.entity.product.redenvelope;

import java.io.Serializable;

/**
 * One coupon. value and limitMoney are numeric text; the times are "yyyy-MM-dd HH:mm:ss".
 */
public class ResultRedEnvelopeToCheckEntity1 implements Serializable {
    /**
     * Being Serializable lets a coupon travel in an Intent extra or a Bundle. Every field is a
     * String, so none of them blocks serialization.
     */
    private String id;
    private String value;
    private String limitMoney;
    private String limitCycle;
    private String validTime;
    private String invalidTime;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public String getLimitCycle() {
        return limitCycle;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }
}
