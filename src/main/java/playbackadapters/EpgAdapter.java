/*
 * Binds programme rows from epgs and count, both filled in by EpgListener when a list arrives.
 * Each recycled row keeps an EpgViewHolder tag, and its text is rebuilt from the programme's start
 * seconds and title. The playing icon goes on the row whose Epg equals playingEpg; because Epg
 * compares by value, a programme that is loaded again into a new list still matches.
 */
package playbackadapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kimi.tv.s702.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import playbackdata.Epg;

/**
 * The programme list of the current channel and day: start time and title, with the "playing"
 * icon on the programme that plays and the catch-up icon on the others.
 */
public class EpgAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public StringBuilder textBuilder;
    public ChannelAdapter channelAdapter;
    public int selectedIndex;
    public Epg playingEpg;
    /**
     * getCount reads this and not epgs.size(), so it must agree with epgs; getView expects an
     * entry for every position below it.
     */
    public int count;
    public SparseArray<Epg> epgs;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return epgs == null ? null : epgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.playback_epg_item, parent, false);
            convertView.setTag(new EpgViewHolder(convertView));
        }
        EpgViewHolder holder = (EpgViewHolder) convertView.getTag();
        Epg epg = (Epg) getItem(position);
        // One builder is shared by all rows, so it is emptied before each row's text is built.
        textBuilder.setLength(0);
        // startTime is epoch seconds, so it is multiplied by 1000 to get Date milliseconds; for
        // example "3600" becomes 01:00 UTC and is shown in the device's time zone.
        textBuilder.append(timeFormat.format(new Date(Long.parseLong(epg.startTime) * 1000))).append("  ").append(epg.title);
        holder.nameText.setText(textBuilder.toString());
        holder.stateIcon.setImageResource(epg.equals(playingEpg) ? R.drawable.onplay : R.drawable.huikan);
        return convertView;
    }
}
