package app.core;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.network.response.ConfigResponse;

import sdk.tran.core.TranManager;

import java.lang.ref.WeakReference;

/**
 * Carries the state for one tran query: the manager, a weak context reference, the order, the tran
 * type, the config and the request code.
 */
public class TranQueryContext implements TranQueryCallback {
    public final TranManager host;
    public final WeakReference contextRef;
    public final TranOdr odr;
    public final String tranType;
    public final ConfigResponse config;
    public final int requestCode;

    public TranQueryContext(TranManager host, WeakReference contextRef, TranOdr order, String tranType, ConfigResponse config, int requestCode) {
        this.host = host;
        this.contextRef = contextRef;
        this.odr = order;
        this.tranType = tranType;
        this.config = config;
        this.requestCode = requestCode;
    }
}
