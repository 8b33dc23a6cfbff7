/*
 * Serializable bank entry holding limits as text in public fields; getLimitContent turns two of
 * them into one display sentence.
 */
package com.belveto.entity.lcbean;

import java.io.Serializable;

public class BankItemBean implements Serializable {

    private static final long serialVersionUID = -2681270670737279297L;

    public String name;

    public String onceLimit;

    public String dateLimit;

    public String dateCountLimit;

    public String monthLimit;

    public int id;

    /**
     * Uses only onceLimit and dateLimit; a null one is appended as the word null by StringBuilder.
     */
    public String getLimitContent() {
        StringBuilder builder = new StringBuilder();

        builder.append("单笔支付限额");
        builder.append(onceLimit);
        builder.append("万，");

        builder.append("单日支付限额");
        builder.append(dateLimit);
        builder.append("万");


        return builder.toString();
    }
}
