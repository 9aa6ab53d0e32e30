package org.cocos2dx.javascript.download;

public interface DownloadListener {
    /**
     * Every call carries the url, so one listener can tell several downloads apart.
     */
    void onProgress(String url, int bytesDownloaded, int bytesTotal);

    void onDownloadSuccess(String url, String destFileAbsPath);

    void onDownloadFailed(String url, String destFileAbsPath);
}
