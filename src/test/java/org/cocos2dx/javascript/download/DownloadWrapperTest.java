package org.cocos2dx.javascript.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanrilin.fff.FFWrapper;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.DeviceDownloads;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.testing.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDownloads.Manager.class)
public class DownloadWrapperTest {
    private static final byte[] APK = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private static HttpServer server;
    private static String base;
    /**
     * The server thread increments fetched and the test thread reads it, so it is volatile.
     */
    private static volatile int fetched;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reports below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/game.apk");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
            if (found) {
                // Only served APKs are counted, so the count shows whether a repeat download
                // fetched again.
                fetched++;
                exchange.getResponseBody().write(APK);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadFailsThenStartsAgainAndSucceeds() throws Exception {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DeviceDownloads.run(); // the device's download manager from here on
        FFWrapper.setInitSuccess();
        String dir = DownloadWrapper.getDownloadDirAbsPath();
        String dest = dir + "/game.apk";

        // missing.apk gets a 404, which must end in a failed event.
        DownloadWrapper.download("Game", base + "/missing.apk", dir + "/missing.tmp", dest);
        JSONObject failed = await("FFEvent.OnDownloadFailed");
        assertEquals(base + "/missing.apk", failed.getString("download_url"));
        assertEquals(dest, failed.getString("dest_file_abs_path"));
        // A failed download does not create the destination file.
        assertFalse(new File(dest).exists());

        // The failed download released the service, so this one is enqueued afresh.
        DownloadWrapper.download("Game", base + "/game.apk", dir + "/game.tmp", dest);
        JSONObject progress = await("FFEvent.OnDownloading");
        // The progress event carries the full size both times, 9/9 for "apk bytes".
        assertEquals(base + "/game.apk " + APK.length + "/" + APK.length, progress.getString("download_url") + " "
                + progress.getInt("downloaded_bytes") + "/" + progress.getInt("total_bytes"));
        assertEquals(dest, await("FFEvent.OnDownloadSuccess").getString("dest_file_abs_path"));
        assertArrayEquals(APK, Files.readAllBytes(new File(dest).toPath()));
        assertTrue(DownloadWrapper.isDownloadSuccess(base + "/game.apk", dest));
        // Success is tied to the URL as well as the file; the same file under another URL does not
        // count.
        assertFalse(DownloadWrapper.isDownloadSuccess(base + "/other.apk", dest));

        // A finished download is reported at once, without fetching again.
        DownloadWrapper.download("Game", base + "/game.apk", dir + "/game.tmp", dest);
        assertEquals(dest, await("FFEvent.OnDownloadSuccess").getString("dest_file_abs_path"));
        // Two success events but one fetch: the second download was answered from the finished
        // file.
        assertEquals(1, fetched);

        DownloadWrapper.installApk(dest);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent uses the file provider's content URI, not a file path.
        assertEquals("content://com.lanrilin.fff.fileprovider/external_files/game.apk", install.getData().toString());
        assertTrue(DownloadWrapper.openGpDetailPage("com.example.game"));
        assertEquals("market://details?id=com.example.game",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void progressPollingEndsWithTheDownloadOrTheService() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup();
        DeviceDownloads.run();
        List<String> heard = new CopyOnWriteArrayList<>();
        DownloadListener listener = new DownloadListener() {
            public void onProgress(String url, int done, int total) { heard.add("progress"); }
            public void onDownloadSuccess(String url, String dest) { heard.add("success"); }
            public void onDownloadFailed(String url, String dest) { heard.add("failed"); }
        };
        Uri table = Uri.parse("content://downloads/my_downloads");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // The table changes once more after the download has ended and closed the progress poll.
        service(base + "/missing.apk", listener);
        // Running the manager lets the 404 download fail before the table changes again.
        DeviceDownloads.run();
        resolver.notifyChange(table, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure is heard, so the poll sent nothing after the download ended.
        assertEquals("[failed]", heard.toString());

        // The service goes before its download ends: its poll goes with it.
        ServiceController<DownloadService> service = service(base + "/game.apk", listener);
        resolver.notifyChange(table, null);
        // Progress is heard before the service is torn down, so the poll was running.
        Screens.await(() -> heard.contains("progress") ? true : null);
        service.unbind().destroy();
        heard.clear();
        // The wait gives any poll still running time to fire before the check.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is heard after the service is destroyed.
        assertEquals("[]", heard.toString());
    }

    private static ServiceController<DownloadService> service(String url, DownloadListener listener) {
        String dir = DownloadWrapper.getDownloadDirAbsPath();
        Intent intent = new Intent().putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, url)
                .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH, dir + "/game.apk")
                .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH, dir + "/game.tmp");
        // The listener is set on the bound service that the test goes on to destroy.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, intent).create().bind();
        service.get().setDownloadListener(listener);
        return service;
    }

    /** Serves downloads until an event of that name reaches JS; returns its data, forgets earlier events. */
    private static JSONObject await(String event) throws Exception {
        // Scripts look like JsApi.onEvent("Name", {...}); and the substring drops the prefix and
        // the final two characters ");".
        String prefix = "JsApi.onEvent(\"" + event + "\", ";
        // The wait lasts at most 100 rounds of 20 ms sleep plus the download runs.
        for (int i = 0; i < 100; i++) {
            DeviceDownloads.run();
            for (String script : Cocos2dxJavascriptJavaBridge.evaluated) {
                // Each seen script is removed, so a later await sees only newer events.
                Cocos2dxJavascriptJavaBridge.evaluated.remove(script);
                if (script.startsWith(prefix)) return new JSONObject(script.substring(prefix.length(), script.length() - 2));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + event);
    }
}
