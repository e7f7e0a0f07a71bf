// Stand-in for ExoPlayer 2's DefaultDataSource, which no registry serves: it reads http(s) and file
// urls with HttpURLConnection / URLConnection, asking http for the spec's byte range.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultDataSource implements HttpDataSource {
    private final String userAgent;
    private final boolean allowCrossProtocolRedirects;
    private URLConnection connection;
    private InputStream input;

    /**
     * listener: ExoPlayer's TransferListener, which this stand-in does not report to.
     */
    public DefaultDataSource(Context context, Object listener, String userAgent, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Only uris that java.net.URL can open are read; ExoPlayer's DefaultDataSource also reads
        // asset and content uris.
        connection = new URL(dataSpec.uri.toString()).openConnection();
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) connection;
            // HttpURLConnection never follows a redirect between http and https, so true allows
            // only same-protocol redirects and false blocks all of them; ExoPlayer follows
            // same-protocol redirects either way.
            http.setInstanceFollowRedirects(allowCrossProtocolRedirects);
            http.setRequestProperty("User-Agent", userAgent);
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length > 0) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            http.setRequestProperty("Range", range);
            int code = http.getResponseCode();
            if (code < 200 || code > 299) {
                http.disconnect();
                throw new InvalidResponseCodeException(code, dataSpec);
            }
            input = http.getInputStream();
            // A server that ignores the range sends the whole resource: skip to the position.
            if (code == 200 && dataSpec.position > 0) {
                input.skip(dataSpec.position);
            }
        } else {
            input = connection.getInputStream();
            input.skip(dataSpec.position);
        }
        return dataSpec.length > 0 ? dataSpec.length : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return input.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
        connection = null;
    }
}
