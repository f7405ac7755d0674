/*
 * Stand-in for ExoPlayer 2.7 (not served here), with the members the app calls. The download side
 * works for real: data sources read over HTTP and through a cache folder. The player is plain.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

public final class DownloaderConstructorHelper {
    private final Cache cache;
    private final DataSource.Factory upstreamDataSourceFactory;

    public DownloaderConstructorHelper(Cache cache, DataSource.Factory upstreamDataSourceFactory) {
        this.cache = cache;
        this.upstreamDataSourceFactory = upstreamDataSourceFactory;
    }

    /** A source that stores what it reads in the cache. */
    public CacheDataSource buildCacheDataSource() {
        return new CacheDataSource(cache, upstreamDataSourceFactory.createDataSource(), 0);
    }
}
