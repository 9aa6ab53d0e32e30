/*
 * Names a transfer plugin and holds its handlers in a map keyed by string.
 */
package app.transfer;

import java.util.HashMap;
import java.util.Map;

/**
 * Transfer plugin with its handlers.
 */
public abstract class TranPlugin {
    public Map<String, TranHandler> plugins = new HashMap<>();

    public abstract String getName();

    public abstract void load();
}
