/*
 * Static bridge between the JavaScript layer and DownloadService. download first checks whether
 * the system already finished this URL and the destination file exists. If not, it binds
 * DownloadService with the parameters as intent extras. After connecting, a shared listener is
 * handed to the service; it turns progress, success and failure into FFEvent callbacks to JS and
 * unbinds on success or failure. Other helpers query DownloadManager by URL, return the external
 * files directory, and pass APK install and store-page requests to AppStoreHelper.
 */
package org.cocos2dx.javascript.download;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;

import app.base.util.AppStoreHelper;

import java.io.File;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.BaseApplication;
import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;

public class DownloadWrapper {
    /**
     * Set from bindService's result and cleared by the listener on success or failure, so
     * unbindService runs at most once per successful bind.
     */
    private static boolean mIsBindService;

    /**
     * One listener shared by every download. Each event carries the URL so the JS side can tell
     * downloads apart.
     */
    private static DownloadListener sDownloadListener = new DownloadListener() {
        @Override
        public void onProgress(String url, int bytes_downloaded, int bytes_total) {
            JsApi.callBackEvent(
                    "FFEvent.OnDownloading",
                    new Json.ObjectBuilder()
                            .put("download_url", url)
                            .put("downloaded_bytes", bytes_downloaded)
                            .put("total_bytes", bytes_total)
                            .build()
            );
        }

        @Override
        public void onDownloadSuccess(String url, String destFileAbsPath) {
            // Unbinding lets the auto-created service be destroyed, which runs its cleanup in
            // onDestroy.
            if (mIsBindService) {
                BaseApplication.Instance.unbindService(mServiceConnection);
                mIsBindService = false;
            }
            JsApi.callBackEvent(
                    "FFEvent.OnDownloadSuccess",
                    new Json.ObjectBuilder()
                            .put("download_url", url)
                            .put("dest_file_abs_path", destFileAbsPath)
                            .build()
            );
        }

        @Override
        public void onDownloadFailed(String url, String destFileAbsPath) {
            if (mIsBindService) {
                BaseApplication.Instance.unbindService(mServiceConnection);
                mIsBindService = false;
            }
            JsApi.callBackEvent(
                    "FFEvent.OnDownloadFailed",
                    new Json.ObjectBuilder()
                            .put("download_url", url)
                            .put("dest_file_abs_path", destFileAbsPath)
                            .build()
            );
        }
    };

    /**
     * Its only job is to pass the listener to the service once bound; disconnection leaves
     * mIsBindService unchanged.
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadService service = ((DownloadService.DownloadBinder) iBinder).getService();
            service.setDownloadListener(sDownloadListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Returns an empty string when the app's external files directory is unavailable.
     */
    public static String getDownloadDirAbsPath() {
        File filesDir = BaseActivity.Instance.getExternalFilesDir(null);
        if (filesDir != null) {
            return filesDir.getAbsolutePath();
        }

        return "";
    }

    public static void download(Context context, String title, String url, String cacheFileAbsPath, String destFileAbsPath) {
        // On an earlier finished download, success is reported at once without binding.
        // mIsBindService stays as it was, so nothing is unbound here.
        if (isDownloadSuccess(context, url, destFileAbsPath)) {
            DownloadWrapper.sDownloadListener.onDownloadSuccess(url, destFileAbsPath);
            return;
        }

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, url);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_TITLE, title);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH, destFileAbsPath);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH, cacheFileAbsPath);
        // If bindService returns false, the service is not bound and no events follow for this
        // call.
        mIsBindService = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void download(String title, String url, String cacheFileAbsPath, String destFileAbsPath) {
        download(BaseApplication.Instance, title, url, cacheFileAbsPath, destFileAbsPath);
    }

    public static boolean isDownloading(Context context, String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // The status filter is a bitmask, so ORing the two flags matches pending or running
        // downloads.
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));

                    // Compares the request URI exactly, so the same file under a different query
                    // string does not match.
                    if (uri.equals(url)) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public static boolean isDownloadSuccess(String url, String destFileAbsPath) {
        return isDownloadSuccess(BaseApplication.Instance, url, destFileAbsPath);
    }

    /**
     * Both conditions must hold. The system must have a successful record whose URI equals url,
     * and destFileAbsPath must be an existing regular file. If the earlier copy failed, the system
     * record is successful but the file is missing, so this returns false and download starts
     * again.
     */
    public static boolean isDownloadSuccess(Context context, String url, String destFileAbsPath) {
        boolean inSystemDownload = false;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // 下载完成状态
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));

                    if (uri.equals(url)) {
                        inSystemDownload = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!inSystemDownload) {
            return false;
        }

        // A null destination path always yields false, even for a finished system download.
        if (destFileAbsPath != null) {
            File file = new File(destFileAbsPath);
            return file.exists() && file.isFile();
        }

        return false;
    }

    public static void installApk(String apkAbsPath) {
        AppStoreHelper.installApk(BaseActivity.Instance, apkAbsPath);
    }

    public static boolean openGpDetailPage(String pkgName) {
        return AppStoreHelper.openGpDetailPage(BaseActivity.Instance, pkgName);
    }
}
