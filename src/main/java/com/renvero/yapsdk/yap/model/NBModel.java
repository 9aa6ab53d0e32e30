package com.renvero.yapsdk.yap.model;

public class NBModel extends HeaderListData {
    private String code;
    private String icon;

    public NBModel() {
    }

    public NBModel(NBModel other) {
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
