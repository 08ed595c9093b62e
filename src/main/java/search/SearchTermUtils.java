package search;

import android.content.Context;

import com.github.promeg.pinyinhelper.Pinyin;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search terms refreshSerVoiceDatas sends for each title: normalised as the voice search
 * (VoiceResultFragment) builds its query, so that a spoken name finds the title.
 */
public final class SearchTermUtils {
    private SearchTermUtils() {
    }

    /**
     * The text in simplified Chinese, each Chinese character as its pinyin followed by a space,
     * upper case (天龍八部: "TIAN LONG BA BU"). A title (isTitle) also keeps its written form in
     * simplified Chinese, upper case, when that differs; a director's or actor's name gives its
     * sound only.
     */
    public static List<String> toTerms(Context context, String text, boolean isTitle) {
        List<String> terms = new ArrayList<>();
        String simplified = ChineseConverter.convert(text.trim(), ConversionType.T2S, context);
        if (simplified.isEmpty()) return terms;
        StringBuilder sound = new StringBuilder();
        for (char c : simplified.toCharArray()) {
            if ('一' <= c && c <= '龥') {
                sound.append(Pinyin.toPinyin(String.valueOf(c), "")).append(' ');
            } else {
                sound.append(c);
            }
        }
        terms.add(sound.toString().trim().toUpperCase(Locale.ROOT));
        String written = simplified.toUpperCase(Locale.ROOT);
        if (isTitle && !terms.contains(written)) terms.add(written);
        return terms;
    }

    /** Adds to into each term of add it doesn't hold yet, in order, and returns into. */
    public static List<String> mergeTerms(List<String> add, List<String> into) {
        for (String term : add) {
            if (!into.contains(term)) into.add(term);
        }
        return into;
    }

    /** The first count terms joined with ",", built in reuse (cleared first). */
    public static String joinTerms(List<String> terms, int count, StringBuilder reuse) {
        reuse.setLength(0);
        for (int i = 0; i < count; i++) {
            if (i > 0) reuse.append(',');
            reuse.append(terms.get(i));
        }
        return reuse.toString();
    }
}
