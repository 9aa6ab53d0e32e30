package com.renvero.yapsdk.yap.model;

public class NBModel extends HeaderListData {
    private String code;
    private String icon;

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }
}
