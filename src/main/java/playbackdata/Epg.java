package playbackdata;

import java.util.Objects;

/**
 * A programme of a channel's day: its title, and its start and end as epoch seconds in decimal.
 */
public class Epg {
    public String title;
    public String startTime;
    public String endTime;

    /** The same programme: same title and times, whichever list it was loaded in. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Epg)) return false;
        Epg epg = (Epg) o;
        return Objects.equals(title, epg.title) && Objects.equals(startTime, epg.startTime)
                && Objects.equals(endTime, epg.endTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, startTime, endTime);
    }
}
