package app.pay.core.util;

import app.core.TranQueryCallback;

/** The one slot through which the config callback hands its state to the KYC screen. */
public class ContextHolder {
    /**
     * Static, so it outlives any one screen; readers must handle null.
     */
    public static TranQueryCallback current;
}
