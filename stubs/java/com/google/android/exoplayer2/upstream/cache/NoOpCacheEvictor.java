/*
 * Stand-in for ExoPlayer 2.7 (not served here), with the members the app calls. The download side
 * works for real: data sources read over HTTP and through a cache folder. The player is plain.
 */
package com.google.android.exoplayer2.upstream.cache;

/** Never removes anything from the cache. */
public final class NoOpCacheEvictor implements CacheEvictor {
}
