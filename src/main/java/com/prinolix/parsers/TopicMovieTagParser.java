package com.prinolix.parsers;

import com.prinolix.db.datas.VodMovie;

import java.util.List;

import app.vod.VodQuery;

/**
 * Parses a topic's titles, answered in the title list format, under the topic query's key.
 */
public final class TopicMovieTagParser {

    /**
     * Never null: a null or unreadable answer gives no titles.
     */
    public static List<VodMovie> parse(String raw, VodQuery cfg) {
        return new MovieTagParser().parse(raw, cfg);
    }
}
