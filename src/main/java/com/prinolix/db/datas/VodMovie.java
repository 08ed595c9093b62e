/*
 * Carries one title through parsing, storage and Android Parcels. MovieTagParser.parseMovie fills
 * most fields from a title object; queryKey, reMarks and insertTs are filled by other calls. The
 * Parcel constructor and writeToParcel must keep the same field order and the same types, or the
 * fields read back shifted. Badge helpers read vVersion and vClass, and addReMark grows a comma
 * list.
 */
package com.prinolix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

/**
 * A title stored under a query key (VOD_MOVIE): one row per list, search, topic, favourite or history key.
 * The badges come from the title's fields: vVersion (vod_version) is a comma list of version tags,
 * a resolution such as "4K" or "1080P" and the markers 多音轨 (several audio tracks), 字幕
 * (subtitles) and 杜比 (Dolby); vClass holding 短剧 marks a short-form drama.
 */
public class VodMovie implements Parcelable {
    /**
     * These markers are found by plain substring search over the whole vVersion string, not per
     * comma item. For example, with vVersion "4K,字幕", haveSubtitle is true and haveAudio is false.
     */
    public static final String TAG_AUDIO = "多音轨";
    public static final String TAG_SUBTITLE = "字幕";
    public static final String TAG_DOLBY = "杜比";
    public static final String CLASS_SHORT_DRAMA = "短剧";

    /**
     * Android rebuilds Parcelables through a public static field named CREATOR. createFromParcel
     * delegates to the Parcel constructor, and newArray supplies typed arrays.
     */
    public static final Creator<VodMovie> CREATOR = new Creator<VodMovie>() {
        @Override
        public VodMovie createFromParcel(Parcel in) {
            return new VodMovie(in);
        }

        @Override
        public VodMovie[] newArray(int size) {
            return new VodMovie[size];
        }
    };

    /**
     * Boxed and nullable; in a Parcel it goes out as a presence byte followed by the long only
     * when present.
     */
    private Long id;
    private int vodId;
    private int playPos;
    /**
     * parseMovie takes videoNum from vod_serial and videoTotal from vod_total.
     */
    private int videoNum;
    private int videoTotal;
    private int playProgress;
    /**
     * parseMovie stores "" rather than null. TopicMovieTagParser gives each topic's titles that
     * topic's own key.
     */
    private String queryKey;
    /**
     * parseMovie sets this to the string form of the int type_id_1, not to a raw JSON string.
     */
    private String typeId;
    private String title;
    /**
     * The names differ from the JSON keys. srcTitle comes from vod_sub, bgImg from vod_pic_thumb,
     * hfImg from vod_pic_slide and desc from vod_remarks.
     */
    private String srcTitle;
    private String img;
    private String pckName;
    private String year;
    private String content;
    private String director;
    private String actor;
    private String desc;
    private String exDesc;
    private String code;
    private String bgImg;
    private String hfImg;
    private String score;
    private String vClass;
    private String lang;
    private String area;
    private String vVersion;
    /**
     * A comma-separated list maintained by addReMark. parseMovie does not set it.
     */
    private String reMarks;
    private long insertTs;

    public VodMovie() {
    }

    protected VodMovie(Parcel in) {
        // Reads the presence byte first: 0 means id stays null with no long following; any other
        // value means a long follows. Every later read depends on this step consuming exactly what
        // writeToParcel wrote.
        id = in.readByte() == 0 ? null : in.readLong();
        vodId = in.readInt();
        playPos = in.readInt();
        videoNum = in.readInt();
        videoTotal = in.readInt();
        playProgress = in.readInt();
        queryKey = in.readString();
        typeId = in.readString();
        title = in.readString();
        srcTitle = in.readString();
        img = in.readString();
        pckName = in.readString();
        year = in.readString();
        content = in.readString();
        director = in.readString();
        actor = in.readString();
        desc = in.readString();
        exDesc = in.readString();
        code = in.readString();
        bgImg = in.readString();
        hfImg = in.readString();
        score = in.readString();
        vClass = in.readString();
        lang = in.readString();
        area = in.readString();
        vVersion = in.readString();
        reMarks = in.readString();
        insertTs = in.readLong();
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id writes only the 0 byte, matching the reader, which then skips readLong.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        // Ints come first, then the strings, then insertTs, in the constructor's order. A new
        // field must go in at the same position on both sides.
        dest.writeInt(vodId);
        dest.writeInt(playPos);
        dest.writeInt(videoNum);
        dest.writeInt(videoTotal);
        dest.writeInt(playProgress);
        dest.writeString(queryKey);
        dest.writeString(typeId);
        dest.writeString(title);
        dest.writeString(srcTitle);
        dest.writeString(img);
        dest.writeString(pckName);
        dest.writeString(year);
        dest.writeString(content);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(desc);
        dest.writeString(exDesc);
        dest.writeString(code);
        dest.writeString(bgImg);
        dest.writeString(hfImg);
        dest.writeString(score);
        dest.writeString(vClass);
        dest.writeString(lang);
        dest.writeString(area);
        dest.writeString(vVersion);
        dest.writeString(reMarks);
        dest.writeLong(insertTs);
    }

    @Override
    public int describeContents() {
        // 0 because only primitives and strings are written, with no file descriptors.
        return 0;
    }

