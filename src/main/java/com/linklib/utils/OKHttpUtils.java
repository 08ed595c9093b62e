package com.linklib.utils;

import android.app.Application;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The shared OkHttp client of the data requests, with blocking calls that return the body text,
 * or null on any failure.
 */
public final class OKHttpUtils {
    private static final String TAG = "OKHttpUtils";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OKHttpUtils INS = new OKHttpUtils();

    private volatile OkHttpClient client = build(Collections.singletonList(Protocol.HTTP_1_1), null);

    public static OKHttpUtils getIns() {
        return INS;
    }

    private static OkHttpClient build(java.util.List<Protocol> protocols, Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .protocols(protocols);
        if (application != null) builder.dns(new MHttpDns(application));
        return builder.build();
    }

    public void initNetTools(Application application) {
        client = build(client.protocols(), application);
    }

    /**
     * Lets the client negotiate HTTP/2 (falling back to HTTP/1.1) from now on.
     */
    public void forceHttp2() {
        client = client.newBuilder().protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1)).build();
    }

    /**
     * POSTs the JSON body to url and returns the response text, or null when the request fails or
     * the server answers with an error status.
     */
    public String postJsonStr(String url, String json) {
        try (ResponseBody body = postJsonStream(url, json)) {
            return body == null ? null : body.string();
        } catch (IOException e) {
            MLog.d(TAG, url + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Like postJsonStr, but hands back the open body for streaming; the caller closes it.
     */
    public ResponseBody postJsonStream(String url, String json) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) return response.body();
            response.close();
        } catch (IOException | IllegalArgumentException e) {
            MLog.d(TAG, url + ": " + e.getMessage());
        }
        return null;
    }
}
