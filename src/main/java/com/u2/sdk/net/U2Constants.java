/*
 * Holds global switches and every server address as mutable statics. The class initializer sets
 * both bases from the first entry of U2HostTool.DOMAINS and then calls buildUrls, which builds
 * each address by string concatenation. An address read before a base changes keeps the old host
 * until buildUrls runs again. API endpoints are URL_BASE plus a /name.php path; pages are
 * URL_BASE1 plus a file name.
 */
package com.u2.sdk.net;

import com.u2.sdk.core.U2HostTool;

/**
 * 接口地址. Every address is built from the host that U2HostTool chose: API calls under URL_BASE,
 * web pages under URL_BASE1. buildUrls() runs again each time U2HostTool sets the bases.
 */
public class U2Constants {

    /**
     * Not final, so it can be switched at run time; it starts false.
     */
    public static boolean IS_DEBUG_MODE = false;
    // 支付方式: true 为 H5 收银台, 由初始化接口下发
    public static boolean PAY_TYPE_H5 = false;
    /**
     * Empty until it is assigned.
     */
    public static String PAY_H5_URL = "";

    // 微信开放平台应用, 由接入方填写
    public static String WX_APP_ID = "";
    /**
     * Empty by default, like WX_APP_ID.
     */
    public static String WX_APP_SECRET = "";

    /**
     * If DOMAINS[0] is H, URL_BASE is H/sdkapicoupon, and API_INIT becomes
     * H/sdkapicoupon/api_init.php.
     */
    public static String URL_BASE = U2HostTool.DOMAINS[0] + "/sdkapicoupon";
    /**
     * URL_BASE1 ends with a slash, so page names are appended without one. URL_BASE has no
     * trailing slash, so every API path starts with one.
     */
    public static String URL_BASE1 = U2HostTool.DOMAINS[0] + "/";
    /**
     * Null until buildUrls runs in the static block below; each holds a complete address after
     * that.
     */
    public static String API_INIT, URL_GETSERVICE_TELANDQQ, URL_SET_ROLE_DATE, URL_USER_LOGIN_OUT,
            URL_USER_LOGIN, URL_USER_MOBILE_REGISTER, URL_USER_REGISTER, URL_USER_ONKEY2REGISTER,
            URL_USER_IDENTIFYCODE, FOR_GET_PASSWORD, URL_WEICHAT_LOGIN, URL_USER_TOURIST,
            URL_USER_TOURIST_BINDING, URL_IMSI_USERINFO, URL_NOTICE_BOARD, URL_NOTICE_BOARD_MSGCHANGE,
            URL_IDENTIFY, URL_TRUMPET, URL_ADD_TRUMPET, CHANGE_TRUMPET_NICK, SEND_MESSAGE_XIAOHAO,
            GET_MAIN_DATAS, CHANGE_PASSWORD, BIND_PHONE, CHANGE_BIND_CHECK, SUMBIT_CHANGE_PHONE,
            CHARGE_RECORD, GET_GIFT_DATA, GET_PAY_GIFT, GET_GIFT_RECEIVE, GET_MY_GIFT, GET_DJQ_DATA,
            RECEIVE_DJQ, MESSAGE_LIST, FANLI_LIST, FANLI_RECORD, SUMBIT_FANLI, URL_GET_PAYWAY,
            URL_CHECKDEDUCTION, URL_GET_PAYDATA, URL_PAY_SUM1, URL_CHECK_ORDER, URL_USER_PAYTTB, SEND_TIME,
            GET_PAY_SUCCEED, URL_USER_PAYDJQ, URL_PAY_SUM, URL_USER_CHAGETTB, URL_USER_CHAGEGUA,
            URL_USER_CHAGEDJQ, URL_START_PAY, URL_CHARGER_ZIFUBAO, URL_CHARGER_NEW_ZIFUBAO, URL_CHARGER_WXH5,
            URL_CHARGER_NEW_WXH5, URL_JZPAY, URL_HAIBEIFU, GET_PTB_PAY_WAY, URL_WECHAT_PTB, URL_WECHAT_PTB2,
            URL_ALIPAY_PTB, URL_ALIPAY_PTB2, URL_WEL_PAY, URL_CHARGER_HAAIBEI_ZIFUBAO,
            URL_CHARGER_HAAIBEI_STATUS, URL_WFT_WECHAT, URL_CHARGER_WP, GET_MAIN_GONGLUE, GET_DATA_NUMBER,
            GET_SERVER_TIME, URL_ORDER_SEARCH, START_QUICK, SEND_ERROR;
    /**
     * Web pages under URL_BASE1, set by the last six lines of buildUrls.
     */
    public static String URL_USER_AGREMENT, URL_USER_AGREMENT1, URL_USER_AGREMENT2, URL_USER_AGREMENT3,
            URL_INVITE, WEBVIEW_FEEDBACK;

