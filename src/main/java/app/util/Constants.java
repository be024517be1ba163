/*
 * Holds shared constant values: key strings, status codes kept as strings, integer result, type,
 * mode and flag values, action names, and a few sizes and delays.
 */
package app.util;

public class Constants {

    /**
     * The key strings here mix casing styles, so refer to the constant rather than retyping the
     * literal.
     */
    public static final String IS_NO_CARD_PAY_KEY = "isNoCardPay";

    public static final boolean ENABLED_FLAG = true;

    public static final boolean DISABLED_FLAG = false;

    /**
     * Status codes are strings and must be compared with equals. GesturePwdPresenter instead
     * parses its status to an int and compares it with RESULT_ONE.
     */
    public static final String STATUS_CODE_ZERO = "0";
    public static final String STATUS_CODE_ONE = "1";

    public static final String STATUS_CODE_TWO = "2";

    /**
     * Holds the same "2" as STATUS_CODE_TWO, so a check against either constant matches the same
     * value.
     */
    public static final String STATUS_CODE_TWO_ALT = "2";

    public static final String STATUS_CODE_THREE = "3";

    public static final String STATUS_CODE_FOUR = "4";

    public static final String STATUS_CODE_EIGHT = "8";

    public static final String STATUS_CODE_SIX = "6";

    public static final String STATUS_CODE_SEVEN = "7";

    public static final String STATUS_CODE_ELEVEN = "11";

    public static final String STATUS_CODE_NINE = "9";



    /**
     * These are integer counterparts of some status codes; for example, a status "1" parsed with
     * Integer.parseInt equals RESULT_ONE.
     */
    public static final int RESULT_ZERO = 0;
    public static final int RESULT_TWO = 2;
    public static final int RESULT_ONE = 1;

    public static final String AMOUNT_KEY = "amount";

    /**
     * TYPE and MODE constants share values, so TYPE_ONE equals MODE_ONE and TYPE_TWO equals
     * MODE_TWO; mixing them up still compiles and compares equal.
     */
    public static final int TYPE_ONE = 1;
    public static final int MODE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int MODE_TWO = 2;

    //显示信用卡选择页面
    public static final String SHOW_CREDIT_PAGE_KEY = "showCreditPage";

    public static final int FLAG_ONE = 1;
    public static final int FLAG_ZERO = 0;

    public static final String GESTURE_SETTING_REMIND_KEY = "GESTURE_PWD_SETTING_REMIND_TIPS_HOME_VIEW";//gesture pwd

    public static final String VERSION_KEY = "version";
    public static final String POLL_TIME_KEY = "POLL_TIME";
    public static final String DESCRIPTION_KEY = "description";
    public static final String UNION_PAY_PACKAGE = "com.unionpay";
    public static final String NORMAL_UPDATE_APK_KEY = "normalUpdateApk";
    public static final String NOTICE_INFO_KEY = "noticInfo";
    public static final String UPDATE_URL_KEY = "updateurl";
    public static final String IS_NOT_REMIND_KEY = "IS_NOT_REMIND";
    public static final String NOT_REMIND_VERSION_KEY = "NOT_REMIND_VERSION";
    public static final String SMART_PAY_TIPS_MAIN_KEY = "SMART_PAY_TIPS_SHOW_MAIN_VIEW";
    public static final String SMART_PAY_TIPS_MINE_KEY = "SMART_PAY_TIPS_SHOW_MINE_VIEW";
    public static final String IS_LAST_VERSION_KEY = "IS_LAST_VERSION";
    public static final String VERIFY_VERSION_OK_KEY = "VerifyVersionOK";


    public static final String ZERO_AMOUNT_TEXT = "0.00";
    public static final int PIN_LENGTH = 6;
    public static final int BUFFER_SIZE_KB = 1024;
    public static final int LIST_PAGE_SIZE = 200;
    /**
     * Read as milliseconds by name: 60000 is one minute, 3000 is three seconds and 1000 is one
     * second.
     */
    public static final int TIMEOUT_MS = 60000;
    public static final int DELAY_MS = 3000;
    public static final int SHORT_DELAY_MS = 1000;



    //不同的功能
    public static final String REGISTER_ACTION = "register";
    public static final String MODIFY_PWD_ACTION = "modifyPwd";
    public static final String RESET_PWD_ACTION = "resetPwd";

    public static final String OLD_PHONE_KEY = "oldPhone";
    public static final String NEW_PHONE_KEY = "newPhone";

    public static final String CHANGE_BIND_CARD_ACTION = "changeBindCard";

    public static final String RESET_GESTURE_PWD_ACTION = "resetGesturePwd";

    public static final String PAYMENT_ACTION = "payment";
}
