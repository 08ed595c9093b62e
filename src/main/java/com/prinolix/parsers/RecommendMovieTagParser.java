package com.prinolix.parsers;

import android.content.Context;

import com.prinolix.db.datas.VodMovie;

import java.util.List;

import app.vod.VodQuery;

/**
 * Parses a cached "recommend" entry, stored in the title list format, under its query's key.
 */
public final class RecommendMovieTagParser {

    /**
     * Never null: a null or unreadable entry gives no titles.
     */
    public static List<VodMovie> parse(Context context, String raw, VodQuery cfg) {
        return new MovieTagParser().parse(raw, cfg);
    }
}
