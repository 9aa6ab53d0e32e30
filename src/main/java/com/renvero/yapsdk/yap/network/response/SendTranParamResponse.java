package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * Result of an order: tranStatus 2 paid, 3 failed with resMsg, else not paid yet.
 */
public class SendTranParamResponse {
    /**
     * An absent "tran_status" stays 0, which falls in the not-paid-yet case.
     */
    @SerializedName("tran_status")
    public int tranStatus;
    @SerializedName("res_msg")
    public String resMsg;

    public int getTranStatus() {
        return tranStatus;
    }

    public String getResMsg() {
        return resMsg;
    }
}
