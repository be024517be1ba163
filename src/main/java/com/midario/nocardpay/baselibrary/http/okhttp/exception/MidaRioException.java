package com.midario.nocardpay.baselibrary.http.okhttp.exception;

/**
 * A failed request as the screens see it: the server's or the client's code, the message to show
 * and the endpoint (action) it came from.
 */
public class MidaRioException extends Exception {
    public String responseCode;
    public String errMessage;
    public String action;

    public MidaRioException(Throwable cause, String responseCode, String action) {
        super(cause);
        this.responseCode = responseCode;
        this.action = action;
    }

    public MidaRioException(String message, String responseCode, String errMessage, String action) {
        super(message);
        this.responseCode = responseCode;
        this.errMessage = errMessage;
        this.action = action;
    }

    public MidaRioException(String message, String responseCode, String errMessage) {
        this(message, responseCode, errMessage, null);
    }

    @Override
    public String toString() {
        return "MidaRioException{responseCode='" + responseCode + "', errMessage='" + errMessage
                + "', action='" + action + "'}";
    }
}
