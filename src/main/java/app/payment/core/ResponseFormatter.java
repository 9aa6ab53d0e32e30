package app.payment.core;

import com.google.gson.Gson;

/**
 * A response as JSON, for the log.
 */
public class ResponseFormatter {
    /**
     * A null response gives "null".
     */
    public static String format(Object response) {
        return new Gson().toJson(response);
    }
}
