/*
 * Holds server endpoint paths, each beginning with a slash, grouped by login, user info, projects,
 * investing, bank cards, coupons and common services. Several entries share one path and differ
 * only in an action query parameter, so the constant chosen picks the server operation. Any
 * further parameter appended to those entries must be joined with '&' rather than '?'.
 */
package com.belveto.constans;

public class URLConstants {

    /**************start 登录注册相关***************/
    public static final String VERSION_URL = "/sys/getAndroidVersion.htm";    //升级


    public static final String REGISTER_ON_URL = "/joy/register.json"; // 注册地址
    /**
     * Same path as REGISTER_ON_URL. The action=code parameter selects sending the verification
     * code instead of registering.
     */
    public static final String SEND_CODE = "/joy/register.json?action=code";// 发送验证码


    public static final String LOGIN_BYCODE_URL = "/joy/login.json";    //登录

    public static final String LOGIN_OUT_URL = "/joy/user/logout.json";    //退出


    public static final String GET_FIND_URL = "/joy/sourceLink/find.json"; // 发现主页
    /**
     * Same path as GET_FIND_URL, with action=notice for the announcement data.
     */
    public static final String GET_FIND_NOTICE_URL = "/joy/sourceLink/find.json?action=notice"; // 发现公告数据

    public static final String GET_INDEX_AD_URL = "/joy/sourceLink/index.json"; //主页广告
    public static final String GET_INDEX_NOTICE_URL = "/joy/sourceLink/notice.json";

    public static final String GET_INDEX_INTRO_URL = "/joy/sourceLink/intro.json";


    public static final String WITH_SOURCELINK_START = "/joy/sourceLink/start.json"; // 开屏广告地址

    /**
     * This entry and GET_PASSWORD_FORGETPWD share forgetPwd.json. The action=code parameter picks
     * the SMS code step.
     */
    public static final String SEND_CODE_FORGETPWD = "/joy/forgetPwd.json?action=code";        // 忘记密码  短信validCode
    public static final String GET_PASSWORD_FORGETPWD = "/joy/forgetPwd.json";        // 忘记密码

    public static final String CHANGE_PASSWORD_URL = "/joy/user/updatePwd.json";        // 修改密码

    /**
     * The tracking path sits under /public, not under /joy like most other entries.
     */
    public static final String PUBLIC_TRACK = "/public/track/tt.json?action=track";        // 统计
    /**************start 我的信息相关***************/
    public static final String GET_USER_DETAIL_URL = "/joy/user/index.json"; //获取用户信息

    public static final String SET_PAY_PWD_FOR_CEKNUM = "/joy/user/setBizPwd.json";      //验证码验证交易密码 短信validCode
    public static final String CHANGE_PAY_PASSWORD_URL = "/joy/user/updateBizPwd.json";        // 修改交易密码
    public static final String GET_PAY_PASSWORD_FORGETPWD = "/joy/user/forgetBizPwd.json";        // 忘记交易密码
    /**
     * Shares forgetBizPwd.json with GET_PAY_PASSWORD_FORGETPWD. action=code picks the SMS step.
     */
    public static final String SEND_PAY_CODE_FORGETPWD = "/joy/user/forgetBizPwd.json?action=code";        // 忘记交易密码  短信validCode

    /**
     * Like VERSION_URL, this is an .htm path outside /joy, unlike the .json endpoints around it.
     */
    public static final String UPDATE_USERINFO_URL = "/user/updateUserInfo.htm";        // 修改用户信息

    /**
     * MY_INVEST_LIST_HOLD and MY_INVEST_LIST_REPAID use one list path, and the action value
     * chooses holdings or repaid investments.
     */
    public static final String MY_INVEST_LIST_HOLD = "/joy/user/invest/list.json?action=hold";//获取用户的投资列表  持有中
    public static final String MY_INVEST_LIST_REPAID = "/joy/user/invest/list.json?action=repaid";//获取用户的投资列表  回款

    /**
     * charge.json is shared with BANK_RECHARE. action=list fetches history, while action=charge
     * submits a top-up.
     */
    public static final String MY_RECHARGE_LIST_HOLD = "/joy/user/account/charge.json?action=list";//获取用户的充值列表

    /**
     * cash.json is shared with WITH_DRAWALS_CASH. action=list reads history, while action=apply
     * submits a withdrawal.
     */
    public static final String MY_TIXIAN_CASH_LIST_HOLD = "/joy/user/account/cash.json?action=list";//获取用户的提现列表


    public static final String GET_INVEST_DETAIL_URL = "/joy/user/invest/detail.json"; //个人投资详情

    /******************项目列表******************/


    public static final String PROJECT_LIST = "/joy/subject/list.json";// 项目列表

    /**
     * PROJECT_LIST_SELLOUT and PROJECT_LIST_REPAID add an action to PROJECT_LIST's path to filter
     * projects by state.
     */
    public static final String PROJECT_LIST_SELLOUT = "/joy/subject/list.json?action=sellOut";// 已售罄项目列表
    public static final String PROJECT_LIST_REPAID = "/joy/subject/list.json?action=repaid";// 已还款项目列表


    public static final String GET_SUBJECT_INDEX_URL = "/joy/subject/index.json"; //  项目首页数据

    public static final String PROJECT_DETAIL = "/joy/subject/detail.json";// 项目详情
    /**
     * Shares PROJECT_DETAIL's path, with action=pic for the contract image.
     */
    public static final String COMMON_PACT = "/joy/subject/detail.json?action=pic";// 获取合同图片
    public static final String SUBJECT_LIST_HOLD = "/joy/subject/invest.json";


    /******************投资列表的流程******************/

    public static final String INVEST_TENDER = "/joy/user/invest/tender.json";// 申请投资
    /**
     * Holds the same string as GET_INVEST_DETAIL_URL, so both constants name one endpoint.
     */
    public static final String INVEST_DETAIL = "/joy/user/invest/detail.json";// 理财详情

    /*******************银行卡相关********************/
    public static final String ACCOUNT_BANK = "/joy/user/account/bank.json?action=bind";// 我的银行卡
    /**
     * bank.json serves both binding and bank info, and the action value decides which one.
     */
    public static final String BANK_INFO = "/joy/user/account/bank.json?action=info";// 获取银行信息
    public static final String BANK_RECHARE = "/joy/user/account/charge.json?action=charge";// 充值

    public static final String COMMON_BANK = "/joy/common/bank/list.json";// 获取银行列表


    public static final String WITH_DRAWALS_CASH = "/joy/user/account/cash.json?action=apply";//  提现

    /*******************优惠券数据********************/
    public static final String ORDER_SHOW_COUPON = "/joy/user/account/coupon.json?action=list";//  优惠券列表


    /*******************公共服务********************/
    public static final String COMMON_TIME = "/joy/common/time.json";       //时间
    public static final String COMMON_RELEASE = "/joy/common/release.json"; //发行信息


    /*******************接口的参数********************/
    public static final String ID = "_ID";


}
