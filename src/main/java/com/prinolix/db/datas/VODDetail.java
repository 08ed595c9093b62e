/*
 * Carries the detail of one title as plain fields with setters and getters: descriptive text,
 * images, credits, counts, subtitle languages and the episode list. Two derived checks read the
 * lists without changing them: isMultiPlayUrls looks at the page labels set through setPageTitles,
 * and isHaveSub looks at the subtitle languages. Nothing is validated or copied on the way in, so
 * each list getter returns the very list that was set, or null.
 */
package com.prinolix.db.datas;

import java.util.List;

/**
 * A title's detail as the detail request answers it (not stored).
 */
public class VODDetail {
    /**
     * The title id is a whole number and stays 0 until setVodId is called; typeId beside it is
     * kept as text.
     */
    private int vodId;
    private String typeId;
    private String title;
    private String titleEx;
    private String content;
    private String imgUrl;
    private String bgImgUrl;
    private String hfImg;
    private String director;
    private String actor;
    private String year;
    private String vClass;
    private String vVserion;
    private String duration;
    private String score;
    private String area;
    private String language;
    private String vDesc;
    private String vState;
    /**
     * videoNum and videoTotal are stored as given; no method here compares them with each other or
     * checks them against playUrls.
     */
    private int videoNum;
    private int videoTotal;
    /**
     * This list is read only through isHaveSub; there is no getter for the list itself.
     */
    private List<String> subLangs;
    /**
     * playUrlNum is set on its own and is not derived from the size of playUrls, so the two values
     * can differ.
     */
    private int playUrlNum;
    /**
     * The episode list is kept by reference, so a caller that changes the list it passed in also
     * changes what getPlayUrls returns.
     */
    private List<VODPlayUrl> playUrls;
    /** The labels of the episode pages the detail page builds. */
    private List<String> pageTitles;

    public int getVodId() {
        return vodId;
    }

    public void setVodId(int vodId) {
        this.vodId = vodId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEx(String titleEx) {
        this.titleEx = titleEx;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public void setHfImg(String hfImg) {
        this.hfImg = hfImg;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setvClass(String vClass) {
        this.vClass = vClass;
    }

    public void setvVserion(String vVserion) {
        this.vVserion = vVserion;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setvDesc(String vDesc) {
        this.vDesc = vDesc;
    }

    public void setvState(String vState) {
        this.vState = vState;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public void setVideoTotal(int videoTotal) {
        this.videoTotal = videoTotal;
    }

    public void setSubLangs(List<String> subLangs) {
        this.subLangs = subLangs;
    }

    public void setPlayUrlNum(int playUrlNum) {
        this.playUrlNum = playUrlNum;
    }

    public void setPlayUrls(List<VODPlayUrl> playUrls) {
        this.playUrls = playUrls;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public String getHfImg() {
        return hfImg;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public String getYear() {
        return year;
    }

    public String getvClass() {
        return vClass;
    }

    public String getvVserion() {
        return vVserion;
    }

    public String getDuration() {
        return duration;
    }

    public String getScore() {
        return score;
    }

    public String getArea() {
        return area;
    }

    public String getLanguage() {
        return language;
    }

    public String getvDesc() {
        return vDesc;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public int getVideoTotal() {
        return videoTotal;
    }

    public int getPlayUrlNum() {
        return playUrlNum;
    }

    public List<VODPlayUrl> getPlayUrls() {
        return playUrls;
    }

    public List<String> getPageTitles() {
        return pageTitles;
    }

    /**
     * The labels are replaced by reference; isMultiPlayUrls reads whatever list is current when it
     * is called.
     */
    public void setPageTitles(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    /**
     * True when the episodes fill more than one page, so the page row is shown.
     */
    public boolean isMultiPlayUrls() {
        // A null list and a single label both give false; two labels, for example, give true.
        return pageTitles != null && pageTitles.size() > 1;
    }

    /**
     * True when the detail offers subtitles in at least one language.
     */
    public boolean isHaveSub() {
        // A null list and an empty list both count as no subtitles; one language is enough to
        // return true.
        return subLangs != null && !subLangs.isEmpty();
    }
}
