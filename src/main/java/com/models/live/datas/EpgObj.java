package com.models.live.datas;

/**
 * One live programme of a channel's guide (EPG_OBJ): id is the start time in seconds.
 */
public class EpgObj {
    private Long id;
    private Long endTimestamp;
    private String foreId;
    private String title;
    private String showPlayTime;
    private String showEndTime;

    public EpgObj() {
    }

    public EpgObj(Long id, Long endTimestamp, String foreId, String title, String showPlayTime, String showEndTime) {
        this.id = id;
        this.endTimestamp = endTimestamp;
        this.foreId = foreId;
        this.title = title;
        this.showPlayTime = showPlayTime;
        this.showEndTime = showEndTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getForeId() {
        return foreId;
    }

    public void setForeId(String foreId) {
        this.foreId = foreId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowPlayTime() {
        return showPlayTime;
    }

    public void setShowPlayTime(String showPlayTime) {
        this.showPlayTime = showPlayTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }
}
