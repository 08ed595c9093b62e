package com.prinolix.utils;

import android.content.Context;
import android.text.TextUtils;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.utils.AppMain;

import java.util.Locale;

/**
 * VOD helpers.
 */
public final class VodUtils {

    /**
     * The language the app shows, as a tag such as "zh-TW" or "zh-CN": the app_language setting,
     * else the device's. The callers pass null; the app's context is used then.
     */
    public static String getSysLanguage(Context context) {
        Context ctx = context == null ? AppMain.ctx() : context;
        String lang = AppAdapter.getInstance().getStr(ctx.getString(R.string.app_language));
        return TextUtils.isEmpty(lang) ? Locale.getDefault().toLanguageTag() : Locale.forLanguageTag(lang).toLanguageTag();
    }
}
