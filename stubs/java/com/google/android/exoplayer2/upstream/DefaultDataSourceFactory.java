/*
 * Stand-in for ExoPlayer 2.7 (not served here), with the members the app calls. The download side
 * works for real: data sources read over HTTP and through a cache folder. The player is plain.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Hands every source on to its HTTP factory: the app reads only http(s) uris. */
public class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this(context, null, new DefaultHttpDataSourceFactory(userAgent, null));
    }

    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return baseDataSourceFactory.createDataSource();
    }
}
