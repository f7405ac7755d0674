/*
 * Stand-in for ExoPlayer 2.7 (not served here), with the members the app calls. The download side
 * works for real: data sources read over HTTP and through a cache folder. The player is plain.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a uri from the cache, keyed by the uri; data not yet cached is first read whole from the
 * upstream source into the cache.
 */
public final class CacheDataSource implements DataSource {
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    private final Cache cache;
    private final DataSource upstream;
    private InputStream input;
    private Uri uri;

    public CacheDataSource(Cache cache, DataSource upstream, int flags) {
        this.cache = cache;
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        File file = cache.getFile(uri.toString());
        if (!file.exists()) {
            File part = new File(file.getPath() + ".part");
            upstream.open(dataSpec);
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = upstream.read(buffer, 0, buffer.length)) != RESULT_END_OF_INPUT) {
                    out.write(buffer, 0, read);
                }
            } finally {
                upstream.close();
            }
            // An upstream that is itself a cache over the same folder may have stored it already.
            if (file.exists() || !part.renameTo(file)) {
                part.delete();
            }
        }
        input = new FileInputStream(file);
        return file.length();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return input.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }
}
