package com.midario.nocardpay.baselibrary.http.okhttp.exception;

/** An error the server reported with its own code and message. */
public class ServerException extends RuntimeException {
    public String code;
    public String message;

    public ServerException(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
