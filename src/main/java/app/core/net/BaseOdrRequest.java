package app.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import app.tran.R;
import app.tran.TranSdk;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One call to the payment server: host + path with the params (query for GET, form for POST),
 * the reply parsed by Gson into responseType() and handed to the params' callback on the main
 * thread. The hosts are the app's settings pay_host_debug and pay_host_release.
 */
public abstract class BaseOdrRequest {
    /**
     * Read when the class loads, so TranSdk's context must be set before any request class is
     * first used.
     */
    public static final String DEBUG_HOST = TranSdk.getContext().getString(R.string.pay_host_debug);
    public static final String RELEASE_HOST = TranSdk.getContext().getString(R.string.pay_host_release);
    public static final String ODR_PATH = "/pay/order";
    public static final String TRAN_CONFIG_PATH = "/pay/config";
    public static final String RESULT_PATH = "/pay/result";
    public static final String CARD_LIST_PATH = "/pay/card/list";
    public static final String CARD_DELETE_PATH = "/pay/card/delete";
    public static final String WALTS_LIST_PATH = "/pay/walts/list";
    public static final int MODE_POST = 0;
    public static final int MODE_GET = 1;

    /**
     * Requests block on the network, so each call in flight gets its own pooled thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Both outcomes are posted here so callbacks can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final OdrRequestParams params;
    protected final String api;
    // 1 marks every reply as ok (status 1).
    public int type;

    public BaseOdrRequest(Context context, OdrRequestParams params, String api) {
        this.context = context;
        this.params = params;
        this.api = api;
    }

    // The class Gson fills from the reply.
    protected abstract Class<?> responseType();

    /**
     * At most one of onSuccess or onFailure is posted, and only when the params carry a callback.
     * fromCache is always false.
     */
    public void execute() {
        EXECUTOR.execute(() -> {
            Callback callback = params.getCallback();
            try {
                // Any exception goes to onFailure, including a bad URL or a non-2xx status.
                Object response = request(api);
                if (callback != null)
                    MAIN.post(() -> callback.onSuccess(response, api, false));
            } catch (Exception e) {
                if (callback != null)
                    MAIN.post(() -> callback.onFailure(e, api));
            }
        });
    }

    protected Object request(String tag) throws IOException {
        // host + path must form an absolute http(s) URL, or HttpUrl.get throws.
        HttpUrl url = HttpUrl.get(params.getHost() + params.getPath());
        Request.Builder builder = new Request.Builder();
        Map<String, String> map = params.getParams();
        if (params.getMode() == MODE_GET) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if (map != null)
                for (Map.Entry<String, String> e : map.entrySet())
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            builder.url(urlBuilder.build()).get();
        } else {
            // Null values are left out because FormBody.Builder.add does not accept null.
            FormBody.Builder form = new FormBody.Builder();
            if (map != null)
                for (Map.Entry<String, String> e : map.entrySet())
                    if (e.getValue() != null)
                        form.add(e.getKey(), e.getValue());
            builder.url(url).post(form.build());
        }
        // The uid header is sent only when a uid is set.
        if (params.getUid() != null)
            builder.header("uid", params.getUid());
        // try-with-resources closes the response and its body on every path.
        try (Response response = HttpClientHolder.INSTANCE.getHttpClient().newCall(builder.build()).execute()) {
            // A non-2xx reply is not parsed and goes to onFailure as an IOException.
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code());
            return parseResponse(response.body().string());
        }
    }

    // null when the reply does not parse.
    protected Object parseResponse(String body) {
        try {
            // A new Gson per call. An empty body also gives null, which reaches onSuccess as a
            // null response.
            return new Gson().fromJson(body, responseType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
