/*
 * Models an order response for Gson decoding, whose JSON mixes upper-case merchant, customer and
 * checksum keys with lower-case id, message and link keys.
 */
package com.renvero.mtpnosdk.network

import com.google.gson.annotations.SerializedName
import com.renvero.yapsdk.yap.network.response.OdrResponse

/**
 * ORDER_ID fills pOdrId while order_id fills odrId, and TXN_AMOUNT fills yapAmt; mMid has no
 * SerializedName, so Gson matches the key mMid, and as a var it can be reassigned after decoding.
 */
data class MtpNoSdkOdrResponse(
    @SerializedName("ORDER_ID") val pOdrId: String?,
    @SerializedName("order_id") val odrId: String?,
    @SerializedName("m_order_id") val mOdrId: String?,
    @SerializedName("CUST_ID") val uid: String?,
    @SerializedName("CALLBACK_URL") val callbackUrl: String?,
    @SerializedName("CHECKSUMHASH") val checkSum: String?,
    @SerializedName("CHANNEL_ID") val channelId: String?,
    @SerializedName("INDUSTRY_TYPE_ID") val industryTypeId: String?,
    @SerializedName("MID") val mid: String?,
    @SerializedName("MOBILE_NO") val mobileNo: String?,
    @SerializedName("TXN_AMOUNT") val yapAmt: String?,
    @SerializedName("WEBSITE") val webSite: String?,
    @SerializedName("TOKEN") val token: String?,

    @SerializedName("msg") val msg: String?,
    @SerializedName("deepLink") val deeplink: String?,
    @SerializedName("jump_url") val jumpUrl: String?,

    @SerializedName("sdk_type") val sdkType: String?,

    var mMid: String?,

    ) : OdrResponse()
