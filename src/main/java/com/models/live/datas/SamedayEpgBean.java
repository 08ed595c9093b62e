/*
 * Groups the programmes of one day under a day string and moves them through a Parcel, using
 * EpgObj.CREATOR for the list. Identity rests on the day alone: equals and hashCode compare
 * sameDay with null-safe Objects calls, so the programmes held play no part.
 */
package com.models.live.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One day's programmes (sameDay, yyyy-MM-dd); two beans of the same day are equal.
 */
public class SamedayEpgBean implements Parcelable {
    private String sameDay = "";
    private final ArrayList<EpgObj> epgList = new ArrayList<>();

    public SamedayEpgBean() {
    }

    protected SamedayEpgBean(Parcel in) {
        sameDay = in.readString();
        // Fills the final list that already exists, in place; the day has to be read first because
        // writeToParcel writes it first.
        in.readTypedList(epgList, EpgObj.CREATOR);
    }

    public void setSameDay(String sameDay) {
        this.sameDay = sameDay;
    }

    /**
     * Returns the live list itself, so changes a caller makes show up in this bean.
     */
    public ArrayList<EpgObj> getEpgList() {
        return epgList;
    }

    /** Appends one programme to the day. */
    public void addEpg(EpgObj epg) {
        epgList.add(epg);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SamedayEpgBean && Objects.equals(sameDay, ((SamedayEpgBean) obj).sameDay);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sameDay);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sameDay);
        dest.writeTypedList(epgList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SamedayEpgBean> CREATOR = new Creator<SamedayEpgBean>() {
        @Override
        public SamedayEpgBean createFromParcel(Parcel in) {
            return new SamedayEpgBean(in);
        }

        @Override
        public SamedayEpgBean[] newArray(int size) {
            return new SamedayEpgBean[size];
        }
    };
}
