/*
 * Stand-in for ExoPlayer 2.7 (not served here), with the members the app calls. The download side
 * works for real: data sources read over HTTP and through a cache folder. The player is plain.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements HttpDataSource {
    private final String userAgent;
    private HttpURLConnection connection;
    private InputStream input;
    private Uri uri;

    public DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            close();
            throw new IOException("Response code " + code + " for " + uri);
        }
        input = connection.getInputStream();
        return connection.getContentLengthLong();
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
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
