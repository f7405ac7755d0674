/*
 * Stand-in for ExoPlayer 2.7 (not served here), with the members the app calls. The download side
 * works for real: data sources read over HTTP and through a cache folder. The player is plain.
 */
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface Downloader {
    interface ProgressListener {
        void onDownloadProgress(Downloader downloader, float downloadPercentage, long downloadedBytes);
    }

    void download(ProgressListener listener) throws InterruptedException, IOException;
}
