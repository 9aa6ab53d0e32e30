package app.testing;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** Starts a server stand-in of stubs/server on its settings port, once per test run. */
public final class StandIns {

    public static final String PAY = "http://127.0.0.1:18090";

    public static void pay() throws Exception {
        start("PayServer", PAY);
    }

    /** GETs a path of a stand-in (its test calls) and returns the status code. */
    public static int get(String base, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    private static synchronized void start(String name, String base) throws Exception {
        if (answers(base)) return;
        new File("target").mkdirs();
        // Runs the stub source directly with java, passing the port; its output and errors go to
        // target/<name>.log.
        Process p = new ProcessBuilder("java", "stubs/server/" + name + ".java", base.substring(base.lastIndexOf(':') + 1))
                .redirectOutput(new File("target", name + ".log")).redirectErrorStream(true).start();
        // The started process is destroyed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        for (int i = 0; i < 300 && !answers(base); i++) Thread.sleep(100);
    }

    private static boolean answers(String base) {
        try {
            get(base, "/");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
