package com.prinolix.parsers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;
import com.prinolix.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import app.vod.VodQuery;

/**
 * Parses a title list answer, {"data":{"total":n,"data_list":[title...]}}, into titles stored
 * under the query's key. A title carries the detail's keys: vod_id, type_id_1, name, vod_sub,
 * vod_pic, vod_pic_thumb, vod_pic_slide, vod_year, content, vod_director, vod_actor, vod_remarks,
 * vod_score, vod_class, vod_lang, vod_area, vod_version, vod_serial, vod_total.
 */
public class MovieTagParser {
    private int totalCount;

    /**
     * Never null; items that are no title are skipped.
     */
    public List<VodMovie> parse(String raw, VodQuery cfg) {
        JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(raw), "data");
        JsonArray list = JsonHelper.getAsArray(data, "data_list");
        int count = list == null ? 0 : list.size();
        List<VodMovie> movies = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            VodMovie movie = parseMovie(list.get(i), cfg.queryJson);
            if (movie != null) movies.add(movie);
        }
        totalCount = JsonHelper.getAsInt(data, "total", movies.size());
        return movies;
    }

    /**
     * The number of titles the server has for the query (data.total), else the number parsed.
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * One title, or null when the element is no object or has no vod_id.
     */
    public static VodMovie parseMovie(JsonElement element, String queryKey) {
        if (element == null || !element.isJsonObject()) return null;
        JsonObject item = element.getAsJsonObject();
        int vodId = JsonHelper.getAsInt(item, "vod_id");
        if (vodId == 0) return null;
        VodMovie movie = new VodMovie();
        movie.setVodId(vodId);
        movie.setQueryKey(queryKey == null ? "" : queryKey);
        movie.setTypeId(String.valueOf(JsonHelper.getAsInt(item, "type_id_1")));
        movie.setTitle(JsonHelper.getAsString(item, "name"));
        movie.setSrcTitle(JsonHelper.getAsString(item, "vod_sub"));
        movie.setImg(JsonHelper.getAsString(item, "vod_pic"));
        movie.setBgImg(JsonHelper.getAsString(item, "vod_pic_thumb"));
        movie.setHfImg(JsonHelper.getAsString(item, "vod_pic_slide"));
        movie.setYear(JsonHelper.getAsString(item, "vod_year"));
        movie.setContent(JsonHelper.getAsString(item, "content"));
        movie.setDirector(JsonHelper.getAsString(item, "vod_director"));
        movie.setActor(JsonHelper.getAsString(item, "vod_actor"));
        movie.setDesc(JsonHelper.getAsString(item, "vod_remarks"));
        movie.setScore(JsonHelper.getAsString(item, "vod_score"));
        movie.setVClass(JsonHelper.getAsString(item, "vod_class"));
        movie.setLang(JsonHelper.getAsString(item, "vod_lang"));
        movie.setArea(JsonHelper.getAsString(item, "vod_area"));
        movie.setVVersion(JsonHelper.getAsString(item, "vod_version"));
        movie.setVideoNum(JsonHelper.getAsInt(item, "vod_serial"));
        movie.setVideoTotal(JsonHelper.getAsInt(item, "vod_total"));
        return movie;
    }
}