    /**
     * The version tag that names a resolution ("4K", "1080P"), upper-cased, or "-1" when there is
     * none.
     */
    public String resolution() {
        // Null or empty vVersion skips straight to "-1". Otherwise the list is split on commas,
        // each item is trimmed, and the first item that is entirely digits followed by K or P
        // wins. For example, "HD, 1080p ,字幕" gives "1080P": "HD" fails the pattern and " 1080p "
        // matches once trimmed. "2160P60" would not match, because matches() needs the whole item.
        if (!TextUtils.isEmpty(vVersion)) {
            for (String tag : vVersion.split(",")) {
                tag = tag.trim();
                // Locale.ROOT keeps the upper-casing independent of the device locale.
                if (tag.matches("\\d+[KkPp]")) return tag.toUpperCase(Locale.ROOT);
            }
        }
        // The absence value is the string "-1", not null or "".
        return "-1";
    }

    public boolean haveAudio() {
        return hasVersionTag(TAG_AUDIO);
    }

    public boolean haveSubtitle() {
        return hasVersionTag(TAG_SUBTITLE);
    }

    public boolean haveDolby() {
        return hasVersionTag(TAG_DOLBY);
    }

    /**
     * Substring search, so a class list such as "剧情,短剧" counts. A null vClass gives false.
     */
    public boolean isShortFormDrama() {
        return vClass != null && vClass.contains(CLASS_SHORT_DRAMA);
    }

    /**
     * Null-safe, but it searches the raw string with no splitting or trimming, unlike resolution.
     */
    private boolean hasVersionTag(String tag) {
        return vVersion != null && vVersion.contains(tag);
    }

    /**
     * Adds a kind name to the comma list of kinds the title was opened from, once.
     */
    public void addReMark(String kindName) {
        // A null or empty kind name leaves reMarks unchanged.
        if (TextUtils.isEmpty(kindName)) return;
        // The first name replaces an empty list outright, so the list never starts with a comma.
        if (TextUtils.isEmpty(reMarks)) {
            reMarks = kindName;
        } else if (!Arrays.asList(reMarks.split(",")).contains(kindName)) {
            reMarks = reMarks + "," + kindName;
        }
    }

    @Override
    public String toString() {
        // Shows only the fields that identify a row and its playback position.
        return "VodMovie{vodId=" + vodId + ", title=" + title + ", queryKey=" + queryKey + ", playPos=" + playPos + "}";
    }

    public VodMovie(Long id, int vodId, int playPos, int videoNum, int videoTotal, int playProgress, String queryKey, String typeId, String title, String srcTitle, String img, String pckName, String year, String content, String director, String actor, String desc, String exDesc, String code, String bgImg, String hfImg, String score, String vClass, String lang, String area, String vVersion, String reMarks, long insertTs) {
        this.id = id;
        this.vodId = vodId;
        this.playPos = playPos;
        this.videoNum = videoNum;
        this.videoTotal = videoTotal;
        this.playProgress = playProgress;
        this.queryKey = queryKey;
        this.typeId = typeId;
        this.title = title;
        this.srcTitle = srcTitle;
        this.img = img;
        this.pckName = pckName;
        this.year = year;
        this.content = content;
        this.director = director;
        this.actor = actor;
        this.desc = desc;
        this.exDesc = exDesc;
        this.code = code;
        this.bgImg = bgImg;
        this.hfImg = hfImg;
        this.score = score;
        this.vClass = vClass;
        this.lang = lang;
        this.area = area;
        this.vVersion = vVersion;
        this.reMarks = reMarks;
        this.insertTs = insertTs;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVodId() {
        return vodId;
    }

    public void setVodId(int vodId) {
        this.vodId = vodId;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getVideoTotal() {
        return videoTotal;
    }

    public void setVideoTotal(int videoTotal) {
        this.videoTotal = videoTotal;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    /** Never null. */
    public String getQueryKey() {
        return queryKey == null ? "" : queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    /** Never null. */
    public String getTypeId() {
        return typeId == null ? "" : typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrcTitle() {
        return srcTitle;
    }

    public void setSrcTitle(String srcTitle) {
        this.srcTitle = srcTitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPckName() {
        return pckName;
    }

    public void setPckName(String pckName) {
        this.pckName = pckName;
    }

    /** Never null. */
    public String getYear() {
        return year == null ? "" : year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExDesc() {
        return exDesc;
    }

    public void setExDesc(String exDesc) {
        this.exDesc = exDesc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Never null. */
    public String getBgImg() {
        return bgImg == null ? "" : bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getHfImg() {
        return hfImg;
    }

    public void setHfImg(String hfImg) {
        this.hfImg = hfImg;
    }

    /** Never null. */
    public String getScore() {
        return score == null ? "" : score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getVClass() {
        return vClass;
    }

    public void setVClass(String vClass) {
        this.vClass = vClass;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getVVersion() {
        return vVersion;
    }

    public void setVVersion(String vVersion) {
        this.vVersion = vVersion;
    }

    public String getReMarks() {
        return reMarks;
    }

    public void setReMarks(String reMarks) {
        this.reMarks = reMarks;
    }

    public long getInsertTs() {
        return insertTs;
    }

    public void setInsertTs(long insertTs) {
        this.insertTs = insertTs;
    }
}
