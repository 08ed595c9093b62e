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
 * Parses the titles of several topics, {"data":{"data_list":[{"topic_id","name","data_list":[title...]}]}}
 * with titles in the title list format. Each topic's titles are stored under that topic's own key,
 * the query of the request's method with topicId and topicName set to the topic's: the key the
 * home rows look a topic up by.
 */
public final class TopicMovieTagParser {

    /**
     * Never null: a null or unreadable answer gives no titles.
     */
    public static List<VodMovie> parse(String raw, VodQuery cfg) {
        JsonArray topics = JsonHelper.getAsArray(JsonHelper.getAsObject(JsonHelper.getAsObject(raw), "data"), "data_list");
        List<VodMovie> movies = new ArrayList<>();
        if (topics == null) return movies;
        for (JsonElement element : topics) {
            if (!element.isJsonObject()) continue;
            JsonObject topic = element.getAsJsonObject();
            JsonArray list = JsonHelper.getAsArray(topic, "data_list");
            if (list == null) continue;
            VodQuery topicQuery = new VodQuery();
            topicQuery.method = cfg.method;
            topicQuery.topicId = String.valueOf(JsonHelper.getAsInt(topic, "topic_id"));
            topicQuery.topicName = JsonHelper.getAsString(topic, "name");
            String queryKey = topicQuery.buildQuery();
            for (JsonElement item : list) {
                VodMovie movie = MovieTagParser.parseMovie(item, queryKey);
                if (movie != null) movies.add(movie);
            }
        }
        return movies;
    }
}