    static {
        // Static initializers run in text order, so the bases above are already set here. Moved
        // above them, this call would build every address on a null base.
        buildUrls();
    }

    /**
     * Public so it can run again after the bases are reassigned. It reads only URL_BASE and
     * URL_BASE1, so setting both first and then calling it moves every address to the new host
     * together.
     */
    public static void buildUrls() {
        // Each endpoint path from here to SEND_ERROR is the lower-case constant name plus .php, so
        // API_INIT becomes URL_BASE + /api_init.php; a new endpoint can follow the same pattern.
        API_INIT = URL_BASE + "/api_init.php";
        URL_GETSERVICE_TELANDQQ = URL_BASE + "/url_getservice_telandqq.php";
        URL_SET_ROLE_DATE = URL_BASE + "/url_set_role_date.php";
        URL_USER_LOGIN_OUT = URL_BASE + "/url_user_login_out.php";
        URL_USER_LOGIN = URL_BASE + "/url_user_login.php";
        URL_USER_MOBILE_REGISTER = URL_BASE + "/url_user_mobile_register.php";
        URL_USER_REGISTER = URL_BASE + "/url_user_register.php";
        URL_USER_ONKEY2REGISTER = URL_BASE + "/url_user_onkey2register.php";
        URL_USER_IDENTIFYCODE = URL_BASE + "/url_user_identifycode.php";
        FOR_GET_PASSWORD = URL_BASE + "/for_get_password.php";
        URL_WEICHAT_LOGIN = URL_BASE + "/url_weichat_login.php";
        URL_USER_TOURIST = URL_BASE + "/url_user_tourist.php";
        URL_USER_TOURIST_BINDING = URL_BASE + "/url_user_tourist_binding.php";
        URL_IMSI_USERINFO = URL_BASE + "/url_imsi_userinfo.php";
        URL_NOTICE_BOARD = URL_BASE + "/url_notice_board.php";
        URL_NOTICE_BOARD_MSGCHANGE = URL_BASE + "/url_notice_board_msgchange.php";
        URL_IDENTIFY = URL_BASE + "/url_identify.php";
        URL_TRUMPET = URL_BASE + "/url_trumpet.php";
        URL_ADD_TRUMPET = URL_BASE + "/url_add_trumpet.php";
        CHANGE_TRUMPET_NICK = URL_BASE + "/change_trumpet_nick.php";
        SEND_MESSAGE_XIAOHAO = URL_BASE + "/send_message_xiaohao.php";
        GET_MAIN_DATAS = URL_BASE + "/get_main_datas.php";
        CHANGE_PASSWORD = URL_BASE + "/change_password.php";
        BIND_PHONE = URL_BASE + "/bind_phone.php";
        CHANGE_BIND_CHECK = URL_BASE + "/change_bind_check.php";
        SUMBIT_CHANGE_PHONE = URL_BASE + "/sumbit_change_phone.php";
        CHARGE_RECORD = URL_BASE + "/charge_record.php";
        GET_GIFT_DATA = URL_BASE + "/get_gift_data.php";
        GET_PAY_GIFT = URL_BASE + "/get_pay_gift.php";
        GET_GIFT_RECEIVE = URL_BASE + "/get_gift_receive.php";
        GET_MY_GIFT = URL_BASE + "/get_my_gift.php";
        GET_DJQ_DATA = URL_BASE + "/get_djq_data.php";
        RECEIVE_DJQ = URL_BASE + "/receive_djq.php";
        MESSAGE_LIST = URL_BASE + "/message_list.php";
        FANLI_LIST = URL_BASE + "/fanli_list.php";
        FANLI_RECORD = URL_BASE + "/fanli_record.php";
        SUMBIT_FANLI = URL_BASE + "/sumbit_fanli.php";
        URL_GET_PAYWAY = URL_BASE + "/url_get_payway.php";
        URL_CHECKDEDUCTION = URL_BASE + "/url_checkdeduction.php";
        URL_GET_PAYDATA = URL_BASE + "/url_get_paydata.php";
        URL_PAY_SUM1 = URL_BASE + "/url_pay_sum1.php";
        URL_CHECK_ORDER = URL_BASE + "/url_check_order.php";
        URL_USER_PAYTTB = URL_BASE + "/url_user_payttb.php";
        SEND_TIME = URL_BASE + "/send_time.php";
        GET_PAY_SUCCEED = URL_BASE + "/get_pay_succeed.php";
        URL_USER_PAYDJQ = URL_BASE + "/url_user_paydjq.php";
        URL_PAY_SUM = URL_BASE + "/url_pay_sum.php";
        URL_USER_CHAGETTB = URL_BASE + "/url_user_chagettb.php";
        URL_USER_CHAGEGUA = URL_BASE + "/url_user_chagegua.php";
        URL_USER_CHAGEDJQ = URL_BASE + "/url_user_chagedjq.php";
        URL_START_PAY = URL_BASE + "/url_start_pay.php";
        URL_CHARGER_ZIFUBAO = URL_BASE + "/url_charger_zifubao.php";
        URL_CHARGER_NEW_ZIFUBAO = URL_BASE + "/url_charger_new_zifubao.php";
        URL_CHARGER_WXH5 = URL_BASE + "/url_charger_wxh5.php";
        URL_CHARGER_NEW_WXH5 = URL_BASE + "/url_charger_new_wxh5.php";
        URL_JZPAY = URL_BASE + "/url_jzpay.php";
        URL_HAIBEIFU = URL_BASE + "/url_haibeifu.php";
        GET_PTB_PAY_WAY = URL_BASE + "/get_ptb_pay_way.php";
        URL_WECHAT_PTB = URL_BASE + "/url_wechat_ptb.php";
        URL_WECHAT_PTB2 = URL_BASE + "/url_wechat_ptb2.php";
        URL_ALIPAY_PTB = URL_BASE + "/url_alipay_ptb.php";
        URL_ALIPAY_PTB2 = URL_BASE + "/url_alipay_ptb2.php";
        URL_WEL_PAY = URL_BASE + "/url_wel_pay.php";
        URL_CHARGER_HAAIBEI_ZIFUBAO = URL_BASE + "/url_charger_haaibei_zifubao.php";
        URL_CHARGER_HAAIBEI_STATUS = URL_BASE + "/url_charger_haaibei_status.php";
        URL_WFT_WECHAT = URL_BASE + "/url_wft_wechat.php";
        URL_CHARGER_WP = URL_BASE + "/url_charger_wp.php";
        GET_MAIN_GONGLUE = URL_BASE + "/get_main_gonglue.php";
        GET_DATA_NUMBER = URL_BASE + "/get_data_number.php";
        GET_SERVER_TIME = URL_BASE + "/get_server_time.php";
        URL_ORDER_SEARCH = URL_BASE + "/url_order_search.php";
        START_QUICK = URL_BASE + "/start_quick.php";
        SEND_ERROR = URL_BASE + "/send_error.php";
        // The four page suffixes map to the agreement, privacy, children and sharing pages.
        URL_USER_AGREMENT = URL_BASE1 + "agreement.html";
        URL_USER_AGREMENT1 = URL_BASE1 + "privacy.html";
        URL_USER_AGREMENT2 = URL_BASE1 + "children.html";
        URL_USER_AGREMENT3 = URL_BASE1 + "sharing.html";
        // Ends with the query key cps= and no value.
        URL_INVITE = URL_BASE1 + "invite.html?cps=";
        WEBVIEW_FEEDBACK = URL_BASE1 + "feedback.html";
    }
}
