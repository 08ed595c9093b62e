package keyhooks;

import android.view.KeyEvent;
import android.view.View;

import com.models.playback.PlaybackPage;

import playbackadapters.WeekAdapter;
import playbackui.PageTask;

/**
 * Key listeners of the catch-up page. With a page as owner (the kind list), Right moves to the
 * channel list and restores its selection. With a WeekAdapter as owner (a day), Right on the last
 * day is consumed, so focus stays in the row.
 */
public final class KeyHook implements View.OnKeyListener {
    public Object owner;
    public final int kind;

    public KeyHook(int kind) {
        this.kind = kind;
    }

    public KeyHook(PlaybackPage page) {
        this.owner = page;
        this.kind = 0;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        if (owner instanceof PlaybackPage) {
            PlaybackPage page = (PlaybackPage) owner;
            PlaybackPage.getChalList(page).requestFocus();
            PlaybackPage.getChalList(page).post(new PageTask(page, 0));
            return true;
        }
        WeekAdapter adapter = (WeekAdapter) owner;
        return (Integer) view.getTag() >= adapter.count - 1;
    }
}
