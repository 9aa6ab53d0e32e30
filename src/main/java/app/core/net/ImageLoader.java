package app.core.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvero.yapsdk.yap.model.TranOdr;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import app.tran.R;

/**
 * Loads list icons from their URL, and holds the card form's field checks and title helpers.
 */
public class ImageLoader {

    /**
     * Shows the placeholder, then the downloaded icon if the view's list tag is still the one it
     * had when the load began (a recycled row keeps its new icon).
     */
    public static void load(ImageView view, String uri, int placeholder) {
        // The placeholder is set first so a recycled view never shows the previous row's icon
        // while loading.
        view.setImageResource(placeholder);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Compared by identity later, so a rebound row needs a new tag object for the stale load
        // to be dropped.
        final Object tag = view.getTag(R.id.tag_list_icon);
        // Runs on the shared AsyncTask pool. Any download or decode failure leaves the placeholder
        // in place.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(uri).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            final Bitmap result = bitmap;
            if (result != null) {
                // The bitmap is set on the UI thread, and only if the row has not been rebound
                // meanwhile.
                view.post(() -> {
                    if (view.getTag(R.id.tag_list_icon) == tag) {
                        view.setImageBitmap(result);
                    }
                });
            }
        });
    }

    public static String getPhone(TranOdr odr) {
        return odr == null ? null : odr.getPhoneNumber();
    }

    public static void restoreTitle(View field, TextView title, int res) {
        if (title != null) {
            title.setText(res);
        }
    }

    // An empty field shows its plain title; a filled one the error title when it is invalid.
    public static void showValidation(View field, String text, TextView title, int okRes, int errRes, boolean valid) {
        if (title != null) {
            // For example, empty text with valid false still shows okRes.
            title.setText(TextUtils.isEmpty(text) || valid ? okRes : errRes);
        }
    }

    // 12 to 19 digits passing the Luhn check.
    public static boolean isCardNumberValid(String number) {
        // Digits only, so spaces or dashes make the number invalid and must be stripped first.
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            // Counts from the rightmost digit and doubles every second one. For 4111111111111111,
            // the undoubled ones give 8 and the doubled give 14 + 8, totalling 30, which is valid.
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                // For example, 7 doubles to 14 and counts as 5.
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    // Month 1-12 and a two or four digit year, not before the current month.
    public static boolean isExpiryValid(String month, String year) {
        if (month == null || year == null || !month.matches("\\d{1,2}") || !year.matches("\\d{2}|\\d{4}")) {
            return false;
        }
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        // A two-digit year gets 2000 added, so 05 is read as 2005.
        if (y < 100) {
            y += 2000;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence +1. The current month itself still counts as valid.
        return m >= 1 && m <= 12 && (y > thisYear || (y == thisYear && m >= now.get(Calendar.MONTH) + 1));
    }

    public static boolean isCvvValid(String cvv) {
        // 3 or 4 digits for any card, not tied to the card type.
        return cvv != null && cvv.matches("\\d{3,4}");
    }
}
