package com.belveto.entity.lcbean;

/**
 * Result of a payment as parsed from the pay service's XML answer; "0000" is the paid code.
 */
public class FyInfo {
    /**
     * Compare as text: "0000" parsed as a number would become 0 and lose its form.
     */
    private String responseCode;
    private String responseMsg;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }
}
