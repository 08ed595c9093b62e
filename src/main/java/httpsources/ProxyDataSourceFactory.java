/*
 * createDataSource builds a new HTTP source for each call. That source sends requests through
 * ProxyClient with the user agent and a Range header. When the public cache field is set, the
 * source is wrapped in a CacheDataSource. Each source follows ExoPlayer's open, read and close
 * order and reports transfer events to the listener.
 */
package httpsources;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.io.IOException;
import java.io.InputStream;

import httpclients.ProxyClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Media data sources of accelerated playback: HTTP through the playback client (ranges as Range
 * headers), read through cache when one is set.
 */
public final class ProxyDataSourceFactory implements DataSource.Factory {
    public Cache cache;
    private final ProxyClient client;
    private final String userAgent;
    private final TransferListener listener;

    public ProxyDataSourceFactory(ProxyClient client, String userAgent, TransferListener listener) {
        this.client = client;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        ClientDataSource upstream = new ClientDataSource(client, userAgent);
        // The listener is attached to the network source, so bytes served from the cache are not
        // reported to it.
        if (listener != null) upstream.addTransferListener(listener);
        return cache == null ? upstream : new CacheDataSource(cache, upstream);
    }

    private static final class ClientDataSource extends BaseDataSource {
        private final ProxyClient client;
        private final String userAgent;
        private Response response;
        private InputStream stream;
        private DataSpec opened;

        ClientDataSource(ProxyClient client, String userAgent) {
            // The true argument marks the source as a network source for transfer listeners.
            super(true);
            this.client = client;
            this.userAgent = userAgent;
        }

        @Override
        public long open(DataSpec spec) throws IOException {
            transferInitializing(spec);
            Request.Builder request = new Request.Builder().url(spec.uri.toString()).header("User-Agent", userAgent);
            // Position 100 with length 50 gives "bytes=100-149". Position 100 with an unset length
            // gives "bytes=100-". Position 0 with an unset length sends no Range header.
            if (spec.position != 0 || spec.length != C.LENGTH_UNSET) {
                request.header("Range", "bytes=" + spec.position + "-"
                        + (spec.length == C.LENGTH_UNSET ? "" : String.valueOf(spec.position + spec.length - 1)));
            }
            response = client.newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                int code = response.code();
                // Closing here releases the response. Because opened is still null at this point,
                // no transferEnded is sent for a transfer that never started.
                close();
                throw new IOException("HTTP " + code + " for " + spec.uri);
            }
            stream = response.body().byteStream();
            long length = response.body().contentLength();
            // A 200 response means the server sent the whole file and ignored the range, so the
            // stream skips to the requested position. For example, a length of 1000 at position
            // 100 becomes 900.
            if (response.code() == 200 && spec.position != 0) {
                stream.skip(spec.position);
                if (length >= 0) length -= spec.position;
            }
            opened = spec;
            transferStarted(spec);
            // The requested length is preferred, then the server's remaining length, and otherwise
            // the length is reported as unknown.
            return spec.length != C.LENGTH_UNSET ? spec.length : length >= 0 ? length : C.LENGTH_UNSET;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) return 0;
            int read = stream.read(buffer, offset, length);
            // The stream's -1 is translated into ExoPlayer's end-of-input result.
            if (read == -1) return C.RESULT_END_OF_INPUT;
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public void close() {
            if (response != null) response.close();
            response = null;
            stream = null;
            // Clearing opened makes a repeated close end the transfer only once, and only after
            // transferStarted has been sent.
            if (opened != null) {
                opened = null;
                transferEnded();
            }
        }
    }
}
