/*
 * Runs on the main thread for each loaded list. It drops answers whose day is not the selected day
 * or whose channel is not the current one, so late answers for earlier choices never replace the
 * list on screen. An accepted list is placed in the programme adapter, the old selected row is
 * cleared and the spinner stops. After that, a pending restore selects the saved programme.
 */
package playbackui;

import android.util.SparseArray;
import android.view.View;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.models.playback.PlaybackPage;

import playbackadapters.ChannelAdapter;
import playbackadapters.EpgAdapter;
import playbackdata.Epg;
import playbackdata.WeekDay;
import playbackhelper.PlaybackDataHelper;

/**
 * Shows a loaded programme list when it is the current channel's on the selected day, and takes
 * the spinner away. While the page restores the last playback, it selects the saved programme.
 */
public final class EpgListener implements PlaybackDataHelper.OnEpgListener {
    public PlaybackPage page;

    @Override
    public void onEpgLoaded(String channelId, String dayCode, SparseArray<Epg> epgs) {
        PlaybackPage pb = page;
        if (pb == null) return;
        ChannelAdapter chalAdapter = PlaybackPage.getChalAdapter(pb);
        SparseArray<WeekDay> days = PlaybackPage.getWeekAdapter(pb).days;
        WeekDay day = days == null ? null : days.get(PlaybackPage.getWeekAdapter(pb).selectedIndex);
        String currentId = chalAdapter.currentChannel == null ? null : chalAdapter.currentChannel.id;
        // When no current channel is set, a list for any channel is accepted as long as the day
        // matches.
        if (day == null || !day.code.equals(dayCode) || (currentId != null && !currentId.equals(channelId))) return;

        EpgAdapter epgAdapter = PlaybackPage.getEpgAdapter(pb);
        epgAdapter.epgs = epgs;
        // count is copied from epgs here because EpgAdapter.getCount reads count, not epgs.
        epgAdapter.count = epgs.size();
        PlaybackPage.clearSelHolder(pb);
        epgAdapter.notifyDataSetChanged();
        LVCircularRing spin = PlaybackPage.getLoadSpinView(pb);
        spin.stopAnim();
        spin.setVisibility(View.GONE);

        if (PlaybackPage.isRestoringPlay(pb)) {
            PlayRecord record = PlaybackPage.getLastPlayRecord();
            // The saved index is used only if it falls within the new list. For example, index 5
            // with 3 programmes is skipped, and the restore flag is still cleared, so it is not
            // tried again.
            if (record != null && record.epgIndex < epgAdapter.count) {
                epgAdapter.selectedIndex = record.epgIndex;
                PlaybackPage.getEpgList(pb).setSelection(record.epgIndex);
            }
            PlaybackPage.clearRestoringPlay(pb);
        }
    }
}
