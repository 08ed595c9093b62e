package com.voiceprj.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One spoken command: type 1 a search (args {text}), 2 an app (args {name} for one of the
 * program's own pages, {name, package} for an installed app), 4 a player or channel command (args
 * {command} or {command, value}: SWITCH with a channel number, REWIND/FORWARD with milliseconds).
 * It travels in the broadcast action.op.handle.speech.result as extra.action.op.data.
 */
public final class CmdDatas implements Parcelable {
    public int type;
    public String[] args;

    public CmdDatas() {
    }

    private CmdDatas(Parcel in) {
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
