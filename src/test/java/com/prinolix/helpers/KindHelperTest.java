package com.prinolix.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prinolix.db.datas.VodKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import app.vod.task.CacheStorage;
import app.vod.task.TagLoadTask;
import app.vod.task.TagSource;
import io.reactivex.rxjava3.core.Observable;
import testsupport.LocalHttp;

/**
 * The kinds the login loads (TagLoadTask, mode 1) become the filter caches KindHelper builds.
 */
@RunWith(RobolectricTestRunner.class)
public class KindHelperTest {
    private static final String KINDS = "{\"data\":{\"data_list\":["
            + "{\"type_id\":\"1\",\"type_name\":\"电影\",\"type_sort\":1,\"type_class\":\"动作,电视剧\","
            + "\"type_class_tran\":\"Action,Series\",\"type_area\":\"大陆,香港\",\"type_area_tran\":\"Mainland,Hong Kong\","
            + "\"type_lang\":\"国语,粤语\",\"type_lang_tran\":\"Mandarin\"},"
            + "{\"type_id\":\"2\",\"type_name\":\"电视剧\",\"type_sort\":2},"
            + "{\"type_id\":\"6\",\"type_name\":\"粤语\",\"type_sort\":6}]}}";

    private static String describe(List<VodKind> kinds) {
        StringBuilder sb = new StringBuilder();
        for (VodKind kind : kinds) {
            sb.append(kind.getUiName()).append(':').append(kind.getJsonFieldName()).append('=').append(kind.getJsonFieldValue()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void loginKindsFillTheTypeAreaLanguageAndYearCaches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (LocalHttp server = new LocalHttp()) {
            server.answers.put("/vod/tags", KINDS);
            assertEquals(Boolean.TRUE, Observable.create(new TagLoadTask(TagSource.getInstance(), context, 1)).blockingFirst());
        }
        KindHelper kinds = KindHelper.Ins();
        assertEquals("Movies:type_id=1 Series:type_id=2 Cantonese:vod_language=粤语", describe(kinds.getPKinds()));
        // a class that names another top kind filters by that kind's type id
        assertEquals("Action:type_class=动作 Series:type_id=2", describe(kinds.getCKinds("电影")));
        assertEquals("Mainland:area=大陆 Hong Kong:area=香港", describe(kinds.getAreaCache("电影")));
        assertEquals("Mandarin:vod_language=国语 粤语:vod_language=粤语", describe(kinds.getLangCache("电影")));
        assertEquals(0, kinds.getAreaCache("电视剧").size());

        List<VodKind> years = kinds.getYearsCache();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(10, years.size());
        assertEquals("year=" + year, years.get(0).getJsonFieldName() + "=" + years.get(0).getJsonFieldValue());
        assertEquals("earlier_year=" + (year - 8), years.get(9).getJsonFieldName() + "=" + years.get(9).getJsonFieldValue());
        assertTrue(kinds.kindFromSer(kinds.getPKinds().get(2)));

        // the answer is cached for the next start
        assertEquals(KINDS, CacheStorage.readText(CacheStorage.getFile(context, "key_data.json")));
    }
}
