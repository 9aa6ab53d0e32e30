package jsbridge

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket

/** The resource server stand-in (stubs/server/ResourceServer.java) on the settings' port, and polling. */
object StandIn {
    const val HOST = "http://127.0.0.1:18091"
    private var server: Process? = null

    fun start() {
        // The server's output and errors go to the log file that awaitIndex counts GETs in.
        server = ProcessBuilder("java", "stubs/server/ResourceServer.java", "18091")
            .redirectOutput(java.io.File("target/ResourceServer.log")).redirectErrorStream(true).start()
        // Startup may take up to 30 s, and the check fails at once if the process dies.
        val end = System.currentTimeMillis() + 30_000
        // A successful connect and close shows the port is accepting.
        while (runCatching { Socket("127.0.0.1", 18091).close() }.isFailure) {
            check(System.currentTimeMillis() < end && server!!.isAlive) { "resource server did not start" }
            Thread.sleep(50)
        }
    }

    fun stop() {
        server?.run { destroy(); waitFor() }
    }

    /** Runs posted main-thread work until the condition holds (background work runs on its own). */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs posted main-thread tasks, and background threads make progress during
            // the sleep.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Waits until the server has answered `downloads` GETs of path (its log), no DownloadIndexJob
     * is still writing one, and index holds the page the server serves for path.
     */
    fun awaitIndex(index: File, path: String, downloads: Int) {
        // The expected page is the served file with ${BASE} replaced by HOST.
        val page = File("stubs/server/files$path.html").readText().replace("\${BASE}", HOST)
        await {
            // "GET $path " ends in a space, so a longer path that starts with path is not counted.
            File("target/ResourceServer.log").readLines().count { it.startsWith("GET $path ") } == downloads
                    && Thread.getAllStackTraces().values.none { stack -> stack.any { it.className == DownloadIndexJob::class.java.name } }
                    && index.readText() == page
        }
    }
}
