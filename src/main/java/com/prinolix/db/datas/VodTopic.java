/*
 * Holds one catalogue topic as strings: its id, name, remarks, type, related-title value, English
 * name, subtitle, picture and thumbnail picture. Nothing here parses or splits any of them, so
 * callers interpret values such as topicRelVod themselves.
 */
package com.prinolix.db.datas;

/**
 * A topic (special list) of the catalogue (VOD_TOPIC).
 */
public class VodTopic {
    /**
     * Nullable; the empty constructor leaves it null.
     */
    private Long id;
    /**
     * Kept as a String. TopicMovieTagParser likewise turns a topic's int topic_id into a string
     * for its query key.
     */
    private String topicId;
    private String name;
    private String topicReMarks;
    private String topicType;
    /**
     * Stored exactly as received; no splitting into title ids happens here.
     */
    private String topicRelVod;
    private String topicEn;
    private String topicSub;
    private String topicPic;
    private String topicPicThumb;

    public VodTopic() {
    }

    /**
     * Sets all ten fields in the order declared.
     */
    public VodTopic(Long id, String topicId, String name, String topicReMarks, String topicType, String topicRelVod, String topicEn, String topicSub, String topicPic, String topicPicThumb) {
        this.id = id;
        this.topicId = topicId;
        this.name = name;
        this.topicReMarks = topicReMarks;
        this.topicType = topicType;
        this.topicRelVod = topicRelVod;
        this.topicEn = topicEn;
        this.topicSub = topicSub;
        this.topicPic = topicPic;
        this.topicPicThumb = topicPicThumb;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopicReMarks() {
        return topicReMarks;
    }

    public void setTopicReMarks(String topicReMarks) {
        this.topicReMarks = topicReMarks;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getTopicRelVod() {
        return topicRelVod;
    }

    public void setTopicRelVod(String topicRelVod) {
        this.topicRelVod = topicRelVod;
    }

    public String getTopicEn() {
        return topicEn;
    }

    public void setTopicEn(String topicEn) {
        this.topicEn = topicEn;
    }

    public String getTopicSub() {
        return topicSub;
    }

    public void setTopicSub(String topicSub) {
        this.topicSub = topicSub;
    }

    public String getTopicPic() {
        return topicPic;
    }

    public void setTopicPic(String topicPic) {
        this.topicPic = topicPic;
    }

    public String getTopicPicThumb() {
        return topicPicThumb;
    }

    public void setTopicPicThumb(String topicPicThumb) {
        this.topicPicThumb = topicPicThumb;
    }
}
