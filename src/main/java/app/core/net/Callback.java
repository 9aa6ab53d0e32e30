package app.core.net;

/**
 * Result of a request, delivered on the main thread: onSuccess with the parsed response (null if
 * it could not be parsed), or onFailure on a network error. Implement either pair of names.
 */
public interface Callback {
    /**
     * Overriding onSuccess replaces the forward to onResult, and likewise onFailure with onError.
     */
    default void onSuccess(Object response, Object tag, boolean fromCache) {
        onResult(response, tag, fromCache);
    }

    default void onFailure(Exception e, Object tag) {
        onError(e, tag);
    }

    default void onResult(Object response, Object tag, boolean fromCache) {
    }

    default void onError(Exception e, Object tag) {
    }
}
