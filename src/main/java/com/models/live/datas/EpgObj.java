/*
 * Holds one programme of a channel guide, both as a Parcelable and as the row that EpgObjDao maps
 * to EPG_OBJ. The id field is at once the start time in seconds and the table key. Every field is
 * a nullable object, so a missing column or parcel value stays null. The all-argument constructor
 * takes its values in the table's column order, and the DAO relies on that order when it reads a
 * row.
 */
package com.models.live.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One live programme of a channel's guide (EPG_OBJ): id is the start time in seconds.
 */
public class EpgObj implements Parcelable {
    public static final Creator<EpgObj> CREATOR = new Creator<EpgObj>() {
        @Override
        public EpgObj createFromParcel(Parcel in) {
            return new EpgObj(in);
        }

        @Override
        public EpgObj[] newArray(int size) {
            return new EpgObj[size];
        }
    };

    private Long id;
    private Long endTimestamp;
    private String foreId;
    private String title;
    private String showPlayTime;
    private String showEndTime;

    public EpgObj() {
    }

    protected EpgObj(Parcel in) {
        // readValue and writeValue carry a type tag, so a null Long survives the round trip where
        // readLong could not hold null; the order of the reads matches writeToParcel.
        id = (Long) in.readValue(Long.class.getClassLoader());
        endTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        foreId = in.readString();
        title = in.readString();
        showPlayTime = in.readString();
        showEndTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(endTimestamp);
        dest.writeString(foreId);
        dest.writeString(title);
        dest.writeString(showPlayTime);
        dest.writeString(showEndTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The programme's start in seconds (the row id); 0 when unset.
     */
    public long getPlayTimestamp() {
        // The null check avoids the NullPointerException that unboxing a null Long would throw.
        return id == null ? 0 : id;
    }

    @Override
    public String toString() {
        // An unset start or end prints as null here.
        return "EpgObj{" + id + "-" + endTimestamp + " " + title + "}";
    }

    /**
     * The arguments follow the EPG_OBJ columns _id, END_TIMESTAMP, FORE_ID, TITLE, SHOW_PLAY_TIME
     * and SHOW_END_TIME, in that order.
     */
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
