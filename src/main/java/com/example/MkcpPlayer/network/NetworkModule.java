package com.example.MkcpPlayer.network;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.Map;

import httpclients.ProxyClient;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The network module of the player (a Kotlin object in the first commit's other version; here in
 * Java with only what the catch-up page uses): the headers interceptor, which puts the user's
 * identity headers on every player request, and the playback client. The tunnel the module fronts
 * (the Kotlin files, out of the build) is not here, so the client goes straight to the server.
 */
public final class NetworkModule {
    public static final NetworkModule INSTANCE = new NetworkModule();

    private final HeadersInterceptor headersInterceptor = new HeadersInterceptor();
    private ProxyClient playbackProxyClient;

    private NetworkModule() {
    }

    public HeadersInterceptor getHeadersInterceptor() {
        return headersInterceptor;
    }

    public synchronized ProxyClient getPlaybackProxyClient() {
        if (playbackProxyClient == null) {
            playbackProxyClient = new ProxyClient(new OkHttpClient.Builder().addInterceptor(headersInterceptor).build());
        }
        return playbackProxyClient;
    }

    /** Adds the headers it was given (the latest value of each name) to every request. */
    public static final class HeadersInterceptor implements Interceptor {
        private final ArrayMap<String, String> headers = new ArrayMap<>();

        public synchronized void addHeaders(Map<String, String> added) {
            headers.putAll(added);
        }

        public synchronized Map<String, String> getHeaders() {
            return new ArrayMap<>(headers);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            return chain.proceed(request.build());
        }
    }
}
