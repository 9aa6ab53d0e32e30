package app.core.net;

import java.util.Map;

/**
 * What a request sends: host + path, the user id, the parameters and GET or POST.
 */
public class OdrRequestParams {
    /**
     * Defaults are the release host and POST. Callers that follow debug mode must set the host
     * themselves.
     */
    private String host = BaseOdrRequest.RELEASE_HOST;
    private String path;
    private String uid;
    private Callback callback;
    /**
     * Sent in the map's iteration order, so a sorted map fixes the parameter order.
     */
    private Map<String, String> params;
    private int mode = BaseOdrRequest.MODE_POST;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Invoked on the main thread.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
