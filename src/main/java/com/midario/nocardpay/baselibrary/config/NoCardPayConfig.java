package com.midario.nocardpay.baselibrary.config;

/**
 * The app's settings: the backend it talks to, its flags and the addresses of its web pages. The
 * backend defaults to this machine; {@link #setServer} points every address at another host and port.
 */
public class NoCardPayConfig {
    public static boolean isDebug = true;
    public static boolean isRelease = false;
    /** true: the API is reached over https without a port (WelcomeActivity). */
    public static boolean isTestMode = false;
    public static boolean allowEnvSwitch = false;
    public static boolean allowServerSwitch = false;

    public static String channel = "XFT";
    public static String channelName = "XFTong";
    public static String clientChannel = "XFT_ANDROID";
    /** UnionPay SDK mode: "00" production, "01" test. */
    public static String payMode = "01";
    /** Password of the client certificate res/raw/sftappclient. */
    public static String p12Key = "nocardpay";

    public static class TestEnv {
        public boolean allowServerSwitch = false;
        public String appServer = "127.0.0.1";
        public int port = 8080;
        public String hpVersion = "XFT";
        public String appKey = "nocardpay";
    }

    public static TestEnv testEnv = new TestEnv();

    /** Retrofit's base URL. */
    public static String appServer;
    public static String PRIVACY_POLICY_URL;
    public static String privacy;
    public static String registration;
    public static String registerCompensation;
    public static String helperCenterUrl;
    public static String msgBoard;
    public static String userGuide;
    public static String exceptionPayUrl;
    public static String expiredUrl;
    /** Host of the no-card pay pages (AppConfig.noCardPayUrl / transferUrl). */
    public static String noCardPayUrl;

    static {
        setServer(testEnv.appServer, testEnv.port);
    }

    /** Points the API and the page addresses at host:port. */
    public static void setServer(String host, int port) {
        testEnv.appServer = host;
        testEnv.port = port;
        String root = "http://" + host + ":" + port;
        appServer = root + "/hpayMicroView/";
        String pages = root + "/hpayMicroWap/";
        noCardPayUrl = root;
        PRIVACY_POLICY_URL = pages + "privacy.html";
        privacy = PRIVACY_POLICY_URL;
        registration = pages + "registration.html";
        registerCompensation = pages + "registerCompensation.html";
        helperCenterUrl = pages + "help.html";
        msgBoard = pages + "msgBoard.html?";
        userGuide = pages + "userGuide.html";
        exceptionPayUrl = pages + "exceptionPay.html?";
        expiredUrl = pages + "certExpired.html?";
    }
}
