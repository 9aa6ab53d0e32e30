package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.renvero.yapsdk.yap.model.Walts;

import java.util.List;

public class WaltsListResponse extends OdrResponse {
    @SerializedName("msg")
    private String msg;
    @SerializedName("walts_list")
    private List<Walts> waltsList;

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the reply lacks "walts_list"; Gson does not put in an empty list.
     */
    public List<Walts> getWaltsList() {
        return waltsList;
    }
}
