/*
 * Lists two enum constants and hands out one entries object, built once at class load and shared
 * by every caller.
 */
package com.galmevik;

import com.bumptech.glide.d_2;

public enum LibcurlMethod {

    GET,
    POST;

    private static final s8.a_2 ENTRIES = d_2.i(values());

    public static s8.a_2 getEntries() {
        return ENTRIES;
    }
}
