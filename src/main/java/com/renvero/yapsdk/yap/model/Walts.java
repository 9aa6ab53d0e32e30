package com.renvero.yapsdk.yap.model;

public class Walts extends HeaderListData {
    private String code;
    private String icon;

    public Walts() {
    }

    /**
     * Name, code and icon are copied into a separate row object.
     */
    public Walts(Walts other) {
        super(other.name);
        this.code = other.code;
        this.icon = other.icon;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }
}
