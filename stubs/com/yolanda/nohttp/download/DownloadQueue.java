/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: the app only creates and holds a download queue. */
package com.yolanda.nohttp.download;

public class DownloadQueue {

    public DownloadQueue(int threadPoolSize) {
    }
}
