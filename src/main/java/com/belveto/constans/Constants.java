/*
 * Shared keys: a broadcast action name, string keys for showing and hiding the cart and for a
 * successful password reset, and three integer result codes.
 */
package com.belveto.constans;

public class Constants {


    public static final String ACTION_RECEIVER = "com.m7.imkf.KEFU_NEW_MSG";

    public static final String SHOP_CAR_SHOW = "shopcarshow";//                      购物车显示
    public static final String SHOP_CAR_HIDE = "shopcarhide";//                      购物车隐藏

    public static final String PWD_RESET_SUCCESS = "pwdResetSuccess";

    public static final int PROJECT_RESULT_CODE = 1123;
    public static final int COUPON_RESULT_CODE = 1120;
    public static final int PROJECT_BANK_CODE = 1124;
}
