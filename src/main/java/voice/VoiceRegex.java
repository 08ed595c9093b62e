package voice;

import java.util.regex.Pattern;

/** The patterns of the spoken-command grammar. */
public final class VoiceRegex {
    /** Text with a Chinese numeral, which PinyinBuilder turns into digits. */
    public static final Pattern convertPattern = Pattern.compile("[零〇一二两三四五六七八九十百千]");
    /** Text that is a channel number (0 to 9999) and nothing else. */
    public static final Pattern numPattern = Pattern.compile("^\\d{1,4}$");
}
