package com.renvero.yapsdk.yap.model;

/**
 * A list row; plain instances are header rows, subclasses are item rows.
 */
public class HeaderListData {
    /**
     * This field is protected so copy constructors can read another instance's name directly.
     */
    protected String name;

    public HeaderListData() {
    }

    public HeaderListData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
