package com.voiceprj.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A spoken command: type 1 a search text, 2 an app to open, 4 a player command (args[0] names it:
 * PLAY, PAUSE, STOP, UP, DOWN, SWITCH with the channel number in args[1], ...).
 */
public class CmdDatas implements Parcelable {
    public int type;
    public String[] args;

    public CmdDatas() {
    }

    protected CmdDatas(Parcel in) {
        type = in.readInt();
        args = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeStringArray(args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CmdDatas> CREATOR = new Creator<CmdDatas>() {
        @Override
        public CmdDatas createFromParcel(Parcel in) {
            return new CmdDatas(in);
        }

        @Override
        public CmdDatas[] newArray(int size) {
            return new CmdDatas[size];
        }
    };
}
