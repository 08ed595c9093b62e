// A small replacement for the unserved library com.zqc.opencc.android.lib (OpenCC for Android), written from
// this app's calls: the conversion types the app names.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Simplified to traditional Chinese. */
    S2T,
    /** Simplified to traditional Chinese, Taiwan standard with its phrases. */
    S2TW,
    /** Traditional to simplified Chinese. */
    T2S
}
