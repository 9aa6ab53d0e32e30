// Part of the engine stand-in's Android host: a stand-in for the device's download manager, which
// Robolectric only records. Services are bound for real (the app's DownloadService is created and
// bound); run() fetches each recorded request's URL over HTTP to its destination, records its size
// and the bytes fetched, marks it successful (failed on an HTTP error) and broadcasts
// ACTION_DOWNLOAD_COMPLETE, as the device does. Its cursor answers the sizes as ints too, as the
// device's does (Robolectric's answers only the status): tests and the start use it through
// @Config(shadows = DeviceDownloads.Manager.class).
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DeviceDownloads {

    @Implements(DownloadManager.class)
    public static class Manager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    static {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    public static void run() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor rows = manager.query(new DownloadManager.Query())) {
            while (rows.moveToNext()) {
                long id = rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_ID));
                ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
                if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL
                        || request.getStatus() == DownloadManager.STATUS_FAILED) continue;
                request.setStatus(fetch(request) ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean fetch(ShadowDownloadManager.ShadowRequest request) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            if (http.getResponseCode() >= 400) return false;
            request.setTotalSize(http.getContentLengthLong());
            try (InputStream in = http.getInputStream()) {
                request.setBytesSoFar(Files.copy(in, new File(request.getDestination().getPath()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
