package com.prinolix.db.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.utils.VodTagHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.vod.VodQuery;

/**
 * Favourites, history and play progress: the user database the start-up wipe keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final VodTagHelper helper = VodTagHelper.getInstance();
    private final VodTagDBMgr db = VodTagDBMgr.Ins();

    private static VodMovie movie(int vodId, String title) {
        VodMovie movie = new VodMovie();
        movie.setVodId(vodId);
        movie.setTitle(title);
        movie.setQueryKey("{\"topicId\":\"电影\",\"method\":\"1-1-33\",\"topicName\":\"推荐\"}");
        return movie;
    }

    private static String titles(List<VodMovie> movies) {
        StringBuilder sb = new StringBuilder();
        for (VodMovie movie : movies) sb.append(movie.getTitle()).append(movie.getPlayPos()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void historyAndFavouritesAddMoveAndDelete() {
        VodMovie a = movie(1, "A"), b = movie(2, "B");
        a.addReMark("电影");
        a.addReMark("电影");
        helper.saveHistory(context, a).blockingFirst();
        helper.saveHistory(context, b).blockingFirst();
        a.setPlayPos(3);
        assertEquals(a, helper.saveHistory(context, a).blockingFirst());
        // saving again moves the title to the top with its new position, once
        assertEquals("A3 B0", titles(db.queryHistoryMovies()));
        assertEquals("A3", titles(db.queryHistoryMoviesReMarks("电影", 20)));
        assertEquals("电影", a.getReMarks());
        // the stored row is a copy: the screen's title keeps its own list key
        assertTrue(a.getQueryKey().contains("推荐"));
        String historyKey = new VodQuery().historyQuery(context);
        assertEquals(3, db.queryHistoryMovie(historyKey, 1).getPlayPos());

        a.setInsertTs(1000L);
        db.insertFavMovie(a);
        db.insertFavMovie(b);
        a.setExDesc("1970-01-01");
        db.updateFavMovies(a);
        VodMovie c = movie(3, "C");
        db.updateFavMovies(c);
        assertEquals("B0 A3", titles(db.queryFavMovies()));
        assertEquals("1970-01-01", db.queryFavMovie(new VodQuery().favoriteQuery(context), 1).getExDesc());
        assertNull(db.queryFavMovie(new VodQuery().favoriteQuery(context), 3));

        // the start-up wipe clears the catalogue only
        db.insertMovies(Arrays.asList(movie(5, "E")));
        helper.init().blockingFirst();
        assertEquals(0, db.queryMovies(a.getQueryKey()).size());
        assertEquals("A3 B0", titles(db.queryHistoryMovies()));

        db.deleteFavMovie(1);
        db.deleteHistoryMovie(2);
        assertEquals("B0", titles(db.queryFavMovies()));
        assertEquals("A3", titles(db.queryHistoryMovies()));
    }

    @Test
    public void playProgressIsSavedReplacedAndDeleted() {
        VODPlayUrl first = new VODPlayUrl(null, "/v/1.m3u8", null, "E1", null, 0, 0, 0, 7, 1);
        VODPlayUrl second = new VODPlayUrl(null, "/v/2.m3u8", null, "E2", null, 1, 0, 0, 7, 2);
        db.insertPlayUrls(Arrays.asList(first, second));
        VodMovie movie = movie(7, "G");
        movie.setPlayPos(1);

        VODPlayUrl playing = helper.scanPlayUrl(movie).blockingFirst();
        assertEquals("/v/2.m3u8", playing.getUrl());
        assertEquals(0, playing.getPlayProgress());
        playing.setPlayProgress(5000);
        playing.setPlayTotalProgress(60000);
        db.insertCachePlayUrl(playing);
        playing.setPlayProgress(7000);
        db.insertCachePlayUrl(playing);
        assertEquals(7000, helper.scanPlayUrl(movie).blockingFirst().getPlayProgress());
        assertEquals(0, helper.scanPlayUrl(movie(7, "G")).blockingFirst().getPlayProgress());

        db.deleteCachePlayUrl(7, "/v/2.m3u8");
        assertEquals(0, helper.scanPlayUrl(movie).blockingFirst().getPlayProgress());
        db.insertCachePlayUrl(playing);
        helper.init().blockingFirst();
        assertNotNull(db.queryCachePlayUrl(7, "/v/2.m3u8"));
    }
}
