package app.vod.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodTopic;
import com.prinolix.helpers.KindHelper;
import com.prinolix.parsers.KindTagParser;
import com.prinolix.utils.VodTagHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.vod.VodQuery;
import io.reactivex.rxjava3.core.Observable;
import testsupport.LocalHttp;

/**
 * The home page's catalogue: TagSource refreshes topics, topic titles and the kinds' rows under
 * the keys the home rows ask for, and TagLoadTask (mode 0) restores them from the cache files at
 * the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TagSourceTest {
    /** The recommendation key MovieDetailsFragment names for the movies kind. */
    private static final String MOVIES_RECOMMEND = "{\"topicId\":\"电影\",\"method\":\"1-1-33\",\"topicName\":\"推荐\"}";

    private final Context context = RuntimeEnvironment.getApplication();

    private static String topicKey(String topicId, String topicName) {
        VodQuery q = new VodQuery();
        q.method = "1-1-33";
        q.uiPage = "HomePageEx";
        q.topicId = topicId;
        q.topicName = topicName;
        return q.buildQuery();
    }

    private static String titles(List<VodMovie> movies) {
        StringBuilder sb = new StringBuilder();
        for (VodMovie movie : movies) sb.append(movie.getTitle());
        return sb.toString();
    }

    /** Waits up to 5 s for the n-th home cache broadcast (sent after the emitter completes). */
    private static void awaitCacheUpdates(int n) throws InterruptedException {
        int seen = 0;
        for (int i = 0; i < 500 && seen < n; i++) {
            Thread.sleep(10);
            seen = 0;
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("action.op.home.cache.updated".equals(intent.getAction())) seen++;
            }
        }
        assertEquals(n, seen);
    }

    @Test
    public void refreshStoresTopicsAndRowsUnderTheHomeKeysAndTheCacheRestoresThem() throws Exception {
        VodTagDBMgr db = VodTagDBMgr.Ins();
        db.insertKinds(KindTagParser.parse(context, "{\"data\":{\"data_list\":[{\"type_id\":\"1\",\"type_name\":\"电影\"}]}}"));
        KindHelper.Ins().init(context);
        try (LocalHttp server = new LocalHttp()) {
            server.answers.put("/vod/topics", "{\"data\":{\"data_list\":[{\"topic_id\":7,\"name\":\"Summer\","
                    + "\"topic_remarks\":\"电影,电视剧\"},{\"topic_id\":8,\"name\":\"Plain\"}]}}");
            server.answers.put("/vod/topic_movies", "{\"data\":{\"data_list\":[{\"topic_id\":7,\"name\":\"Summer\","
                    + "\"data_list\":[{\"vod_id\":1,\"name\":\"A\"},{\"vod_id\":2,\"name\":\"B\"}]}]}}");
            server.answers.put("/vod/list", "{\"data\":{\"total\":1,\"data_list\":[{\"vod_id\":3,\"name\":\"C\"}]}}");

            Observable.create(e -> TagSource.getInstance().updateTopics(context, e)).blockingFirst();
            awaitCacheUpdates(1);
            // only topics naming their kinds are kept, and only their titles are asked for
            List<VodTopic> topics = db.queryVodTopicsForReMarks("电影");
            assertEquals("7", topics.get(0).getTopicId());
            assertEquals(1, topics.size() + db.queryVodTopicsForReMarks("综艺").size());
            assertTrue(server.requests.get("/vod/topic_movies").get(0).contains("\"topicIds\":\"7\""));
            assertEquals("AB", titles(db.queryMovies(topicKey("7", "Summer"))));
            // one request per row of the kind, filtered by the kind, stored under the row's key
            List<String> rows = server.requests.get("/vod/list");
            assertEquals(3, rows.size());
            assertTrue(rows.get(0), rows.get(0).contains("\"type_id\":[\"1\"]"));
            assertEquals("C", titles(db.queryMovies(MOVIES_RECOMMEND)));
            assertEquals("C", titles(db.queryMovies(topicKey("电影", "最新更新"))));
        }
        // next start, without a server: the catalogue is wiped, the cache files bring it back
        VodTagHelper.getInstance().init().blockingFirst();
        Observable.create(new TagLoadTask(TagSource.getInstance(), context, 0)).blockingFirst();
        assertEquals("AB", titles(db.queryMovies(topicKey("7", "Summer"))));
        assertEquals("C", titles(db.queryMovies(MOVIES_RECOMMEND)));
        assertEquals(1, db.queryVodTopicsForReMarks("电视剧").size());
    }
}
