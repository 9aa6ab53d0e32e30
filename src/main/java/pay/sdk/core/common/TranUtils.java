package pay.sdk.core.common;

import android.text.TextUtils;

import com.renvero.yapsdk.yap.model.TranOdr;

import app.core.net.ImageLoader;

/**
 * Checks of the card form before a card payment is submitted.
 */
public class TranUtils {

    // 6 to 15 digits, an optional leading +.
    public static boolean isValidPhone(String phone) {
        // Only spaces are removed: "+49 151 2345678" passes, while dashes or brackets fail.
        return phone != null && phone.replace(" ", "").matches("\\+?\\d{6,15}");
    }

    // expiry is "MM/YY" (or "MM/YYYY").
    public static boolean isValidCard(String cardNum, String name, String cvv, String expiry, String phone) {
        if (TextUtils.isEmpty(name) || expiry == null) {
            return false;
        }
        // A missing or second slash gives a length other than 2, and the check fails.
        String[] parts = expiry.split("/");
        return ImageLoader.isCardNumberValid(cardNum) && ImageLoader.isCvvValid(cvv) && parts.length == 2
                && ImageLoader.isExpiryValid(parts[0], parts[1]) && isValidPhone(phone);
    }

    public static String getCallUrl(TranOdr odr) {
        return odr == null ? null : odr.getCallbackUrl();
    }
}
