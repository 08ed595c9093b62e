package com.prinolix.parsers;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;
import com.prinolix.db.datas.VodKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the kinds answer, {"data":{"data_list":[kind...]}}. A kind has type_id, type_name,
 * type_sort and the comma lists type_class, type_area, type_lang with their translations
 * type_class_tran, type_area_tran, type_lang_tran.
 */
public final class KindTagParser {

    /**
     * Never null; kinds without a type id or name are skipped.
     */
    public static List<VodKind> parse(Context context, String raw) {
        JsonArray list = JsonHelper.getAsArray(JsonHelper.getAsObject(JsonHelper.getAsObject(raw), "data"), "data_list");
        List<VodKind> kinds = new ArrayList<>();
        if (list == null) return kinds;
        for (JsonElement element : list) {
            if (!element.isJsonObject()) continue;
            JsonObject item = element.getAsJsonObject();
            String typeId = JsonHelper.getAsString(item, "type_id");
            String name = JsonHelper.getAsString(item, "type_name");
            if (typeId == null || name == null) continue;
            kinds.add(new VodKind(null, JsonHelper.getAsInt(item, "type_sort"), name, typeId,
                    JsonHelper.getAsString(item, "type_class"), JsonHelper.getAsString(item, "type_area"),
                    JsonHelper.getAsString(item, "type_lang"), JsonHelper.getAsString(item, "type_class_tran"),
                    JsonHelper.getAsString(item, "type_area_tran"), JsonHelper.getAsString(item, "type_lang_tran")));
        }
        return kinds;
    }
}
