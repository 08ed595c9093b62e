package voice;

import java.util.regex.Pattern;

/**
 * The patterns of the voice command grammar (VoiceCmdTask), matched on simplified Chinese text.
 */
public final class VoiceRegex {
    private static final String NUMERALS = "零〇一二两三四五六七八九十百千";

    /** The program's own pages that an app name may stand for (HandleSpeechTask opens them). */
    public static final Pattern appPattern = Pattern.compile("^(搜索|直播|电视直播|回看|历史|观看历史|历史记录|收藏|收藏夹)$");
    /** Channel-switch phrases; one group holds the channel number, in digits or in numerals. */
    public static final Pattern[] switchPatterns = {
            Pattern.compile("^(切换到|切换|换到|转到|跳到|调到|打开|播放)?第?([0-9" + NUMERALS + "]+)号?(台|频道)$"),
            Pattern.compile("^(切换到|换到|转到|跳到|调到)?(频道|台)([0-9" + NUMERALS + "]+)$")
    };
    /** A text made of Chinese numerals only. */
    public static final Pattern numberPattern = Pattern.compile("^[" + NUMERALS + "]+$");
    /** A whole digit string. */
    public static final Pattern digitPattern = Pattern.compile("^\\d+$");
    /** A number, its unit and the rest: read from the last but one group down, the unit comes first. */
    public static final Pattern timePattern = Pattern.compile("^(\\d+)(毫秒|秒|分钟|个*小时)(.*)");
    /** Text holding Chinese numerals, which PinyinBuilder turns into digits (the live page). */
    public static final Pattern convertPattern = Pattern.compile("[" + NUMERALS + "]");
    /** A channel number (the live page). */
    public static final Pattern numPattern = Pattern.compile("^\\d{1,4}$");

    private VoiceRegex() {
    }
}
