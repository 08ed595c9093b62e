package app.live;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.JsonHelper;
import com.models.live.datas.Chal;
import com.models.live.datas.Kind;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the live channel list ({"data":[{"kind","channels":[{"id","number","name","search_name",
 * "logo","url","type","hide"}]}]}, the "1-1-4" config or its cached live.json) into the kinds and
 * each kind's channels. Besides the server's kinds there are four groups: all channels first, then
 * the favourites and the history (the channels named in the saved lists FAV-LIST and HIS-LIST, in
 * their order) and the decoder entry, which holds no channels.
 */
public final class ChannelLoader {
    public ArrayList<Kind> kinds = new ArrayList<>();
    public ArrayMap<String, ArrayList<Chal>> chalMap = new ArrayMap<>();
    /** The number of visible channels, each counted once. */
    public int chalTotal;
    /** The number of groups added to the server's kinds. */
    public int extraCount;

    public void load(Context context, String json) {
        ArrayList<Chal> all = new ArrayList<>();
        addKind(context.getString(R.string.live_all_tv), all);
        JsonArray groups = JsonHelper.getAsArray(JsonHelper.getAsObject(json), "data");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JsonObject group = groups.get(i).getAsJsonObject();
            ArrayList<Chal> chals = new ArrayList<>();
            JsonArray items = JsonHelper.getAsArray(group, "channels");
            for (int j = 0; items != null && j < items.size(); j++) {
                Chal chal = toChal(items.get(j).getAsJsonObject());
                chals.add(chal);
                // hidden channels show only in their own kind, where the page's hide settings apply
                if (!all.contains(chal) && !chal.isHide()) all.add(chal);
            }
            addKind(JsonHelper.getAsString(group, "kind"), chals);
        }
        addKind(context.getString(R.string.sc_tv), named(all, AppAdapter.getInstance().getObj("FAV-LIST")));
        addKind(context.getString(R.string.hist_tv), named(all, AppAdapter.getInstance().getObj("HIS-LIST")));
        addKind(context.getString(R.string.live_decoder), new ArrayList<>());
        chalTotal = all.size();
        extraCount = 4;
    }

    private void addKind(String name, ArrayList<Chal> chals) {
        Kind kind = new Kind();
        kind.setName(name);
        kind.setShowName(name);
        kind.setChalNum(chals.size());
        kinds.add(kind);
        chalMap.put(name, chals);
    }

    private static Chal toChal(JsonObject item) {
        Chal chal = new Chal();
        chal.setId(JsonHelper.getAsString(item, "id"));
        JsonElement number = item.get("number");
        chal.setNumber(number == null || number.isJsonNull() ? "" : number.getAsString());
        chal.setName(JsonHelper.getAsString(item, "name"));
        chal.setSearchName(JsonHelper.getAsString(item, "search_name"));
        chal.setLogoUrl(JsonHelper.getAsString(item, "logo"));
        chal.setUrl(JsonHelper.getAsString(item, "url"));
        chal.setType(JsonHelper.getAsString(item, "type"));
        JsonElement hide = item.get("hide");
        chal.setHide(hide != null && !hide.isJsonNull() && hide.getAsBoolean());
        return chal;
    }

    /**
     * The channels whose names the saved list holds, in the list's order; names of channels that
     * are gone are skipped.
     */
    private static ArrayList<Chal> named(List<Chal> all, Object savedNames) {
        ArrayList<Chal> chals = new ArrayList<>();
        if (savedNames instanceof List) {
            for (Object name : (List<?>) savedNames) {
                Chal key = new Chal();
                key.setName(String.valueOf(name));
                int index = all.indexOf(key);
                if (index >= 0) chals.add(all.get(index));
            }
        }
        return chals;
    }
}
