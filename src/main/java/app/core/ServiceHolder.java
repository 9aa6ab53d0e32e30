package app.core;

import sdk.tran.core.TranServiceApi;

/**
 * Holds the service instance; getService returns null until it is assigned.
 */
public class ServiceHolder {
    public TranServiceApi service;
    public TranServiceApi getService() {
        return service;
    }
}
