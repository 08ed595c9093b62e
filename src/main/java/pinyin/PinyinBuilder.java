package pinyin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the Chinese numerals in spoken text into digits (十五 -> 15, 一百零八 -> 108, 三二 -> 32);
 * the rest of the text stays.
 */
public final class PinyinBuilder {
    private static final Pattern NUMERAL = Pattern.compile("[零〇一二两三四五六七八九十百千]+");
    private static final String DIGITS = "零一二三四五六七八九";
    private final StringBuilder text = new StringBuilder();

    public PinyinBuilder append(String s) {
        text.append(s);
        return this;
    }

    public String build() {
        Matcher m = NUMERAL.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, String.valueOf(toNumber(m.group())));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static long toNumber(String numeral) {
        String s = numeral.replace('〇', '零').replace('两', '二');
        if (!s.matches(".*[十百千].*")) {
            // digit by digit, as in 三二 (32) or 一零八 (108)
            StringBuilder digits = new StringBuilder();
            for (char c : s.toCharArray()) digits.append(DIGITS.indexOf(c));
            return Long.parseLong(digits.toString());
        }
        long total = 0, digit = 0;
        for (char c : s.toCharArray()) {
            int unit = c == '十' ? 10 : c == '百' ? 100 : c == '千' ? 1000 : 0;
            if (unit == 0) {
                digit = DIGITS.indexOf(c);
            } else {
                total += (digit == 0 && unit == 10 ? 1 : digit) * unit;
                digit = 0;
            }
        }
        return total + digit;
    }
}
