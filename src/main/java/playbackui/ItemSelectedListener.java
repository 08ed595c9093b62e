/*
 * Handles selection moves in the page's three lists, chosen by mode. The page keeps the last
 * highlighted row of each list, so each list has only one marked row. A kind selection also
 * rebuilds the channel list from AppMain.kindVals, indexed from 0, and hands it to the channel
 * adapter.
 */
package playbackui;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.kimi.tv.s702.R;
import com.models.playback.PlaybackPage;
import com.utils.AppMain;

import java.util.ArrayList;

import playbackadapters.ChannelViewHolder;
import playbackadapters.KindViewHolder;
import playbackdata.Channel;

/**
 * Selection moving in a list of the catch-up page, by mode: 0 a kind (its channels are swapped
 * into the channel list), 1 a channel, 2 a programme. The selected kind and channel rows are
 * highlighted, the programme row is marked selected.
 */
public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final PlaybackPage page;
    private final int mode;

    public ItemSelectedListener(PlaybackPage page, int mode) {
        this.page = page;
        this.mode = mode;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                // The previous kind row is reset first and the new one is lit afterwards, so the
                // row stays lit even when both are the same view.
                KindViewHolder last = PlaybackPage.getKindLastView(page);
                if (last != null) last.itemRoot.setBackgroundResource(R.drawable.playback_item_bg);
                KindViewHolder holder = (KindViewHolder) view.getTag();
                holder.itemRoot.setBackgroundResource(R.drawable.kind_item_activte_bg);
                PlaybackPage.setKindLastView(page, holder);
                // Moving back onto the kind already shown only highlights it again; the channel
                // list is rebuilt only when the index changes.
                if (position == PlaybackPage.getKindIndex(page)) return;
                PlaybackPage.setKindIndex(page, position);
                ArrayList<Channel> channels = AppMain.kindVals.get(AppMain.kindKeys.get(position).code);
                SparseArray<Channel> chals = new SparseArray<>();
                // A kind with no entry in kindVals gives an empty channel list.
                for (int i = 0; channels != null && i < channels.size(); i++) chals.put(i, channels.get(i));
                PlaybackPage.getChalAdapter(page).setChannels(chals);
                return;
            }
            case 1: {
                ChannelViewHolder last = PlaybackPage.getChalLastView(page);
                ChannelViewHolder holder = (ChannelViewHolder) view.getTag();
                // The old channel row is reset only when it is a different view, so the row being
                // selected is never reset.
                if (last != null && last != holder) last.itemRoot.setBackgroundResource(R.drawable.playback_item_bg);
                holder.itemRoot.setBackgroundResource(R.drawable.kind_item_activte_bg);
                // Only the index is recorded here; a channel is played on OK through
                // ItemClickListener, not on selection.
                PlaybackPage.setChalIndex(page, position);
                PlaybackPage.setChalLastView(page, holder);
                return;
            }
            default: {
                // Programme rows use the selected state instead of a background, and the previous
                // row's state is cleared first.
                View last = PlaybackPage.getSelView(page);
                if (last != null) last.setSelected(false);
                view.setSelected(true);
                PlaybackPage.setSelView(page, view);
            }
        }
    }

    /**
     * Nothing happens when the selection is lost, so the last marked rows keep their mark.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
