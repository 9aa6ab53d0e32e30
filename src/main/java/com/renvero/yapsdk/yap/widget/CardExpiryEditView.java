package com.renvero.yapsdk.yap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Expiry field "MM/YY": the first two digits are the month, the rest the year.
 */
public class CardExpiryEditView extends EditText {

    public CardExpiryEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The text as shown, separator included.
    public String getTextInterval() {
        return getText().toString().trim();
    }

    /**
     * Non-digits are dropped first, so "12/25" gives "12"; a single digit gives just that digit.
     */
    public String getMonth() {
        String digits = digits();
        return digits.substring(0, Math.min(2, digits.length()));
    }

    /**
     * Empty until a third digit exists; "12/2025" gives "2025".
     */
    public String getYear() {
        String digits = digits();
        return digits.length() > 2 ? digits.substring(2) : "";
    }

    private String digits() {
        return getText().toString().replaceAll("\\D", "");
    }
}
