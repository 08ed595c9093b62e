/*
 * Holds the filter, paging and topic state of a video list request and turns it into a JSON query
 * string. parseParams resets the state and refills it from a JSON parameter string. addValue and
 * addTopicId add single selections. buildQuery serializes the current state with Gson into
 * queryJson. A request with a topicId (favorites, history or a topic) sends only the topic,
 * language and type_id fields; any other request sends the sort, search, scan and filter fields.
 */
package app.vod;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kimi.tv.s702.R;
import com.linklib.utils.JsonHelper;
import com.prinolix.cfgs.VodVoiceCfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VodQuery - 视频列表查询参数
 */
public final class VodQuery {

    /**
     * Paging counters. reset sets pageNo to 1 and pageIndex, total and offset to 0.
     */
    public int pageNo = 1;
    public int offset;
    public int total;
    public int count;
    public int pageIndex;
    /**
     * Sent under the key sortord. Both this initializer and reset set it to 1.
     */
    public int sortOrder = 1;

    public String tag;
    public String extraTag;
    public String uiPage;

    public String method;
    public String topicId;

    public VodVoiceCfg voiceCfg;

    /** Query parameter map: key -> list of selected values. */
    public ArrayMap<String, List<String>> values = new ArrayMap<>();

    /**
     * Comma-separated topic ids filled by addTopicId.
     */
    public StringBuilder topicIds = new StringBuilder();

    /**
     * The constructor and reset set sortType, searchTypeMode and searchType to -1.
     */
    public int sortType;
    public int scanType;
    public int searchTypeMode;
    public int searchType;
    public int itemCount;
    public int recommendType;
    /**
     * Set by addValue when a selection is added and by parseParams. No method here clears it.
     */
    public boolean changed;
    public boolean loaded;
    /**
     * When true, addValue keeps only the newest value for a key instead of adding to the list.
     */
    public boolean replaceOnAdd;
    public String sourceTag;
    public String searchValue;
    public String sysLanguage;
    public String topicName;
    public String queryJson;


    public VodQuery() {
        this.sortType = -1;
        this.scanType = 0;
        this.recommendType = 0;
        this.searchTypeMode = -1;
        this.searchType = -1;
    }


    /**
     * Copies the list, so later edits to values do not alter the map being serialized. A null or
     * empty list leaves the key out.
     */
    public final void putIfNotEmpty(Map<String, Object> target, String key, List<String> source) {
        if (source != null && !source.isEmpty()) {
            target.put(key, new ArrayList<>(source));
        }
    }

    /**
     * Returns true and sets changed only when the value is not already listed. For example, with
     * replaceOnAdd set, adding "2020" to ["2019"] leaves ["2020"]. An empty value still clears the
     * list under replaceOnAdd and sets changed, but is not stored.
     */
    public final synchronized boolean addValue(String key, String value) {
        List<String> valueList = values.get(key);
        // Creates the key's list on first use, so the key stays in values even when nothing is
        // added.
        if (valueList == null) {
            valueList = new ArrayList<>();
            values.put(key, valueList);
        }
        if (!valueList.contains(value)) {
            if (replaceOnAdd) valueList.clear();
            if (!TextUtils.isEmpty(value)) {
                valueList.add(value);
            }
            changed = true;
            return true;
        }
        return false;
    }

    public final void addTopicId(String value) {
        // The duplicate check is by substring, so an id contained in one already listed (12 after
        // 123) is not appended.
        if (topicIds.indexOf(value) < 0) {
            if (topicIds.length() > 0) topicIds.append(",");
            topicIds.append(value);
        }
    }

    public final void parseParams(String params) {
        // Starts from reset, so values, topicIds and the voice config carry nothing over from an
        // earlier query.
        reset();
        JsonObject paramsObj = JsonHelper.getAsObject(params);
        method = JsonHelper.getAsString(paramsObj, "method");
        topicId = JsonHelper.getAsString(paramsObj, "topicId");
        topicName = JsonHelper.getAsString(paramsObj, "topicName");
        sortType = JsonHelper.getAsInt(paramsObj, "sortType");
        sysLanguage = JsonHelper.getAsString(paramsObj, "sysLanguage");
        sortOrder = JsonHelper.getAsInt(paramsObj, "sortord");
        searchType = JsonHelper.getAsInt(paramsObj, "searchType");
        searchValue = JsonHelper.getAsString(paramsObj, "searchValue");
        // scanType is 0 when the key is absent.
        scanType = JsonHelper.getAsInt(paramsObj, "scanType",0);

        String voiceCfgJson =  JsonHelper.getAsString(paramsObj, "vod_voice_cfg");
        // The voice config object is kept between parses and refilled only when the parameter is
        // present.
        if (!TextUtils.isEmpty(voiceCfgJson)) {
            if (voiceCfg == null) {
                voiceCfg = new VodVoiceCfg();
            }
            voiceCfg.fillFields(voiceCfgJson);
        }


        if (!TextUtils.isEmpty(topicId)) {
            addTopicId(topicId);
        }

        // Each array that is present replaces that key's list in values. Keys whose array is
        // absent stay cleared by reset.
        putJsonArray(values, "type_id", JsonHelper.getAsArray(paramsObj, "type_id"));
        putJsonArray(values, "year", JsonHelper.getAsArray(paramsObj, "year"));
        putJsonArray(values, "earlier_year", JsonHelper.getAsArray(paramsObj, "earlier_year"));
        putJsonArray(values, "type_class", JsonHelper.getAsArray(paramsObj, "type_class"));
        putJsonArray(values, "vod_language", JsonHelper.getAsArray(paramsObj, "vod_language"));
        putJsonArray(values, "area", JsonHelper.getAsArray(paramsObj, "area"));
        changed = true;
    }

