package com.belveto.entity;

/**
 * Login and register reply; data is the token.
 */
public class ResultUser {
    private String data;

    /**
     * Null when the reply carries no token.
     */
    public String getData() {
        return data;
    }
}
