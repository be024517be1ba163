package com.midario.nocardpay.baselibrary.main.home.model;

/**
 * How a payment is collected. The ordinal is sent as sharePayType, so the order is part of the
 * protocol.
 */
public enum PayType {
    FACE_PAY, UNION_PAY, QRCODE_PAY, PHONE_PAY, WX_PAY
}
