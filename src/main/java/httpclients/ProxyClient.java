package httpclients;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The playback HTTP client of NetworkModule, as an OkHttp call factory.
 */
public final class ProxyClient implements Call.Factory {
    private final OkHttpClient client;

    public ProxyClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
