/*
 * Remaps extra key codes to D-pad left and right before SeekBar's own key handling sees them.
 * Codes are registered through addExLeftKey and addExRightKey. Each list grows by one entry per
 * new code, and a repeated code is ignored.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that also moves on extra key codes, such as the remote's rewind and fast-forward keys,
 * as if they were D-pad left and right.
 */
public class MSeekBar extends SeekBar {
    public int[] exLeftKeys = new int[0];
    public int[] exRightKeys = new int[0];

    public MSeekBar(Context context) {
        super(context);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addExLeftKey(int keyCode) {
        exLeftKeys = add(exLeftKeys, keyCode);
    }

    public void addExRightKey(int keyCode) {
        exRightKeys = add(exRightKeys, keyCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left codes are checked first, so a code added to both lists moves left. A code in
        // neither list passes through unchanged.
        if (contains(exLeftKeys, keyCode)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else if (contains(exRightKeys, keyCode)) {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the same array when the code is already there, so adding it twice keeps one entry.
     * Otherwise it returns a copy one slot longer with the code last: {21} plus 89 gives {21, 89}.
     */
    private static int[] add(int[] keys, int keyCode) {
        if (contains(keys, keyCode)) {
            return keys;
        }
        int[] more = java.util.Arrays.copyOf(keys, keys.length + 1);
        more[keys.length] = keyCode;
        return more;
    }

    private static boolean contains(int[] keys, int keyCode) {
        for (int key : keys) {
            if (key == keyCode) {
                return true;
            }
        }
        return false;
    }
}
