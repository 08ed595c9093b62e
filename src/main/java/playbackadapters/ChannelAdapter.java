package playbackadapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kimi.tv.s702.R;
import com.models.playback.PlaybackPage;

import playbackdata.Channel;

/**
 * The channel list of the chosen kind. select(index) makes that channel the current one (whose
 * programmes are listed) and the selected one (whose programmes play); a new list leaves both as
 * they were until a channel is picked.
 */
public class ChannelAdapter extends BaseAdapter {
    public PlaybackPage page;
    public int selectedIndex;
    public int count;
    public Channel currentChannel;
    public Channel selectedChannel;
    private SparseArray<Channel> channels;

    public void setChannels(SparseArray<Channel> channels) {
        this.channels = channels;
        count = channels == null ? 0 : channels.size();
        notifyDataSetChanged();
    }

    public void select(int index) {
        selectedIndex = index;
        currentChannel = (Channel) getItem(index);
        selectedChannel = currentChannel;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return channels == null ? null : channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_channel_item, parent, false);
            convertView.setTag(new ChannelViewHolder(convertView));
        }
        ChannelViewHolder holder = (ChannelViewHolder) convertView.getTag();
        Channel channel = (Channel) getItem(position);
        holder.nameText.setText(channel == null ? "" : channel.name);
        return convertView;
    }
}
