package com.renvero.yapsdk.yap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.payment.core.ParamKeys;

/**
 * A merchant order, parsed from the host's JSON. The config adds per-option tran types and p_mid
 * groups; lookups fall back to the code "all", then to the order's default.
 */
public class TranOdr implements Parcelable {

    public static class TRAN_TYPE {
        public static final String IPU = ParamKeys.keyK;
        public static final String MTP = ParamKeys.keyB;
        public static final String WEBTRAN = ParamKeys.keyE;
        public static final String FC = ParamKeys.fc;
    }

    private String mid;
    public String mOdrId;
    private String uid;
    private String tranAmt;
    private String unit;
    private String country;
    private String phoneNumber;
    private String callbackUrl;
    private String returnUrl;
    private String channelId;
    private String odrName;
    private String checksum;
    private String tranChannel;
    private String selectTranType;
    private String userName;
    private String email;
    private String tranType;
    private String pMidGroup;
    /**
     * transient keeps the three ext maps out of Gson, so they travel only through the parcel.
     */
    private transient Map<TranOptionInfo, String> extTranType = new HashMap<>();
    private transient Map<TranOptionInfo, String> extPMidGroup = new HashMap<>();
    private transient Map<String, String> extInfo = new HashMap<>();

    public TranOdr() {
    }

    /**
     * The read order must match writeToParcel exactly. A new field goes at the same position in
     * both.
     */
    protected TranOdr(Parcel in) {
        mid = in.readString();
        mOdrId = in.readString();
        uid = in.readString();
        tranAmt = in.readString();
        unit = in.readString();
        country = in.readString();
        phoneNumber = in.readString();
        callbackUrl = in.readString();
        returnUrl = in.readString();
        channelId = in.readString();
        odrName = in.readString();
        checksum = in.readString();
        tranChannel = in.readString();
        selectTranType = in.readString();
        userName = in.readString();
        email = in.readString();
        tranType = in.readString();
        pMidGroup = in.readString();
        readExt(in, extTranType);
        readExt(in, extPMidGroup);
        // extInfo is already non-null here, because field initializers run before the constructor
        // body and readMap fills the existing map.
        in.readMap(extInfo, String.class.getClassLoader());
    }

    private static void readExt(Parcel in, Map<TranOptionInfo, String> map) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // valueOf expects the constant name, which writeExt writes with name(), not getName().
            // An unknown name throws IllegalArgumentException.
            TranOption option = TranOption.valueOf(in.readString());
            String code = in.readString();
            map.put(new TranOptionInfo(option, code), in.readString());
        }
    }

    private static void writeExt(Parcel dest, Map<TranOptionInfo, String> map) {
        // The layout is the entry count, then three strings per entry: option name, code and
        // value.
        dest.writeInt(map.size());
        for (Map.Entry<TranOptionInfo, String> e : map.entrySet()) {
            dest.writeString(e.getKey().option.name());
            dest.writeString(e.getKey().code);
            dest.writeString(e.getValue());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(mOdrId);
        dest.writeString(uid);
        dest.writeString(tranAmt);
        dest.writeString(unit);
        dest.writeString(country);
        dest.writeString(phoneNumber);
        dest.writeString(callbackUrl);
        dest.writeString(returnUrl);
        dest.writeString(channelId);
        dest.writeString(odrName);
        dest.writeString(checksum);
        dest.writeString(tranChannel);
        dest.writeString(selectTranType);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(tranType);
        dest.writeString(pMidGroup);
        writeExt(dest, extTranType);
        writeExt(dest, extPMidGroup);
        dest.writeMap(extInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TranOdr> CREATOR = new Creator<TranOdr>() {
        @Override
        public TranOdr createFromParcel(Parcel in) {
            return new TranOdr(in);
        }

        @Override
        public TranOdr[] newArray(int size) {
            return new TranOdr[size];
        }
    };

    /**
     * An info with code "all" becomes the fallback for every code of that option.
     */
    public void putExtTranType(TranOptionInfo info, String type) {
        extTranType.put(info, type);
    }

    public void putExtPMidGroup(TranOptionInfo info, String group) {
        extPMidGroup.put(info, group);
    }

    public void putExtInfo(String key, String value) {
        extInfo.put(key, value);
    }

    public String getTranType(TranOption option, String code) {
        return lookup(extTranType, option, code, tranType);
    }

    public String getPMidGroup(TranOption option, String code) {
        return lookup(extPMidGroup, option, code, pMidGroup);
    }

    /**
     * The lookup tries the exact (option, code) pair first, then (option, "all"), then def. A null
     * def can therefore give null.
     */
    private static String lookup(Map<TranOptionInfo, String> map, TranOption option, String code, String def) {
        // For example, with (UPI, "all") -> "X" and no (UPI, "abc") entry, getTranType(UPI, "abc")
        // returns "X". With neither entry, it returns tranType.
        String value = map.get(new TranOptionInfo(option, code));
        if (value == null) {
            value = map.get(new TranOptionInfo(option, "all"));
        }
        return value != null ? value : def;
    }

    /** A phone of 10 to 13 digits, with an optional leading '+'. */
    public boolean isRealPhone() {
        // "+1234567890" (10 digits) matches. "12345" is too short, and spaces or dashes make any
        // number fail.
        return phoneNumber != null && phoneNumber.matches("\\+?\\d{10,13}");
    }

    public String printString() {
        // A new Gson is built per call. Transient fields, the ext maps and extInfo, are absent
        // from the output.
        return new Gson().toJson(this);
    }

    public String getMid() {
        return mid;
    }

    public String getmOdrId() {
        return mOdrId;
    }

    public String getUid() {
        return uid;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOdrName() {
        return odrName;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getTranChannel() {
        return tranChannel;
    }

    public String getSelectTranType() {
        return selectTranType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getPMidGroup() {
        return pMidGroup;
    }

    public void setPMidGroup(String pMidGroup) {
        this.pMidGroup = pMidGroup;
    }
}
