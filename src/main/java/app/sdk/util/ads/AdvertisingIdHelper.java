package app.sdk.util.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id through Google Play services; "" when they are missing or fail.
 * It waits for the service, so it must not run on the main thread.
 */
public class AdvertisingIdHelper {

    public static String getGaid(Context context) {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            // A null id is mapped to "" so callers see one empty value for every failure.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
