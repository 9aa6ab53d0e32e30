package com.renvero.yapsdk.yap.model;

/**
 * Payment options, named as the config's view types name them.
 */
public enum TranOption {
    /**
     * get() returns NULL for any unmatched name, including null.
     */
    NULL(""),
    CARD("Card"),
    UPI("Upi"),
    WALTS("Wallets"),
    NB("Net Banking"),
    SimpleTran("SimplePay"),
    WebTran("WebPay");

    private final String name;

    TranOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This matches the display name, such as "Net Banking", not the constant name that valueOf
     * uses.
     */
    public static TranOption get(String name) {
        for (TranOption option : values()) {
            if (option.name.equals(name)) {
                return option;
            }
        }
        return NULL;
    }
}
