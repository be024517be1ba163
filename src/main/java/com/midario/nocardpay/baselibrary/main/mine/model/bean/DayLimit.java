/*
 * Holds the seven limit and usage values of the limit reply as raw strings, each with a getter and
 * no parsing.
 */
package com.midario.nocardpay.baselibrary.main.mine.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of zztGetLimit.do. Every value is a number in cents sent as a string; callers run
 * Double.parseDouble on it.
 */
public class DayLimit extends BaseResponseBean {

    /**
     * A missing value stays null, and Double.parseDouble then throws NullPointerException. Text
     * like "150000" parses to 150000.0 cents, that is 1500.00.
     */
    public String dayLimit;
    public String monthLimit;
    public String debitCardLimit;
    public String creditCardLimit;
    public String icDebitCardLimit;
    public String icCreditCardLimit;
    public String dayTraffic;

    public String getDayLimit() {
        return dayLimit;
    }

    public String getMonthLimit() {
        return monthLimit;
    }

    public String getDebitCardLimit() {
        return debitCardLimit;
    }

    public String getCreditCardLimit() {
        return creditCardLimit;
    }

    public String getIcDebitCardLimit() {
        return icDebitCardLimit;
    }

    public String getIcCreditCardLimit() {
        return icCreditCardLimit;
    }

    public String getDayTraffic() {
        return dayTraffic;
    }
}
