/*
 * Keeps the logged-in user's details in one Account object held by NoCardPayApplication, reached
 * through any Context's application context. It also keeps the saved login account, password and
 * check value as strings in AppConfig. Setters fill the Account, getters read it, and
 * clearAccountInfo blanks it while keeping the object. Most getters return null or "-1" when no
 * Account exists, but several setters, getPasswordStatus and getMerchantCode dereference it
 * directly, so setAccountInfo, which creates it, has to run first. The synchronized static methods
 * all lock AccountUtils.class, so they run one at a time.
 */
package com.midario.nocardpay.baselibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;

import app.base.log.Logger;
import app.util.AppConfig;
import framework.core.app.base.util.UtilNew;

import java.io.Serializable;

public class AccountUtils {

    /**
     * Inclusive bounds used by isValidPasswordLength; the maximum also caps
     * isValidPasswordMinLength.
     */
    public static final int MIN_PASSWORD_LENGTH = 6;
    public static final int MAX_PASSWORD_LENGTH = 20;

    /**
     * parseAccountStatus maps the two-digit codes in Account to these values.
     */
    public enum AccountStatus {SUCCESS, CHECKING, FAIL, NOUPLOAD}

    /**
     * AppConfig keys for the login values kept across sessions, separate from the in-memory
     * Account.
     */
    public static final String KEY_ACCOUNT = "rms_account";
    public static final String KEY_PASSWORD = "rms_pwd";
    public static final String KEY_CHECK = "rms_check";

    /**
     * 设置用户信息
     */

    public static synchronized void setAccountInfo(Context context, String account, String phone, AccountStatus status, String failDes, String merchantCode, String userId) {
        // Creates the Account on first use. Later calls reuse it and overwrite these six fields
        // even with null, while shopName, wdPermission and the other fields keep their values.
        if (((NoCardPayApplication) context.getApplicationContext()).getAccount() == null) {
            Logger.log("result", "NoCardPayApplication Account new object");
            Account accountNew = new Account();
            ((NoCardPayApplication) context.getApplicationContext()).setAccount(accountNew);
        }

        ((NoCardPayApplication) context.getApplicationContext()).getAccount().account = account;
        ((NoCardPayApplication) context.getApplicationContext()).getAccount().phone = phone;
        ((NoCardPayApplication) context.getApplicationContext()).getAccount().status = status;
        ((NoCardPayApplication) context.getApplicationContext()).getAccount().failDes = failDes;
        ((NoCardPayApplication) context.getApplicationContext()).getAccount().merchantCode = merchantCode;
        ((NoCardPayApplication) context.getApplicationContext()).getAccount().userId = userId;
        // Logs the whole Account through its toString, phone and user id included.
        Logger.log("result", "" + ((NoCardPayApplication) context.getApplicationContext()).getAccount().toString());
    }

    /**
     * Needs an existing Account; there is no null check.
     */
    public static synchronized void setPasswordStatus(Context context, int status) {
        ((NoCardPayApplication) context.getApplicationContext()).getAccount().passwordStatus = status;
    }

