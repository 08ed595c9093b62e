package com.datas;

import android.graphics.Typeface;

/**
 * One option of the player's settings lists: its label, its value, its status (0 chosen, 1 or 2
 * not) and the typeface of its label, if any.
 */
public final class DetailsRvItem {
    public final String key;
    public final String val;
    public int status;
    public final Object extra;
    public Typeface font;

    public DetailsRvItem(String key, String val, int status, Object extra) {
        this.key = key;
        this.val = val;
        this.status = status;
        this.extra = extra;
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }
}
