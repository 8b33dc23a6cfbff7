package com.belveto.entity;

/**
 * The logged-in user as the app keeps it (UserService stores it as JSON). mobile, username,
 * status, bizSet, realStatus, realName and userId come from the server's user object; token,
 * telNum and hasBuyNew are set by the app. A user with an empty telNum is not logged in.
 */
public class User {
    /**
     * Gson reads and writes by field name, so renaming a field loses that value in users already
     * saved.
     */
    private String token;
    private String telNum;
    private String mobile;
    private String username;
    private String status;
    private String bizSet;
    private String realStatus;
    private String realName;
    /**
     * There is no setter, so this is only filled from JSON.
     */
    private String userId;
    /**
     * Defaults to false, including when the stored JSON lacks the field.
     */
    private boolean hasBuyNew;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * "0" = no pay password yet, "1" = pay password set.
     */
    public String getBizSet() {
        return bizSet;
    }

    public void setBizSet(String bizSet) {
        this.bizSet = bizSet;
    }

    /**
     * "0" = not verified (no bank card bound), "1" = verified.
     */
    public String getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(String realStatus) {
        this.realStatus = realStatus;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isHasBuyNew() {
        return hasBuyNew;
    }

    public void setHasBuyNew(boolean hasBuyNew) {
        this.hasBuyNew = hasBuyNew;
    }
}
