/*
 * Holds one subtitle record, combining a display name, language and URL with the owning vodId and
 * two ordering numbers (associatedNo and sort). It has no logic beyond getters and setters.
 */
package com.prinolix.db.datas;

/**
 * One subtitle file of an episode in one language (VOD_SUB).
 */
public class VodSub {
    /**
     * Nullable; the empty constructor leaves it null.
     */
    private Long id;
    private int associatedNo;
    private int sort;
    private int vodId;
    private String name;
    private String lang;
    private String url;

    public VodSub() {
    }

    /**
     * Sets all seven fields in the order declared.
     */
    public VodSub(Long id, int associatedNo, int sort, int vodId, String name, String lang, String url) {
        this.id = id;
        this.associatedNo = associatedNo;
        this.sort = sort;
        this.vodId = vodId;
        this.name = name;
        this.lang = lang;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAssociatedNo() {
        return associatedNo;
    }

    public void setAssociatedNo(int associatedNo) {
        this.associatedNo = associatedNo;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getVodId() {
        return vodId;
    }

    public void setVodId(int vodId) {
        this.vodId = vodId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
