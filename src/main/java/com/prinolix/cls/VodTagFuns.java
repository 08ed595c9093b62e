package com.prinolix.cls;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.linklib.utils.HostUtil;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.OKHttpUtils;

import app.config.AppConfig;
import app.vod.VodQuery;
import okhttp3.ResponseBody;

/**
 * The VOD requests. Each POSTs the query's JSON (VodQuery.buildQuery) plus the paging values
 * pageNo and count, the title id vod_id (searchTypeMode) and, when the query collected topic ids
 * (VodQuery.addTopicId), their comma list topicIds, to a path under the VOD host, and returns the
 * answer text: null when there is no host yet or the request fails. The account's headers
 * (AppConfig.getHeaders) go with each request: the server answers only a valid token.
 */
public final class VodTagFuns {

    static String body(VodQuery cfg) {
        // The caller's cache key (queryJson) stays as the caller built it: values added after
        // buildQuery, such as MovieLoadTask's parameters, go to the server but not into the key.
        String queryKey = cfg.queryJson;
        JsonObject body = JsonHelper.getAsObject(cfg.buildQuery());
        if (!TextUtils.isEmpty(queryKey)) cfg.queryJson = queryKey;
        if (cfg.topicIds.length() > 0) body.addProperty("topicIds", cfg.topicIds.toString());
        body.addProperty("pageNo", cfg.pageNo);
        body.addProperty("count", cfg.count);
        body.addProperty("vod_id", cfg.searchTypeMode);
        return body.toString();
    }

    static String url(String path) {
        String host = HostUtil.Ins().getCurVodHost();
        return TextUtils.isEmpty(host) ? null : host + path;
    }

    static String post(Context context, String path, VodQuery cfg) {
        String url = url(path);
        return url == null ? null : OKHttpUtils.getIns().postJsonStr(url, body(cfg), AppConfig.getInstance().getHeaders(context, false));
    }

    public static String getListRawDatas(Context context, VodQuery cfg) {
        return post(context, "/vod/list", cfg);
    }

    public static String getSearchListRawDatas(Context context, VodQuery cfg) {
        return post(context, "/vod/search", cfg);
    }

    public static String getVoiceListRawDatas(Context context, VodQuery cfg) {
        return post(context, "/vod/voice", cfg);
    }

    /**
     * The voice list as an open stream (the caller reads and closes it), or null.
     */
    public static ResponseBody getVoiceListRawDatasStream(Context context, VodQuery cfg) {
        String url = url("/vod/voice");
        return url == null ? null : OKHttpUtils.getIns().postJsonStream(url, body(cfg), AppConfig.getInstance().getHeaders(context, false));
    }

    public static String getTopicsRawDatas(Context context, VodQuery cfg) {
        return post(context, "/vod/topics", cfg);
    }

    public static String getTopicMoviesRawDatas(Context context, VodQuery cfg) {
        return post(context, "/vod/topic_movies", cfg);
    }

    public static String getTagsRawDatas(Context context, VodQuery cfg) {
        return post(context, "/vod/tags", cfg);
    }

    public static String getVideosRawDatas(Context context, VodQuery cfg) {
        return post(context, "/vod/detail", cfg);
    }
}
