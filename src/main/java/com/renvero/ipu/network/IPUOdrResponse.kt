/*
 * Holds an order response for Gson decoding, whose SerializedName keys map JSON fields onto
 * properties of an OdrResponse subtype.
 */
package com.renvero.ipu.network

import com.google.gson.annotations.SerializedName
import com.renvero.yapsdk.yap.network.response.OdrResponse

/**
 * Every property is a nullable String, so absent keys stay null; pay_amount lands in tranAmt and
 * deepLink in deeplink.
 */
data class IPUOdrResponse(
    @SerializedName("m_order_id") val mOdrId: String?,
    @SerializedName("order_id") val odrId: String?,
    @SerializedName("p_order_id") val pOdrId: String?,
    @SerializedName("mid") val mid: String?,
    @SerializedName("uid") val uid: String?,
    @SerializedName("pay_amount") val tranAmt: String?,

    @SerializedName("deepLink") val deeplink: String?,
    @SerializedName("jump_url") val jumpUrl: String?,
    @SerializedName("sdk_type") val sdkType: String?,
    @SerializedName("msg") val msg: String?,
) : OdrResponse()
