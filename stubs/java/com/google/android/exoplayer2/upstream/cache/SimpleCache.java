/*
 * Stand-in for ExoPlayer 2.7 (not served here), with the members the app calls. The download side
 * works for real: data sources read over HTTP and through a cache folder. The player is plain.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Keeps each key's data as one file in its folder. */
public final class SimpleCache implements Cache {
    private final File cacheDir;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    /** Frees the folder for another cache; this stand-in holds no index or lock to let go of. */
    public void release() {
    }

    @Override
    public File getFile(String key) {
        try {
            return new File(cacheDir, URLEncoder.encode(key, "UTF-8") + ".exo");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
