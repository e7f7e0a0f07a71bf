// Stand-in for ExoPlayer 2's HttpDataSource, which no registry serves: only its error for an answer
// whose status is not 2xx.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {

    /**
     * ExoPlayer's version also carries the response's header fields.
     */
    class InvalidResponseCodeException extends IOException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, DataSpec dataSpec) {
            super("Response code: " + responseCode + " for " + dataSpec.uri);
            this.responseCode = responseCode;
        }
    }
}
