package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a card delete; success is read from the inherited status.
 */
public class DeleteCardResponse extends OdrResponse {
    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
