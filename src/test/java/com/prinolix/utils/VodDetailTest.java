package com.prinolix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VODDetail;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodMovie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.config.AppConfig;
import app.vod.VodQuery;
import testsupport.LocalHttp;

/**
 * The detail request: its episodes, subtitles and related titles, as the detail page asks.
 */
@RunWith(RobolectricTestRunner.class)
public class VodDetailTest {
    private static final String DETAIL = "{\"data\":{\"data_map\":{\"vod_id\":42,\"type_id_1\":2,\"name\":\"Title\","
            + "\"vod_sub\":\"Sub\",\"content\":\"Story\",\"vod_pic\":\"/p.jpg\",\"vod_year\":\"2024\",\"vod_version\":\"4K,字幕\","
            + "\"vod_lang\":\"粤语\",\"vod_remarks\":\"3/10\",\"vod_serial\":3,\"vod_total\":10,"
            + "\"play_url\":[{\"setOrder\":1,\"title\":\"E1\",\"play_url\":\"/v/1.m3u8\"},"
            + "{\"setOrder\":2,\"title\":\"\",\"play_url\":\"/v/2.m3u8\"},"
            + "{\"setOrder\":3,\"title\":\"E3\",\"play_url\":\"/v/3.m3u8\"}],"
            + "\"subtitles_zh\":[{\"setOrder\":1,\"play_subtitle\":\"/s/1.zh.srt\"},{\"setOrder\":3,\"play_subtitle\":\"/s/3.zh.srt\"}],"
            + "\"subtitles_en\":[{\"setOrder\":1,\"play_subtitle\":\"/s/1.en.srt\"}],"
            + "\"vod_rel_vod\":[{\"vod_id\":43,\"name\":\"Other\",\"vod_version\":\"1080p,杜比,多音轨\"},{\"name\":\"no id\"}]}}}";

    @Test
    public void detailKeepsNamedEpisodesSubtitlesByLanguageAndRelatedTitles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VodMovie movie = new VodMovie();
        movie.setVodId(42);
        VodQuery cfg = new VodQuery();
        cfg.uiPage = "MovieDetailsPage";
        cfg.method = "1-1-33";
        cfg.replaceOnAdd = true;
        VODDetail detail;
        LocalHttp server = new LocalHttp();
        try {
            server.answers.put("/vod/detail", DETAIL);
            detail = VodTagHelper.getInstance().scanVODTagDetail(AppConfig.getInstance(), context, movie, cfg).blockingFirst();
            assertTrue(server.requests.get("/vod/detail").get(0).contains("\"vod_id\":42"));
        } finally {
            server.close();
        }
        assertEquals("2 Title 3/10 3/10", detail.getTypeId() + " " + detail.getTitle() + " " + detail.getvDesc() + " "
                + detail.getVideoNum() + "/" + detail.getVideoTotal());
        // the untitled episode is dropped; each keeps its place in the answer
        assertEquals(2, detail.getPlayUrlNum());
        VODPlayUrl third = detail.getPlayUrls().get(1);
        assertEquals("E3 /v/3.m3u8 2", third.getTitle() + " " + third.getUrl() + " " + third.getUrlIndex());
        assertEquals(Arrays.asList("zh-CN", "en"), detail.getSubLangs());
        assertTrue(detail.isHaveSub());

        VodTagDBMgr db = VodTagDBMgr.Ins();
        assertEquals("/v/3.m3u8", db.queryPlayUrl(42, 1).getUrl());
        assertEquals("/s/3.zh.srt", db.queryVodTagSub(42, 3, "zh-CN").getUrl());
        assertEquals("/s/1.en.srt", db.queryVodTagSub(42, 1, "en").getUrl());
        VodMovie related = db.queryMovies(cfg.queryJson).get(0);
        assertEquals(1, db.queryMovies(cfg.queryJson).size());
        assertEquals("Other 1080P true true false", related.getTitle() + " " + related.resolution() + " "
                + related.haveDolby() + " " + related.haveAudio() + " " + related.haveSubtitle());
    }
}
