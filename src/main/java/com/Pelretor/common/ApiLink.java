/*
 * Holds the server endpoint paths and two support mailbox constants. The logout task appends
 * LOG_OUT to the configured base URL, and the support email dialog sends to both mailboxes.
 */
package com.Pelretor.common;

public class ApiLink {

    public static final String SIGNUP = "/user/registration";
    public static final String LOGIN = "/user/login";
    public static final String EMAIL_ADDRESS= "support@mail.example";
    public static final String EMAIL_ADDRESS2= "helpdesk@mail.example";
    public static final String FORGOT_PASSWORD = "/user/forgot_password";
    public static final String CHANGE_PASSWORD = "/user/change_password";
    /**
     * FACEBOOK_LOGIN and the two payment paths are not final, so any code can reassign them at run
     * time.
     */
    public static String FACEBOOK_LOGIN = "/user/facebook_login";
    public static final String LOG_OUT = "/user/logout";
    public static final String CHECK_VALIDITY = "/user/check_validity";
    public static String CHECK_PAYMENT_STATUS = "/payment/checkPayment";
    public static String UPDATE_PAYMENT_STATUS = "/payment/updatePaymentStatus";

}
