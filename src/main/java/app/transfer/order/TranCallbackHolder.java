package app.transfer.order;

/**
 * Holds one callback reference.
 */
public class TranCallbackHolder {

    public TranCallback callback;

    // Returns the given flag unchanged
    public static boolean resolve(TranCallbackHolder ctx, boolean isId) {
        return isId;
    }
}
