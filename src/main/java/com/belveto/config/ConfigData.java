/*
 * Holds app-wide constants: the preferences file name, the server and web base addresses, a salt
 * string and two paging codes.
 */
package com.belveto.config;

/**
 * 常量
 */
public class ConfigData {

    public static final String SHAREDPREFERENCES_NAME = "first_pref";


    /**
     * System.getProperty returns the default given here unless the named system property is set.
     */
    public static final String HOST = System.getProperty("belveto.host", "https://api.finance-app.example");//正式地址

    public static final String WEB = System.getProperty("belveto.web", "https://wap.finance-app.example");//web地址


    public static final String salt = "SALT_PLACEHOLDER";



    public static final int PAGE_NUM_ONE= 10101;   //第一页
    public static final int PAGE_NUM_ONE_MORE= 10102;   //第二 更多
}
