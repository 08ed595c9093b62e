package playbackdata;

/**
 * A day of the catch-up week: code is the EPG day key (yyyy-MM-dd), name the label shown.
 */
public class WeekDay {
    public String code;
    public String name;
}
