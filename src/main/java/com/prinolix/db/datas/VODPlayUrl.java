/*
 * Holds one playable entry of a title: its URL, labels and picture, two position numbers (urlIndex
 * and order), progress against a total, and the owning title's vodId. Only getters and setters act
 * on the fields, and playOver is set through its setter alone.
 */
package com.prinolix.db.datas;

/**
 * One episode URL of a title (VODPLAY_URL); progress in the user database, catalogue rows in the data database.
 */
public class VODPlayUrl {
    /**
     * Boxed so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;
    private String url;
    private String subtitle;
    private String title;
    private String imgUrl;
    /**
     * urlIndex and order are separate values; nothing here derives one from the other.
     */
    private int urlIndex;
    /**
     * playProgress and playTotalProgress are stored as given, with no check that progress stays
     * within the total.
     */
    private int playProgress;
    private int playTotalProgress;
    private int vodId;
    private int order;
    /** Set when the episode played to its end; not stored. */
    private boolean playOver;

    public VODPlayUrl() {
    }

    /**
     * Sets every field except playOver, so an object built here starts with playOver false until
     * setPlayOver is called.
     */
    public VODPlayUrl(Long id, String url, String subtitle, String title, String imgUrl, int urlIndex, int playProgress, int playTotalProgress, int vodId, int order) {
        this.id = id;
        this.url = url;
        this.subtitle = subtitle;
        this.title = title;
        this.imgUrl = imgUrl;
        this.urlIndex = urlIndex;
        this.playProgress = playProgress;
        this.playTotalProgress = playTotalProgress;
        this.vodId = vodId;
        this.order = order;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public int getPlayTotalProgress() {
        return playTotalProgress;
    }

    public void setPlayTotalProgress(int playTotalProgress) {
        this.playTotalProgress = playTotalProgress;
    }

    public int getVodId() {
        return vodId;
    }

    public void setVodId(int vodId) {
        this.vodId = vodId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isPlayOver() {
        return playOver;
    }

    public void setPlayOver(boolean playOver) {
        this.playOver = playOver;
    }
}
