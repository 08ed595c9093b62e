/*
 * Formats second counts as HH:MM:SS text and builds a Context whose locale follows the stored
 * app-language setting.
 */
package app.vod;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.utils.AppMain;

import java.util.Locale;

public final class TimeFormatter {

    /**
     * Zero or negative input gives 00:00:00, and 100 hours or more is capped at 99:59:59. For
     * example, 3725 seconds is 62 minutes, which becomes 01:02:05.
     */
    public static String formatDuration(int totalSeconds) {
        if (totalSeconds <= 0) return "00:00:00";
        int totalMinutes = totalSeconds / 60;
        int seconds;
        // Under an hour the hour field is fixed at 00, so 125 seconds gives 00:02:05.
        if (totalMinutes < 60) {
            seconds = totalSeconds % 60;
            return "00:" + twoDigits(totalMinutes) + ":" + twoDigits(seconds);
        }

        int hours = totalMinutes / 60;
        if (hours > 99) return "99:59:59";

        int minutes = totalMinutes % 60;
        seconds = totalSeconds % 60;
        return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
    }

    public static Context applyLanguage(Context base) {
        String language = AppAdapter.getInstance().getStr(AppMain.res().getString(R.string.app_language));
        // An empty stored setting keeps the device default locale; otherwise the setting is parsed
        // as a language tag.
        Locale locale = TextUtils.isEmpty(language) ? Locale.getDefault() : Locale.forLanguageTag(language);
        MLog.d("selectLanguage", locale.toString());
        Configuration config = base.getResources().getConfiguration();
        config.setLocales(new LocaleList(locale));
        return base.createConfigurationContext(config);
    }

    public static String twoDigits(int value) {
        // Pads 0 to 9 with a leading zero and prints other values unchanged. For example, 7 gives
        // 07 and -3 gives -3.
        return String.format((value < 0 || value >= 10) ? "%d" : "0%d", value);
    }
}
