/*
 * Runs one system DownloadManager download per bind and reports its progress and outcome to a
 * DownloadListener. onBind reads the URL, title, cache path and destination path from intent
 * extras. It enqueues a request that writes into the cache file, then registers a content observer
 * and a completion receiver. The observer's first change starts a once-a-second poll, and its byte
 * counts reach the listener through mDownloadHandler. On the completion broadcast for this
 * download id the poll stops, and a successful file is copied to the destination path off the main
 * thread before success or failure is reported.
 */
package org.cocos2dx.javascript.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.MimeTypeMap;

import app.base.util.FileCopier;
import app.sdk.util.TaskExecutor;
import app.logging.core.Logger;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {

    /**
     * Id returned by enqueue. Both the poll and the completion receiver filter on it, so
     * broadcasts for other downloads are ignored.
     */
    private long mDownloadId;
    private DownloadManager mDownloadManager;
    private ProgressObserver mDownloadObserver;
    private String mDownloadUrl;
    private DownloadListener mDownloadListener;

    // 临时文件路径
    private String mDownloadCacheFilePath;
    // 下载成功后会复制到目标目录
    private String mDownloadDestFilePath;

    private BroadcastReceiver mDownLoadBroadcast;
    public static final String BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH = "download_cache_file_path";
    public static final String BUNDLE_KEY_DOWNLOAD_TITLE = "download_title";
    public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";
    public static final String BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH = "download_file_path";
    private DownloadBinder binder;

    /**
     * Local binder: a client in the same process casts the IBinder returned by onBind to this type
     * and calls getService to reach the service and set its listener.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService(){
            return DownloadService.this;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDownloadListener.onProgress(mDownloadUrl, msg.arg1, msg.arg2);
        }
    };

    private ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture<?> progressTask;

    /**
     * Runs on the scheduler thread. It reads this download's byte counts and posts them to
     * mDownloadHandler, so the listener is called on the handler's thread. Only the first cursor
     * row is read because the loop breaks after one pass. If the query returns no row, both counts
     * stay 0 and a 0/0 progress message is still sent.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mDownloadId);
            Cursor cursor = null;
            int bytes_downloaded = 0, bytes_total = 0;
            try {
                cursor = mDownloadManager.query(query);
                while (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                    bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    bytes_total = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    break;

                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // obtainMessage takes a Message from the shared pool, and each tick sends exactly one.
            Message message = mDownloadHandler.obtainMessage();
            message.arg1 = bytes_downloaded;
            message.arg2 = bytes_total;
            mDownloadHandler.sendMessage(message);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The binding intent configures the whole download. The cache path must be non-null,
        // because it becomes the request's destination file URI.
        String title = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_TITLE);
        mDownloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL);
        mDownloadDestFilePath = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH);
        mDownloadCacheFilePath = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH);

        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The observer is built before it is registered, and its constructor also creates the
        // scheduler that its onChange and close later use.
        mDownloadObserver = new ProgressObserver();
        registerContentObserver();
        registerBroadcast();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
        request.setTitle(title);
        // The system notification stays visible while running and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Guesses the MIME type from the URL's extension. A URL ending in .apk gets the type
        // registered for apk, and an unknown extension gives null.
        request.setMimeType(getMimeFromFileName(mDownloadUrl));
        // DownloadManager writes only into the cache path; the destination path is filled later by
        // a copy after success.
        request.setDestinationUri(Uri.fromFile(new File(mDownloadCacheFilePath)));
        mDownloadId = mDownloadManager.enqueue(request);

        // binder is created in onCreate, which runs before onBind.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        binder = new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are unregistered first, and then close stops the poll and drops queued
        // progress messages, so nothing reaches the listener after destroy.
        unregisterBroadcast();
        unregisterContentObserver();
        close();
    }

    /**
     * Called both on completion and on destroy. The isShutdown check makes the second call skip
     * the shutdown. removeCallbacksAndMessages(null) drops every pending progress message, so a
     * stale count cannot arrive after the final report.
     */
    private void close() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        if (mDownloadHandler != null) {
            mDownloadHandler.removeCallbacksAndMessages(null);
        }
    }

    private String getMimeFromFileName(String fileName) {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        return map.getMimeTypeFromExtension(fileExtension);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mDownLoadBroadcast = new DownloadCompleteReceiver();
        registerReceiver(mDownLoadBroadcast, intentFilter);
    }

    private void registerContentObserver() {
        // Watches the download provider's URI for this app's downloads, without descendants. Any
        // change notified there can start the poll.
        if (mDownloadObserver != null)
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, mDownloadObserver);
    }

    private void unregisterBroadcast() {
        if (mDownLoadBroadcast != null) {
            unregisterReceiver(mDownLoadBroadcast);
            mDownLoadBroadcast = null;
        }
    }

    private void unregisterContentObserver() {
        if (mDownloadObserver != null)
            getContentResolver().unregisterContentObserver(mDownloadObserver);
    }

    /**
     * Content observer whose callbacks run on mDownloadHandler. Only the first onChange schedules
     * the poll, because progressTask is then non-null; later changes do nothing, and once close
     * has shut the scheduler down no task is scheduled.
     */
    private class ProgressObserver extends ContentObserver {
        ProgressObserver() {
            super(mDownloadHandler);
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            if (progressTask == null && !scheduledExecutorService.isShutdown())
                progressTask = scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * 接收下载完成的广播
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        /**
         * Only ACTION_DOWNLOAD_COMPLETE is handled. Notification clicks are registered but fall
         * through with no effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null || intent.getAction() == null)
                return;

            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A missing extra defaults to 0, which matches only if mDownloadId is 0.
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (downloadApkId != mDownloadId) {
                    return;
                }

                // Stops polling before the final report, so a late poll tick cannot follow success
                // or failure.
                close();

                Cursor cursor = null;

                try {
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
                    cursor = mDownloadManager.query(query);

                    while (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        final String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));

                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // Sends one last progress event with the final counts before the file
                            // is copied.
                            mDownloadListener.onProgress(url, bytes_downloaded, bytes_total);

                            final String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            final String path = Uri.parse(uriString).getPath();
                            if (path != null) {
                                // The copy runs on TaskExecutor rather than the receiver's
                                // main-thread callback. Success is reported only after the
                                // destination file has been written, with the destination path.
                                TaskExecutor.EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        File srcFile = new File(path);
                                        if (FileCopier.copy(srcFile, new File(mDownloadDestFilePath))) {
                                            mDownloadListener.onDownloadSuccess(url, mDownloadDestFilePath);
                                        } else {
                                            Logger.error("Download: cp file failed");
                                            mDownloadListener.onDownloadFailed(url, mDownloadDestFilePath);
                                        }
                                    }
                                });
                            } else {
                                Logger.error("Download: download success but file path is empty " + uriString);
                                mDownloadListener.onDownloadFailed(url, mDownloadDestFilePath);
                            }
                        } else {
                            // Any non-successful status is reported as failure, and COLUMN_REASON
                            // is logged as the error code.
                            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                            Logger.error("Download: download http error code " + reason);
                            mDownloadListener.onDownloadFailed(url, mDownloadDestFilePath);
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a missing column, reports failure using the stored
                    // request URL instead of the cursor's URI.
                    mDownloadListener.onDownloadFailed(mDownloadUrl, mDownloadDestFilePath);
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be called before progress or completion arrive, since every callback uses
     * mDownloadListener. DownloadWrapper sets it in onServiceConnected.
     */
    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }
}
