package app.live;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;
import com.models.live.datas.EpgObj;

/**
 * Parses one channel's programme guide ({"channel","date","data":[{"foreId","title",
 * "playTimestamp","endTimestamp","showPlayTime","showEndTime"}]}, times in epoch seconds) into
 * epgs, keyed by start time, so that the keys run in the programmes' order.
 */
public final class EpgParser {
    public final String channelId;
    public final SparseArray<EpgObj> epgs = new SparseArray<>();

    public EpgParser(String channelId) {
        this.channelId = channelId;
    }

    public void parse(String json) {
        JsonArray items = JsonHelper.getAsArray(JsonHelper.getAsObject(json), "data");
        for (int i = 0; items != null && i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            long start = item.get("playTimestamp").getAsLong();
            epgs.put((int) start, new EpgObj(start, item.get("endTimestamp").getAsLong(),
                    JsonHelper.getAsString(item, "foreId"), JsonHelper.getAsString(item, "title"),
                    JsonHelper.getAsString(item, "showPlayTime"), JsonHelper.getAsString(item, "showEndTime")));
        }
    }
}
