package mediaranges;

/**
 * The catch-up window of a programme: start and end as epoch seconds in decimal.
 */
public class TimeRange {
    public String start;
    public String end;
}
