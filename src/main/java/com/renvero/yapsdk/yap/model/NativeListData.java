package com.renvero.yapsdk.yap.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the config list: a header (view type 0/1) or a payment option row.
 */
public class NativeListData {
    @SerializedName("view_type")
    public int viewType;
    /**
     * The JSON "name" key fills data.
     */
    @SerializedName("name")
    public String data;
    /**
     * transient, so Gson neither reads nor writes it; iconUri holds the parsed value.
     */
    public transient Drawable iconDrawable;
    @SerializedName("icon")
    public String iconUri;
    @SerializedName("sdk_pay_type")
    public String sdkTranType;
    @SerializedName("code")
    public String code;
    @SerializedName("p_mid_group")
    public String pMidGroup;
}
