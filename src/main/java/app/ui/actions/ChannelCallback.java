/*
 * Shared singleton callbacks, one per mode 0 to 7, serve three roles. The row focus listener
 * records the focused kind index and notifies the live page handler. The RxJava consumer uses the
 * mode to decide whether the received value is read as a Throwable. The RxJava function replaces
 * stored movie rows per query key. Only accept reads the mode; the focus listener and apply behave
 * the same for every instance.
 */
package app.ui.actions;

import android.text.TextUtils;
import android.view.View;

import app.adapter.OnRowFocusListener;
import app.live.LiveHelper;

import com.linklib.utils.Utils;
import com.models.live.LivePage;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.HashSet;
import java.util.List;

/**
 * Stateless callbacks shared as singletons; the mode selects the action.
 */
public final class ChannelCallback implements
        OnRowFocusListener,
        Consumer,
        Function {

    public static final ChannelCallback instance0 = new ChannelCallback(0);
    public static final ChannelCallback instance1 = new ChannelCallback(1);
    public static final ChannelCallback instance2 = new ChannelCallback(2);
    public static final ChannelCallback instance3 = new ChannelCallback(3);
    public static final ChannelCallback instance4 = new ChannelCallback(4);
    public static final ChannelCallback instance5 = new ChannelCallback(5);
    public static final ChannelCallback instance6 = new ChannelCallback(6);
    public static final ChannelCallback instance7 = new ChannelCallback(7);

    public final int mode;

    public ChannelCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onRowFocusChange(View itemView, int position, boolean hasFocus) {
        // Acts only when focus is gained on a different row, so refocusing the same kind sends no
        // second message; with savedKindIndex 2, position 2 does nothing, while position 3 stores
        // 3 and sends the message.
        if (hasFocus && position != LiveHelper.savedKindIndex) {
            LiveHelper.savedKindIndex = position;
            Utils.sendMsg(LivePage.mHandler, LivePage.MSG_KIND_FOCUSED, 60L);
        }
    }

    @Override
    public void accept(Object o) {
        // Modes 0, 1, 6, 7 and any value outside 2 to 5 cast the value to Throwable, so those
        // instances must receive only errors or a ClassCastException is thrown.
        switch (mode) {
            case 1:
                ((Throwable) o).getMessage();
                break;
            case 2:
                break;
            case 3:
            case 4:
            case 5:
                // nothing to do for these results
                break;
            default:
                ((Throwable) o).getMessage();
                break;
        }
    }

    @Override
    public Object apply(Object o) {
        List<VodMovie> movies = (List<VodMovie>) o;
        if (movies != null && !movies.isEmpty()) {
            VodTagDBMgr mgr = VodTagDBMgr.Ins();
            // Tracks keys already cleared so that a key shared by several movies clears its stored
            // data only once before insertion; keys A, A, B clear A and B once each.
            HashSet<String> cleaned = new HashSet<String>();
            for (VodMovie movie : movies) {
                if (movie != null) {
                    String key = movie.getQueryKey();
                    if (!TextUtils.isEmpty(key) && !cleaned.contains(key)) {
                        mgr.clearMoviesDatas(key);
                        cleaned.add(key);
                    }
                }
            }
            // The whole list is inserted after clearing, including entries skipped above for a
            // null movie or an empty key.
            mgr.insertMovies(movies);
        }
        // Returns true even for a null or empty list, where nothing is cleared or inserted.
        return true;
    }
}
