// A small replacement for the unserved library com.zqc.opencc.android.lib (OpenCC for Android), written from
// this app's calls. The conversion is handed on to opencc4j, which ships OpenCC's dictionaries.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

public final class ChineseConverter {

    private ChineseConverter() {
    }

    /** Converts text between simplified and traditional Chinese. The context is unused: no dictionary files to unpack. */
    public static String convert(String text, ConversionType type, Context context) {
        switch (type) {
            case S2T:
                return ZhConverterUtil.toTraditional(text);
            case S2TW:
                return ZhTwConverterUtil.toTraditional(text);
            default:
                return ZhConverterUtil.toSimple(text);
        }
    }
}
