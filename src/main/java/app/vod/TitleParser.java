package app.vod;

import java.util.regex.Pattern;

/**
 * The display title inside a server title: a leading tag in brackets ("[HD] Name", "【4K】Name")
 * is dropped; the last group is the title.
 */
public final class TitleParser {
    public static final Pattern TITLE_PATTERN = Pattern.compile("^\\s*(?:\\[[^\\]]*\\]|【[^】]*】)\\s*(.+)$");
}
