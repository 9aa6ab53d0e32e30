/*
 * Holds a configuration response that Gson maps from JSON through the SerializedName keys: UI
 * type, default pay type, default_p_mid_group value, a list of NativeListData entries, an ExtObj
 * and a status code.
 */
package com.renvero.yapsdk.yap.network.response

import com.google.gson.annotations.SerializedName
import com.renvero.yapsdk.yap.model.ExtObj
import com.renvero.yapsdk.yap.model.NativeListData

/**
 * Every field is nullable because Gson leaves any absent JSON key as null; status alone is a var,
 * so it can be reassigned after parsing.
 */
data class ConfigResponse(
        @SerializedName("ui_type")
        val uiType: String?,
        @SerializedName("default_sdk_pay_type")
        val defaultSdkTranType: String?,
        @SerializedName("default_p_mid_group")
        val defaultPMidGroup: String?,
        @SerializedName("config")
        val configList: List<NativeListData>?,
        @SerializedName("ext_obj")
        val extObj: ExtObj?,
        @SerializedName("status")
        var status: Int?
)
