package com.nhn.ypyae.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.nhn.ypyae.App;
import com.nhn.ypyae.NotiProgress;
import com.nhn.ypyae.R;
import com.nhn.ypyae.model.LocalData;

import java.io.File;
import java.io.IOException;

/**
 * Started service that downloads one HLS stream per start into a per-video cache directory,
 * broadcasting progress under PROGRESS_ACTION and mirroring it in a notification.
 */
public class DownloadService extends Service {

    public static Context mContext;
    private int videoId;
    private String downloadContent;
    private String dataUrl;
    public static final String PROGRESS_ACTION = "progress_update";
    private boolean running;
    private NotiProgress notiProgress;

    public DownloadService(){
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so the static context points at this service as soon as it
        // exists.
        mContext = this;
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The listener posts progress only while this is true; onDestroy clears it so the download
        // thread stops reporting.
        running = true;
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the service after its process died with a null intent: nothing to
        // download then.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A start with no local_data extra makes localData null and the next line throws.
        LocalData localData = intent.getParcelableExtra(getString(R.string.local_data));

        this.dataUrl = App.getULink(localData.getLnk());
        this.videoId = localData.getDtId();
        this.downloadContent = localData.getContent();

        // Each start command spawns a new thread, which copies the fields as they are now, so two
        // starts in quick succession download each their own video.
        LocalDataThread localDataThread = new LocalDataThread(startId);
        new NotiProgress(this, downloadContent);
        localDataThread.start();

        // The default return value lets the system restart the service, which calls onStartCommand
        // again.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //calls when orientation changes
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /** The video of the latest start, the one being downloaded. */
    public int getVideoId() {
        return videoId;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs the blocking HLS download off the main thread with the service fields as they were at
     * construction; it stops only its own start of the service.
     */
    private class LocalDataThread extends Thread {
        private final int videoId = DownloadService.this.videoId;
        private final String downloadContent = DownloadService.this.downloadContent;
        private final String dataUrl = DownloadService.this.dataUrl;
        private final int startId;

        LocalDataThread(int startId) {
            this.startId = startId;
        }

        @Override
        public void run(){

            File path = ((App)getApplication()).getDownloadFile(String.valueOf(videoId));

            // NoOpCacheEvictor never removes segments, so the directory keeps the whole stream for
            // offline playback.
            SimpleCache cache = new SimpleCache(path, new NoOpCacheEvictor());
            String userAgent = App.getPlayerCode();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), userAgent);
            // FLAG_IGNORE_CACHE_ON_ERROR makes a failed cache read fall back to the network
            // instead of failing the download.
            CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, dataSourceFactory, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

            HlsDownloader hlsDownloader = new HlsDownloader(Uri.parse(dataUrl), new DownloaderConstructorHelper(cache, cacheDataSourceFactory));

            try {
                hlsDownloader.download(new Downloader.ProgressListener() {
                    @Override
                    public void onDownloadProgress(Downloader downloader, float downloadPercentage, long downloadedBytes) {

                        // Once the service is destroyed, the next progress callback removes the
                        // notification and stops the service again.
                        if(running){
                            Intent updateProgressIntent = new Intent();
                            updateProgressIntent.setAction(PROGRESS_ACTION);
                            updateProgressIntent.putExtra(getString(R.string.local_data_process), Math.round(downloadPercentage));
                            updateProgressIntent.putExtra(getString(R.string.video_id), videoId);
                            sendBroadcast(updateProgressIntent);
                            NotiProgress.updateNotification(String.valueOf(Math.round(downloadPercentage)), downloadContent, "YarPyae");

                            // Rounding means any value from 99.5 upward counts as finished, e.g.
                            // 99.6 rounds to 100.
                            if(Math.round(downloadPercentage) == 100){
                                NotiProgress.deleteNotification();
                                stopSelf(startId);
                            }
                        }else {
                            NotiProgress.deleteNotification();
                            stopSelf();
                        }
                    }
                });
            } catch (IOException | InterruptedException e) {
                // A failed or interrupted download removes its notification and stops its start of
                // the service, so the user can start it again.
                e.printStackTrace();
                NotiProgress.deleteNotification();
                stopSelf(startId);
            } finally {
                cache.release();
            }
        }
    }
}
