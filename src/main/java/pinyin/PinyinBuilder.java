package pinyin;

/**
 * Turns spoken Chinese numerals into digits: "十五" gives "15", "一百零五" "105", and numerals
 * without 十/百/千 are read digit by digit ("一二三" gives "123"). Other characters stay as they
 * are ("中央五台" gives "中央5台").
 */
public final class PinyinBuilder {
    private static final String DIGITS = "零一二三四五六七八九";
    private final StringBuilder text = new StringBuilder();

    public PinyinBuilder append(String s) {
        text.append(s);
        return this;
    }

    public String build() {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int start = i;
            while (i < text.length() && (digit(text.charAt(i)) >= 0 || unit(text.charAt(i)) > 0)) i++;
            if (i > start) out.append(toNumber(text.substring(start, i)));
            else out.append(text.charAt(i++));
        }
        return out.toString();
    }

    private static int digit(char c) {
        return c == '〇' ? 0 : c == '两' ? 2 : DIGITS.indexOf(c);
    }

    private static int unit(char c) {
        return c == '十' ? 10 : c == '百' ? 100 : c == '千' ? 1000 : 0;
    }

    private static String toNumber(String numerals) {
        boolean positional = false;
        for (char c : numerals.toCharArray()) positional |= unit(c) > 0;
        StringBuilder digits = new StringBuilder();
        int value = 0, pending = -1;
        for (char c : numerals.toCharArray()) {
            if (!positional) {
                digits.append(digit(c));
            } else if (digit(c) >= 0) {
                pending = digit(c);
            } else {
                // a unit without a numeral before it counts once: 十五 is 15
                value += (pending < 0 ? 1 : pending) * unit(c);
                pending = -1;
            }
        }
        return positional ? String.valueOf(value + Math.max(pending, 0)) : digits.toString();
    }
}
