/*
 * Holds one catch-up channel entry as a plain mutable object, filled either by Gson through the
 * no-argument constructor or by PlayBackDataDao from a PLAY_BACK_DATA row.
 */
package com.models.live.datas;

/**
 * One catch-up channel entry of the "1-1-8" list (PLAY_BACK_DATA).
 */
public class PlayBackData {
    /**
     * This is the table key; when an entry is inserted with a null key, the DAO stores the new row
     * id here.
     */
    private Long id;
    private String category;
    private String channelId;
    private String type;
    private String name;
    private String url;

    public PlayBackData() {
    }

    /**
     * The arguments match the table columns _id, CATEGORY, CHANNELID, TYPE, NAME and URL, which
     * PlayBackDataDao.readEntity passes in turn; any of them may be null.
     */
    public PlayBackData(Long id, String category, String channelId, String type, String name, String url) {
        this.id = id;
        this.category = category;
        this.channelId = channelId;
        this.type = type;
        this.name = name;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
