package com.renvero.yapsdk.yap.model;

public class ExtObj {
    /** 1: the payer's name and e-mail are asked for before paying. */
    public int kyc;
}
