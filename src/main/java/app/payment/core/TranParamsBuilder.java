package app.payment.core;

import android.text.TextUtils;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import java.util.Map;

import app.pay.core.transfer.order.impl.TranContext;

/**
 * Parameters of a channel's order request: the order's fields as the config request sends them,
 * the channel type and the chosen option's tran type, group and code.
 */
public class TranParamsBuilder {

    /**
     * odr must not be null. Required keys are always sent, as "" when null; optional ones only
     * when non-empty.
     */
    public static void build(TranOdr odr, TranContext params, String type, Map<String, String> map) {
        TranOption option = params == null ? null : params.option;
        String channel = params == null ? null : params.channel;
        map.put(ParamKeys.orderIdKey, value(odr.getmOdrId()));
        map.put("uid", value(odr.getUid()));
        map.put("mid", value(odr.getMid()));
        map.put("pay_amount", value(odr.getTranAmt()));
        map.put("callback_url", value(odr.getCallbackUrl()));
        map.put("checksum", value(odr.getChecksum()));
        map.put("sdk_pay_type", value(type));
        putOptional(map, "return_url", odr.getReturnUrl());
        putOptional(map, "unit", odr.getUnit());
        putOptional(map, "phone_number", odr.getPhoneNumber());
        putOptional(map, "channel_id", odr.getChannelId());
        putOptional(map, ParamKeys.odrNameKey, odr.getOdrName());
        putOptional(map, "location", odr.getCountry());
        putOptional(map, "user_name", odr.getUserName());
        putOptional(map, "email", odr.getEmail());
        // The tran type and group depend on both the option and the channel; with null params both
        // are passed as null.
        putOptional(map, ParamKeys.extraKey, odr.getTranType(option, channel));
        putOptional(map, "p_mid_group", odr.getPMidGroup(option, channel));
        // The channel code is left out when it is null or empty.
        putOptional(map, "code", channel);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static void putOptional(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value))
            map.put(key, value);
    }
}
