package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The players' seek bar (a plain SeekBar as the catch-up page uses it).
 */
public class MSeekBar extends SeekBar {

    public MSeekBar(Context context) {
        super(context);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
