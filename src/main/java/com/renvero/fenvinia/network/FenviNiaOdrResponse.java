package com.renvero.fenvinia.network;

import com.google.gson.annotations.SerializedName;
import com.renvero.yapsdk.yap.network.response.OdrResponse;

/**
 * The FenviNia order reply; the same keys as the web pay order.
 */
public class FenviNiaOdrResponse extends OdrResponse {
    /**
     * The Java field names differ from the JSON keys. Only the SerializedName values must match
     * the reply.
     */
    @SerializedName("m_order_id")
    private String mOdrId;
    @SerializedName("order_id")
    private String odrId;
    @SerializedName("mid")
    private String mid;
    @SerializedName("uid")
    private String uid;
    /**
     * The amount stays the String received; no number parsing happens here.
     */
    @SerializedName("pay_amount")
    private String yapAmt;
    @SerializedName("jump_url")
    private String jumpUrl;
    @SerializedName("msg")
    private String msg;

    public String getMOdrId() {
        return mOdrId;
    }

    public String getOdrId() {
        return odrId;
    }

    public String getMid() {
        return mid;
    }

    public String getUid() {
        return uid;
    }

    public String getYapAmt() {
        return yapAmt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getMsg() {
        return msg;
    }
}
