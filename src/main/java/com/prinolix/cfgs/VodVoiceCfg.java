package com.prinolix.cfgs;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Voice-search settings of a query; they travel in it as the JSON of makeQueryKey and come back
 * through fillFields.
 */
public final class VodVoiceCfg {
    private int voiceRequestType;
    private String searchName;
    private String searchNameDirectorActor;

    public void setVoiceRequestType(int voiceRequestType) {
        this.voiceRequestType = voiceRequestType;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getSearchNameDirectorActor() {
        return searchNameDirectorActor;
    }

    public void setSearchNameDirectorActor(String searchNameDirectorActor) {
        this.searchNameDirectorActor = searchNameDirectorActor;
    }

    public String makeQueryKey() {
        return new Gson().toJson(this);
    }

    /**
     * Takes every field from json; fields json lacks are reset. Text that is not this JSON leaves
     * the settings as they were.
     */
    public void fillFields(String json) {
        if (TextUtils.isEmpty(json)) return;
        try {
            VodVoiceCfg other = new Gson().fromJson(json, VodVoiceCfg.class);
            if (other == null) return;
            voiceRequestType = other.voiceRequestType;
            searchName = other.searchName;
            searchNameDirectorActor = other.searchNameDirectorActor;
        } catch (JsonSyntaxException e) {
            // not a voice config: keep the current one
        }
    }

    public void reset() {
        voiceRequestType = 0;
        searchName = null;
        searchNameDirectorActor = null;
    }
}
