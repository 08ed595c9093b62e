/*
 * Checks that a VodQuery's JSON key survives a round trip. A query from TagSource is written out
 * with buildQuery, a fresh query reads that JSON back with parseParams, and rebuilding it must
 * give the identical string. The second case also pins the exact key of a topic row, showing which
 * fields it keeps.
 */
package app.vod;

import static org.junit.Assert.assertEquals;

import com.prinolix.cfgs.VodVoiceCfg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.vod.task.TagSource;

/**
 * The query JSON is also the key titles are stored under: read back, it builds the same key.
 */
@RunWith(RobolectricTestRunner.class)
public class VodQueryTest {

    /**
     * Builds a fresh query from TagSource, fills it from the JSON and writes it out again. Equal
     * output means parseParams restores every field that buildQuery wrote, in the same order.
     */
    private static String roundTrip(String json) {
        VodQuery back = TagSource.getInstance().newQuery();
        back.parseParams(json);
        return back.buildQuery();
    }

    @Test
    public void listQueryWithFiltersSearchAndVoiceReadsBackToTheSameKey() {
        VodQuery query = TagSource.getInstance().newQuery();
        query.addValue("type_id", "1");
        query.addValue("year", "2024");
        query.addValue("earlier_year", "2016");
        query.addValue("area", "香港");
        // A second value under the same name, so the key holds a list for area that the round trip
        // must keep intact.
        query.addValue("area", "大陆");
        query.addValue("vod_language", "粤语");
        query.addValue("type_class", "动作");
        query.searchValue = "abc";
        query.searchType = 2;
        query.sortOrder = 2;
        query.scanType = 1;
        query.sysLanguage = "zh-TW";
        query.voiceCfg = new VodVoiceCfg();
        query.voiceCfg.setVoiceRequestType(3);
        query.voiceCfg.setSearchName("A");
        String key = query.buildQuery();
        assertEquals(key, roundTrip(key));
    }

    @Test
    public void topicRowKeyLeavesOutTheListFieldsAndValuesAddedAfterIt() {
        VodQuery query = TagSource.getInstance().newQuery();
        query.topicId = "电影";
        query.topicName = "推荐";
        query.sortType = 3;
        query.searchValue = "ignored";
        // The key is taken before type_id is added, so the first assertion also shows that the
        // string is a snapshot that later calls do not change.
        String key = query.buildQuery();
        query.addValue("type_id", "1");
        // With a topic set, the key holds only topicId, method "1-1-33" and topicName; searchValue
        // and sortType do not appear as fields of their own.
        assertEquals("{\"topicId\":\"电影\",\"method\":\"1-1-33\",\"topicName\":\"推荐\"}", key);
        assertEquals(key, roundTrip(key));
        // Once type_id is added, the rebuilt key does include it, between method and topicName,
        // and reading it back gives the same string.
        assertEquals("{\"topicId\":\"电影\",\"method\":\"1-1-33\",\"type_id\":[\"1\"],\"topicName\":\"推荐\"}", roundTrip(query.buildQuery()));
    }
}
