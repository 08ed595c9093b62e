package app.live;

import com.blankj.utilcode.util.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The daily text cache of the programme guides: each key is a preferences file holding the text
 * ("datas") and the day it was saved for ("date"). It counts as cached on the day it was saved.
 */
public final class FileCache {
    public static boolean hasCache(String key) {
        SPUtils sp = SPUtils.getInstance(key);
        return sp.contains("datas") && today().equals(sp.getString("saved_on", ""));
    }

    public static void save(String key, String date, String data) {
        if (data == null) return;
        SPUtils sp = SPUtils.getInstance(key);
        sp.put("datas", data);
        sp.put("date", date);
        sp.put("saved_on", today());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }
}
