package sdk.yap.core.app.util;

import com.renvero.yapsdk.yap.model.Walts;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallets last fetched, as copies; the list is also the lock for every access.
 */
public class WaltsCache {
    /**
     * Synchronize on this list for every read and write.
     */
    public static final List<Walts> waltsList = new ArrayList<>();
}