    /** 我的收藏页查询：指定 topicId 为收藏列表，其余参数按默认构建。 */
    public final String favoriteQuery(Context context) {
        // Overwrites topicId on this instance, so later buildQuery calls also produce the
        // favorites query until topicId changes.
        this.topicId = context.getString(R.string.topic_ser_favority_record);
        return buildQuery();
    }

    /** 观看记录页查询：指定 topicId 为历史列表，其余参数按默认构建。 */
    public final String historyQuery(Context context) {
        this.topicId = context.getString(R.string.topic_ser_history_record);
        return buildQuery();
    }

    public final synchronized String joinValues(String key) {
        StringBuilder buffer = new StringBuilder();
        List<String> items = values.get(key);
        // A missing key gives an empty string, and ["1","5"] joins to "1,5".
        int itemCount = items == null ? 0 : items.size();
        if (itemCount > 0) buffer.append(items.get(0));
        for (int i = 1; i < itemCount; i++) {
            buffer.append(",");
            buffer.append(items.get(i));
        }
        return buffer.toString();
    }

    public final String buildQuery() {
        Map<String, Object> json = new HashMap<>();
        json.put("method", method);
        // An empty topicId means a filtered list request; otherwise only the topic fields are
        // sent.
        if (TextUtils.isEmpty(topicId)) {
            json.put("ui_page", uiPage);
            json.put("sortType", sortType);
            json.put("sortord", sortOrder);
            json.put("searchType", searchType);
            json.put("scanType", scanType);
            json.put("recommendType", recommendType);

            if (!TextUtils.isEmpty(searchValue)) {
                json.put("searchValue", searchValue);
            }
            if (voiceCfg != null) {
                json.put("vod_voice_cfg", voiceCfg.makeQueryKey());
            }
            putIfNotEmpty(json, "year", values.get("year"));
            putIfNotEmpty(json, "earlier_year", values.get("earlier_year"));
            putIfNotEmpty(json, "type_class", values.get("type_class"));
            putIfNotEmpty(json, "vod_language", values.get("vod_language"));
            putIfNotEmpty(json, "area", values.get("area"));
        } else {
            json.put("topicId", topicId);
            if (!TextUtils.isEmpty(topicName)) {
                json.put("topicName", topicName);
            }
        }
        if (!TextUtils.isEmpty(sysLanguage)) {
            json.put("sysLanguage", sysLanguage);
        }
        // type_id is sent in both branches.
        putIfNotEmpty(json, "type_id", values.get("type_id"));
        // Stores the result in queryJson as well as returning it. The source is a HashMap, so key
        // order in the output is not fixed.
        queryJson = new Gson().toJson(json);

        return queryJson;
    }

    public final void putJsonArray(Map<String, List<String>> target, String key, JsonArray jsonArray) {
        if (jsonArray != null) {
            List<String> values = new ArrayList<>(jsonArray.size());
            for (int i=0,cnt=jsonArray.size();i<cnt;i++) {
                // Each element is read with getAsString, which throws for nested arrays or
                // objects.
                values.add(jsonArray.get(i).getAsString());
            }
            target.put(key, values);
        }
    }

    public final void reset() {
        if (TextUtils.isEmpty(null)) {
            values.clear();
        } else {
            values.remove(null);
        }
        pageNo = 1;
        pageIndex = 0;
        total = 0;
        offset = 0;
        replaceOnAdd = false;
        // Strings are set to empty rather than null, so the TextUtils.isEmpty checks in buildQuery
        // leave them out.
        searchValue = sourceTag = extraTag = tag = sysLanguage = uiPage = queryJson = method = "";
        sortOrder = 1;
        itemCount = 0;
        topicIds.setLength(0);
        recommendType = 0;
        searchTypeMode = -1;
        sortType = -1;
        searchType = -1;
        scanType = 0;
        // The voice config object is kept and reset in place rather than dropped.
        if (voiceCfg != null) {
            voiceCfg.reset();
        }
    }


}
