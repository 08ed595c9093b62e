/*
 * Holds one live channel as a Parcelable value object whose string fields start empty and whose
 * setters turn null into an empty string, so values set through them read back non-null. The
 * parcel constructor and writeToParcel move the same eight fields in the same order, with hide
 * packed as an int, and CREATOR rebuilds channels from that stream. equals and hashCode both key
 * on the name when it is non-empty and fall back to object identity otherwise, so channels can
 * serve as set members or map keys.
 */
package com.models.live.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A live channel of the "1-1-4" channel list: its id, number, name, the upper-case search name,
 * the logo and stream paths (relative to the data host or absolute), the stream type ("hls" or
 * "page") and whether it is hidden. Two channels with the same non-empty name are equal, like Kind.
 */
public class Chal implements Parcelable {
    private String id = "";
    private String number = "";
    private String name = "";
    private String searchName = "";
    private String logoUrl = "";
    private String url = "";
    private String type = "";
    private boolean hide;

    public Chal() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping two reads would put
     * values in the wrong fields without any error, and any non-zero int restores hide as true.
     */
    public Chal(Parcel in) {
        id = in.readString();
        number = in.readString();
        name = in.readString();
        searchName = in.readString();
        logoUrl = in.readString();
        url = in.readString();
        type = in.readString();
        hide = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(searchName);
        dest.writeString(logoUrl);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeInt(hide ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Chal> CREATOR = new Creator<Chal>() {
        @Override
        public Chal createFromParcel(Parcel in) {
            return new Chal(in);
        }

        @Override
        public Chal[] newArray(int size) {
            return new Chal[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // A match needs this channel's name to be non-empty and equal to the other's name;
        // otherwise it falls back to identity, so two nameless channels are equal only when they
        // are the same object.
        if (obj instanceof Chal && !TextUtils.isEmpty(name) && name.equals(((Chal) obj).name)) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a named channel hashes by its name, so equal channels share a hash, and
        // a nameless one keeps the identity hash.
        return TextUtils.isEmpty(name) ? super.hashCode() : name.hashCode();
    }

    @Override
    public String toString() {
        return "Chal{" + number + " " + name + "}";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Null becomes the empty string, the same value the field starts with; the other string
        // setters follow the same rule.
        this.id = id == null ? "" : id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number == null ? "" : number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName == null ? "" : searchName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl == null ? "" : logoUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
