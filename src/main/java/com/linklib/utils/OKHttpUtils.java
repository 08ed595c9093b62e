package com.linklib.utils;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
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
        return postJsonStr(url, json, null);
    }

    /**
     * Like postJsonStr(url, json), with the given request headers (none when null).
     */
    public String postJsonStr(String url, String json, Map<String, String> headers) {
        try (ResponseBody body = postJsonStream(url, json, headers)) {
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
        return postJsonStream(url, json, null);
    }

    public ResponseBody postJsonStream(String url, String json, Map<String, String> headers) {
        try {
            Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(json, JSON));
            if (headers != null) request.headers(Headers.of(headers));
            return open(request.build());
        } catch (IllegalArgumentException e) {
            MLog.d(TAG, url + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * GETs url and returns the response text, or null on failure.
     */
    public String getUrlStr(String url) {
        return getUrlStr(url, null);
    }

    /**
     * GETs url into file; false (and no file) on failure.
     */
    public boolean download(String url, File file) {
        return download(url, file, null);
    }

    /**
     * GETs url with the given request headers and returns the response text, or null on failure.
     */
    public String getJsonUrlStr(String url, Map<String, String> headers, Object unused) {
        return getUrlStr(url, headers);
    }

    /**
     * The body of a successful answer, or null.
     */
    private ResponseBody open(Request request) {
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) return response.body();
            response.close();
        } catch (IOException e) {
            MLog.d(TAG, request.url() + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Like getUrlStr(url), with the given request headers (none when null).
     */
    public String getUrlStr(String url, Map<String, String> headers) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (headers != null) request.headers(Headers.of(headers));
            try (ResponseBody body = open(request.build())) {
                return body == null ? null : body.string();
            }
        } catch (IOException | IllegalArgumentException e) {
            MLog.d(TAG, url + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * GETs url with these headers into file; false (and no file) on failure.
     */
    public boolean download(String url, File file, Map<String, String> headers) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (headers != null) request.headers(Headers.of(headers));
            try (ResponseBody body = open(request.build())) {
                if (body == null) return false;
                Files.copy(body.byteStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            }
        } catch (IOException | IllegalArgumentException e) {
            MLog.d(TAG, url + ": " + e.getMessage());
            file.delete();
            return false;
        }
    }
}
