/*
 * Immutable bundle passed as a TranQueryCallback: the service host, a weak activity reference, the
 * order, its tran type, the config response and a request code. Every field is final and is
 * assigned only in the constructor, so one instance describes one query.
 */
package app.core;

import android.app.Activity;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.network.response.ConfigResponse;

import app.tran.TranService;

import java.lang.ref.WeakReference;

public class TranQueryContext implements TranQueryCallback {
    public final TranService host;
    public final WeakReference<Activity> contextRef;
    public final TranOdr odr;
    public final String tranType;
    public final ConfigResponse config;
    public final int requestCode;

    public TranQueryContext(TranService host, WeakReference<Activity> contextRef, TranOdr order, String tranType, ConfigResponse config, int requestCode) {
        this.host = host;
        this.contextRef = contextRef;
        this.odr = order;
        this.tranType = tranType;
        this.config = config;
        this.requestCode = requestCode;
    }
}
