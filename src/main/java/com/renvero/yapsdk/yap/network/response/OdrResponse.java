package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the payment server's replies: status 1 is ok, 2 an order the server rejects.
 */
public class OdrResponse {
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Any status other than 1 or 2 is neither, including Gson's default 0 when "status" is absent.
     */
    public boolean isSuc() {
        return status == 1;
    }

    public boolean isOdrError() {
        return status == 2;
    }
}
