package app.vod.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;

import app.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The offline cache of server answers, one file each in the cache directory, while the
 * home_cache_key setting allows it (default on). Callers serialize access on this class:
 * key_data.json holds the kinds, topics.json the topics, topic_movies.json the last topic query
 * ({"data":{"queryKey","json"}}), query_data.json the title lists by query
 * ({queryJson:{"type","kindValue","rawData"}}) and live.json the live channel list.
 */
public final class CacheStorage {

    public static final class TopicInfo {
        public String params;
        public String rawData;
    }

    public static final class TopicEntry {
        public String type;
        public String kindValue;
        public String rawData;
    }

    public static boolean isEnabled(Context context) {
        return context != null && AppAdapter.getInstance().getB(context.getString(R.string.home_cache_key), true);
    }

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "vod_cache");
        dir.mkdirs();
        return dir;
    }

    public static File getFile(Context context, String name) {
        return new File(getCacheDir(context), name);
    }

    /**
     * The file's text, or null when it is missing or unreadable.
     */
    public static String readText(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file's JSON object; never null (empty when the file is missing or no object).
     */
    public static JSONObject readJsonObject(File file) {
        String text = readText(file);
        try {
            return text == null ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void write(File file, String text) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * True once the home page's data has loaded (AppConfig.homeDataLoaded, which FlagSetRunnable sets 3 s
     * after the home page's preload ends): catalogue updates announced later no longer force the
     * shown rows to reload.
     */
    public static boolean isCacheLoaded(Context context) {
        return AppConfig.getInstance().homeDataLoaded;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void saveChannels(Context context, String json) {
        synchronized (CacheStorage.class) {
            write(getFile(context, "live.json"), json);
        }
    }

    /**
     * Keeps one title list answer under its query JSON, for loadTopicEntries at the next start; an
     * answer for the same query replaces the earlier one.
     */
    public static void saveData(Context context, String queryJson, String type, String kindValue, String rawData) {
        synchronized (CacheStorage.class) {
            File file = getFile(context, "query_data.json");
            JSONObject all = readJsonObject(file);
            try {
                JSONObject item = new JSONObject();
                item.put("type", type);
                item.put("kindValue", kindValue);
                item.put("rawData", rawData);
                all.put(queryJson, item);
            } catch (JSONException e) {
                return;
            }
            write(file, all.toString());
        }
    }

    /**
     * The cached topic query and its answer, or null when none is cached.
     */
    public static TopicInfo loadTopicInfo(Context context) {
        JSONObject data = readJsonObject(getFile(context, "topic_movies.json")).optJSONObject("data");
        if (data == null || !data.has("queryKey") || !data.has("json")) return null;
        TopicInfo info = new TopicInfo();
        info.params = data.optString("queryKey");
        info.rawData = data.optString("json");
        return info;
    }

    /**
     * The cached title lists by query JSON; never null.
     */
    public static Map<String, TopicEntry> loadTopicEntries(Context context) {
        JSONObject all = readJsonObject(getFile(context, "query_data.json"));
        Map<String, TopicEntry> entries = new HashMap<>();
        for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject item = all.optJSONObject(key);
            if (item == null) continue;
            TopicEntry entry = new TopicEntry();
            entry.type = item.optString("type", null);
            entry.kindValue = item.optString("kindValue", null);
            entry.rawData = item.optString("rawData", null);
            entries.put(key, entry);
        }
        return entries;
    }
}
