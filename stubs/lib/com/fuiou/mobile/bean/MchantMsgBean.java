// Stand-in for the mobile pay SDK's order bean: the merchant order handed to FyPay.pay.
package com.fuiou.mobile.bean;

public class MchantMsgBean {

    private String orderId;
    private String key;
    private String mchntCd;
    private String amt;
    private String userId;
    private String cardNo;
    private String iDcardType;
    private String iDNo;
    private String userName;
    private String backUrl;
    private String payType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMchntCd(String mchntCd) {
        this.mchntCd = mchntCd;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setIDcardType(String iDcardType) {
        this.iDcardType = iDcardType;
    }

    public void setIDNo(String iDNo) {
        this.iDNo = iDNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