    /**
     * Writes to AppConfig only for a non-empty value and reports whether it did. Null or ""
     * returns false and keeps the old saved value.
     */
    public static boolean saveAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            AppConfig.getInstance().putString(KEY_ACCOUNT, account);
            return true;
        }
        return false;
    }

    /**
     * Follows the same rule as saveAccount, under the password key.
     */
    public static boolean savePassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            AppConfig.getInstance().putString(KEY_PASSWORD, password);
            return true;
        }
        return false;
    }

    /**
     * This setter and the next two do nothing when no Account exists yet, and store the value as
     * given, null included.
     */
    public static synchronized void setUsercardNo(Context context,String usercardNo){
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account != null) {
            account.usercardNo = usercardNo;
        }
    }

    public static synchronized void setUsername(Context context,String username){
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account != null) {
            account.username = username;
        }
    }

    public static synchronized void setUsercertNo(Context context,String usercertNo){
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account != null) {
            account.usercertNo = usercertNo;
        }
    }

    /**
     * Unlike setUsercardNo, this dereferences the Account without a check.
     */
    public static synchronized void setFailDes(Context context, String failDes) {
        ((NoCardPayApplication) context.getApplicationContext()).getAccount().failDes = failDes;
    }

    /**
     * Blank input such as "   " is ignored, so an existing value is kept. Accepted input is stored
     * untrimmed, so " user1" keeps its leading space.
     */
    public static synchronized void setAccount(Context context, String account) {
        if (account != null && account.trim().length() > 0) {
            ((NoCardPayApplication) context.getApplicationContext()).getAccount().account = account;
        }
    }

    public static synchronized void setPhone(Context context, String phone) {
        if (phone != null && phone.trim().length() > 0) {
            ((NoCardPayApplication) context.getApplicationContext()).getAccount().phone = phone;
        }
    }

    public static synchronized void setStatus(Context context, AccountStatus status) {
        ((NoCardPayApplication) context.getApplicationContext()).getAccount().status = status;
    }

    /**
     * Ignores null and empty strings, but a string of spaces is stored.
     */
    public static synchronized void setIsOpenT0switch(Context context, String isOpenT0switch) {
        if (!(isOpenT0switch == null ||
                TextUtils.isEmpty(isOpenT0switch))) {
            ((NoCardPayApplication) context.getApplicationContext()).getAccount().isOpenT0switch = isOpenT0switch;
        }
    }

    public static synchronized void setCertNoExporyFlag(Context context, String certNoExporyFlag) {
        if (!TextUtils.isEmpty(certNoExporyFlag)) {
            ((NoCardPayApplication) context.getApplicationContext()).getAccount().certNoExporyFlag = certNoExporyFlag;
        }
    }

    public static synchronized void setRecommender(Context context, String recommender) {
        if (!TextUtils.isEmpty(recommender)) {
            ((NoCardPayApplication) context.getApplicationContext()).getAccount().recommender = recommender;
        }
    }

    /**
     * This is the only setter that trims before storing: "  Shop A " becomes "Shop A".
     */
    public static synchronized void setShopName(Context context, String shopName) {
        if (shopName != null && shopName.trim().length() > 0) {
            ((NoCardPayApplication) context.getApplicationContext()).getAccount().shopName = shopName.trim();
        }
    }

    /**
     * Ignores blank input and a missing Account. isT0Allowed and isWithdrawAllowed read the stored
     * string character by character.
     */
    public static synchronized void setWdPermission(Context context, String wdPermission) {
        if (wdPermission != null && wdPermission.trim().length() > 0) {
            Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
            if (account != null) {
                account.wdPermission = wdPermission;
            }
        }
    }

    public static void setRetainedFlag(boolean retainedFlag) {
    }

    /**
     * Blanks the fields in place rather than dropping the Account, so afterwards the getters
     * return "" instead of null. certNoExporyFlag is left unchanged and passwordStatus becomes -1.
     * The account and password saved in AppConfig are not touched.
     */
    public static void clearAccountInfo(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account != null) {
            account.status = AccountStatus.NOUPLOAD;
            account.account = "";
            account.phone = "";
            account.failDes = "";
            account.shopName = "";
            account.wdPermission = "";
            account.merchantCode = "";
            account.isOpenT0switch = "";
            account.username = "";
            account.usercertNo = "";
            account.usercardNo = "";
            account.userId = "";
            account.passwordStatus = -1;
            account.recommender = "";
            Logger.log("ssx", "clear account info finish.");
        }
    }

    /**
     * equals is called on the constants, so null input causes no error and returns null, like any
     * unknown code. For example, "02" gives CHECKING and "04" gives null.
     */
    public static AccountStatus parseAccountStatus(String status) {
        if (Account.CODE_SUCCESS.equals(status)) {
            return AccountStatus.SUCCESS;
        }
        if (Account.CODE_NOUPLOAD.equals(status)) {
            return AccountStatus.NOUPLOAD;
        }
        if (Account.CODE_CHECKING.equals(status)) {
            return AccountStatus.CHECKING;
        }
        if (Account.CODE_FAIL.equals(status)) {
            return AccountStatus.FAIL;
        }

        return null;
    }

    public static synchronized String getFailDes(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account == null) {
            return null;
        }
        return account.failDes;
    }

    /**
     * Returns null when no Account exists; SpeechSettingFragment appends text to this value.
     */
    public static synchronized String getAccount(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account == null) {
            return null;
        }
        return account.account;
    }

    public static synchronized String getPhone(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account == null) {
            return null;
        }
        return account.phone;
    }

    public static synchronized AccountStatus getAccountStatus(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account == null) {
            return null;
        }
        return account.status;
    }

    public static synchronized String getIsOpenT0switch(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account != null && account.isOpenT0switch != null) {
            return account.isOpenT0switch;
        }
        return null;
    }

    /**
     * Returns "-1", the same value as Account.DEFAULT_FLAG, when no Account exists. An existing
     * Account keeps "-1" until setCertNoExporyFlag stores a non-empty value.
     */
    public static synchronized String getCertNoExporyFlag(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account != null) {
            return account.certNoExporyFlag;
        }
        return "-1";
    }

    public static synchronized String getMerchantCode(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        // The fallback is built on every call but used only when merchantCode is null. It takes
        // appCode, with "HPZZT" swapped for "hpayZZT", then adds "@" and the account, so appCode
        // "ABC" and account "user1" give "ABC@user1". getAccount takes the same class lock, which
        // Java lets this thread take again. The Account must exist, because the next line reads it
        // without a check.
        String oldMerchantCode = (AppConfig.getInstance().appCode.equals("HPZZT") ? "hpayZZT" : AppConfig.getInstance().appCode) + "@" + getAccount(context);
        return account.merchantCode != null ? account.merchantCode : oldMerchantCode;
    }

    public static String getSavedAccount() {
        return AppConfig.getInstance().getString(KEY_ACCOUNT);
    }

    public static String getSavedPassword() {
        return AppConfig.getInstance().getString(KEY_PASSWORD);
    }

    public static synchronized String getRecommender(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account != null) {
            return account.recommender;
        }
        return null;
    }

    /**
     * Typed as Object, though the stored value is a string.
     */
    public static Object getSavedCheck() {
        return AppConfig.getInstance().getString(KEY_CHECK);
    }

    public static synchronized String getShopName(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account == null) {
            return null;
        }
        return account.shopName;
    }

    public static String getUsercardNo(Context context){
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account == null) {
            return null;
        }
        return account.usercardNo;
    }

    public static synchronized String getUserId(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account == null) {
            return null;
        }
        return account.userId;
    }

    public static String getUsername(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account != null) {
            return account.username;
        }
        return null;
    }

    /**
     * Not null-checked. A new Account reports 0 and a cleared one reports -1.
     */
    public static int getPasswordStatus(Context context) {
        return ((NoCardPayApplication) context.getApplicationContext()).getAccount().passwordStatus;
    }

    public static String getUsercertNo(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        if (account != null) {
            return account.usercertNo;
        }
        return null;
    }

    /**
     * The length must be 6 to 20 inclusive and UtilNew.isValidFormat must accept the password. For
     * example, 5 or 21 characters fail whatever the content.
     */
    public static boolean isValidPasswordLength(String password) {
        if (UtilNew.isValidFormat(password) && password.length() >= MIN_PASSWORD_LENGTH && password.length() <= MAX_PASSWORD_LENGTH) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works like isValidPasswordLength but with a minimum chosen by the caller. The maximum stays
     * 20, so a minLength above 20 accepts nothing.
     */
    public static boolean isValidPasswordMinLength(String password, int minLength) {
        if (UtilNew.isValidFormat(password) && password.length() >= minLength && password.length() <= MAX_PASSWORD_LENGTH) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With no Account, getAccountStatus returns null and FAIL.equals(null) is false, so a missing
     * account does not count as failed.
     */
    public static boolean isAccountFailed(Context context) {
        return AccountStatus.FAIL.equals(AccountUtils.getAccountStatus(context));
    }

    public static boolean isValidPassword(String password) {
        return isValidPasswordLength(password);
    }

    /**
     * Reads the second character of wdPermission: "01" and "11" allow, "10" does not. A missing
     * Account or an empty permission becomes "00" and gives false, and a one-character value such
     * as "1" fails the length check.
     */
    public static synchronized boolean isWithdrawAllowed(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        String status = "00";
        if (account == null) {
            status = "00";
        } else {
            status = account.wdPermission;
        }
        if (TextUtils.isEmpty(status)) {
            status = "00";
        }

        return status.length() >= 2 && '1' == status.charAt(1);
    }

    /**
     * Reads the first character of the same string: "10" allows, "01" does not. An empty or
     * missing value becomes "00", so charAt(0) always has a character to read.
     */
    public static synchronized boolean isT0Allowed(Context context) {
        Account account = ((NoCardPayApplication) context.getApplicationContext()).getAccount();
        String status = "00";
        if (account == null) {
            status = "00";
        } else {
            status = account.wdPermission;
        }
        if (TextUtils.isEmpty(status)) {
            status = "00";
        }

        return '1' == status.charAt(0);
    }


    /**
     * Removes only the saved password; the saved account stays.
     */
    public static void clearSavedPassword() {
        AppConfig.getInstance().remove(KEY_PASSWORD);
    }


    /**
     * Serializable holder for the user data. Its fields are public and AccountUtils writes them
     * directly.
     */
    public static class Account implements Serializable {

        /**
         * parseAccountStatus compares incoming codes against these four constants.
         */
        public static final String CODE_SUCCESS = "00";// 开通成功
        public static final String CODE_NOUPLOAD = "01";// 未上传资料
        public static final String CODE_CHECKING = "02";// 审核中
        public static final String CODE_FAIL = "03";// 审核失败
        public static final String DEFAULT_FLAG = "-1";

        public AccountStatus status;
        public String account;
        public String phone;
        public String failDes;
        public String shopName;
        public String wdPermission;
        public String merchantCode;
        public String isOpenT0switch;
        /**
         * Starts as "-1", so a fresh Account reports the same flag that getCertNoExporyFlag
         * returns when no Account exists.
         */
        public String certNoExporyFlag = DEFAULT_FLAG;
        public String username;
        public String usercertNo;
        public String usercardNo;
        public String userId;
        /**
         * As a primitive it starts at 0; clearAccountInfo sets it to -1.
         */
        public int passwordStatus;
        public String recommender;

        public String getFailDes() {
            return failDes;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public AccountStatus getStatus() {
            return status;
        }

        public String getIsOpenT0switch() {
            return isOpenT0switch;
        }

        public String getCertNoExporyFlag() {
            return certNoExporyFlag;
        }

        public String getRecommender() {
            return recommender;
        }

        public void setRecommender(String recommender) {
            this.recommender = recommender;
        }

        public String getShopName() {
            return shopName;
        }

        public String getwdPermission() {
            return wdPermission;
        }

        public String getMerchantCode() {
            return merchantCode;
        }

        public String getUsername() {
            return username;
        }

        public String getUsercertNo() {
            return usercertNo;
        }

        public int getPasswordStatus() {
            return passwordStatus;
        }

        public String getUserId() {
            return userId;
        }

        public String getUsercardNo(){
            return usercardNo;
        }

        /**
         * Includes every field and supplies the text for setAccountInfo's log line.
         */
        @Override
        public String toString() {
            return "Account{" +
                    "status=" + status +
                    ", account='" + account + '\'' +
                    ", phone='" + phone + '\'' +
                    ", failDes='" + failDes + '\'' +
                    ", shopName='" + shopName + '\'' +
                    ", wdPermission='" + wdPermission + '\'' +
                    ", merchantCode='" + merchantCode + '\'' +
                    ", isOpenT0switch='" + isOpenT0switch + '\'' +
                    ", username='" + username + '\'' +
                    ", usercertNo='" + usercertNo + '\'' +
                    ", usercardNo='" + usercardNo + '\'' +
                    ", userId='" + userId + '\'' +
                    ", passwordStatus=" + passwordStatus +
                    ", recommender='" + recommender + '\'' +
                    ", certNoExporyFlag='" + certNoExporyFlag + '\'' +
                    '}';
        }
    }


}
