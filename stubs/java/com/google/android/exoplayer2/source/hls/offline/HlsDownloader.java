/*
 * Stand-in for ExoPlayer 2.7 (not served here), with the members the app calls. The download side
 * works for real: data sources read over HTTP and through a cache folder. The player is plain.
 */
package com.google.android.exoplayer2.source.hls.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Downloads an HLS media playlist and every segment it lists into the cache. */
public final class HlsDownloader implements Downloader {
    private final Uri playlistUri;
    private final DownloaderConstructorHelper constructorHelper;

    public HlsDownloader(Uri playlistUri, DownloaderConstructorHelper constructorHelper) {
        this.playlistUri = playlistUri;
        this.constructorHelper = constructorHelper;
    }

    @Override
    public void download(ProgressListener listener) throws InterruptedException, IOException {
        DataSource source = constructorHelper.buildCacheDataSource();
        String playlist = new String(load(source, playlistUri), StandardCharsets.UTF_8);
        List<Uri> segments = new ArrayList<>();
        // Every non-blank line not starting with # counts as a segment, with none of ExoPlayer's
        // playlist parsing. So a master playlist's variant playlists are stored as plain files
        // rather than followed to their segments.
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                segments.add(Uri.parse(URI.create(playlistUri.toString()).resolve(line).toString()));
            }
        }
        long bytes = 0;
        listener.onDownloadProgress(this, segments.isEmpty() ? 100 : 0, bytes);
        for (int i = 0; i < segments.size(); i++) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            bytes += load(source, segments.get(i)).length;
            listener.onDownloadProgress(this, 100f * (i + 1) / segments.size(), bytes);
        }
    }

    private static byte[] load(DataSource source, Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.open(new DataSpec(uri));
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = source.read(buffer, 0, buffer.length)) != DataSource.RESULT_END_OF_INPUT) {
                out.write(buffer, 0, read);
            }
        } finally {
            source.close();
        }
        return out.toByteArray();
    }
}
