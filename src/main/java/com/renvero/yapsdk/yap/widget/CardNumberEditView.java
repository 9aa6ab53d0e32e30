package com.renvero.yapsdk.yap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Card number field; the number may be typed in groups separated by spaces.
 */
public class CardNumberEditView extends EditText {

    public CardNumberEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The number without its spaces.
    public String getTextTrim() {
        // Only spaces are removed, so "1234 5678" becomes "12345678"; other separators stay in the
        // text.
        return getText().toString().replace(" ", "").trim();
    }
}
