package com.midario.nocardpay.baselibrary.commbase.model;

/**
 * The page that opened the add-card page; its ordinal travels as "formPage", so the order matters.
 */
public enum PageForm {
    FACEPAY, CARD_LIST
}
