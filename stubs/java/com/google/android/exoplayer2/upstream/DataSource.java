/*
 * Stand-in for ExoPlayer 2.7 (not served here), with the members the app calls. The download side
 * works for real: data sources read over HTTP and through a cache folder. The player is plain.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Returned by read at the end of the data. */
    int RESULT_END_OF_INPUT = -1;

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the data and returns its length, or -1 when it is not known. */
    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
