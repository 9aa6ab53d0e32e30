/*
 * Mutable holder exposing one TranCallback through a public field and getter.
 */
package app.core;

import tran.sdk.api.TranCallback;

public class ServiceHolder {
    public TranCallback service;
    public TranCallback getService() {
        return service;
    }
}
