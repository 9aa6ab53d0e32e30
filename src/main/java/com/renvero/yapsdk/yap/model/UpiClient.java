package com.renvero.yapsdk.yap.model;

import android.graphics.drawable.Drawable;

/** An installed UPI app. */
public class UpiClient extends HeaderListData {
    private final Drawable icon;

    public UpiClient(String name, Drawable icon) {
        super(name);
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
