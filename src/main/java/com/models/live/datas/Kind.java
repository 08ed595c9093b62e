/*
 * A parcelable channel kind holding an internal name, a display name and three integers. Two kinds
 * are equal when they share a non-empty name, and hashCode follows the same rule. The parcel
 * constructor reads the fields back in the exact order writeToParcel writes them.
 */
package com.models.live.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Kind implements Parcelable {

    /**
     * Every field starts empty or zero, so a kind built with the no-argument constructor compares
     * only by identity until a name is set.
     */
    private String name = "";
    private String showName = "";
    private int pageNum = 0;
    private int listMod = 0;
    private int chalNum = 0;


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Kind) {
            Kind other = (Kind) obj;
            String otherName = other.getName();
            // TextUtils.isEmpty covers both null and "", so a missing name on either side drops to
            // the identity check below; for example, two new Kind() objects are unequal.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(otherName)) {
                if (otherName.equals(name)) {
                    return true;
                }
            }
        }
        // Object.equals here means identity, which also handles non-Kind arguments and distinct
        // names.
        return super.equals(obj);
    }

    /** Equal kinds (the same non-empty name) hash alike. */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(name) ? super.hashCode() : name.hashCode();
    }

    public String getShowName() {
        return showName;
    }

    public String getName() {
        return name;
    }

    public int getListMod() {
        return listMod;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getChalNum() {
        return chalNum;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListMod(int listMod) {
        this.listMod = listMod;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setChalNum(int chalNum) {
        this.chalNum = chalNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is name, showName, pageNum, listMod, chalNum; changing it without
        // changing the parcel constructor shifts every field.
        parcel.writeString(name);
        parcel.writeString(showName);
        parcel.writeInt(pageNum);
        parcel.writeInt(listMod);
        parcel.writeInt(chalNum);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Kind objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<Kind> CREATOR = new Parcelable.Creator<Kind>() {
        @Override
        public Kind createFromParcel(Parcel parcel) {
            return new Kind(parcel);
        }

        @Override
        public Kind[] newArray(int i) {
            return new Kind[i];
        }
    };

    public Kind(Parcel parcel) {
        // readString returns null when null was written, so a kind that arrives by parcel can
        // carry a null name; equals and hashCode still treat that as empty.
        name = parcel.readString();
        showName = parcel.readString();
        pageNum = parcel.readInt();
        listMod = parcel.readInt();
        chalNum = parcel.readInt();
    }

    public Kind() {

    }
}
