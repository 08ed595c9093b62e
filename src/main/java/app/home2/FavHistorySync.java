/*
 * Applies one favourite or history add or delete, read from a Bundle, to a FavHistoryFragment's
 * list adapter without reloading the list. Mode 2 uses the favourite keys and favourite query, and
 * mode 1 uses the history ones. Any row with the same vod id is removed first. On an add, the
 * movie is then inserted at position 0, so a re-added movie moves to the top. No path emits an
 * int[]; the stream only completes.
 */
package app.home2;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.leanback.widget.ArrayObjectAdapter;

import app.vod.VodQuery;
import com.prinolix.db.datas.VodMovie;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class FavHistorySync implements ObservableOnSubscribe<int[]> {

    public final int mode;
    public final Bundle args;
    public final FavHistoryFragment host;

    public FavHistorySync(FavHistoryFragment host, int mode, Bundle args) {
        this.host = host;
        this.mode = mode;
        this.args = args;
    }

    @Override
    public final void subscribe(ObservableEmitter<int[]> emitter) {
        String key = "KEY_HISTORY_ADD_DEL";
        String movieKey = null;
        String queryKey = null;

        // If the matching flag key is missing from args, or the mode is neither 1 nor 2, key stays
        // null and the stream ends without touching the list.
        if (2 == mode && args.containsKey("KEY_FAV_ADD_DEL")) {
            key = "KEY_FAV_ADD_DEL";
            movieKey = "KEY_FAV_MOVIE";
            queryKey = new VodQuery().favoriteQuery(host.getContext());
        } else if (1 == mode &&
                args.containsKey("KEY_HISTORY_ADD_DEL")) {
            movieKey = "KEY_HISTORY_MOVIE";
            queryKey = new VodQuery().historyQuery(host.getContext());
        }
        else
            key = null;

        if (TextUtils.isEmpty(key)) {
            if (!emitter.isDisposed())
                emitter.onComplete();
            return;
        }

        VodMovie film = args.getParcelable(movieKey);
        boolean isAdd = args.getBoolean(key);

        // With no movie in args the search looks for id -1, and nothing is inserted afterwards.
        int vid = null == film ? -1 : film.getVodId();
        int index = -1;
        // The row is found in the list itself: positionMap keeps only rows selected so far, at the
        // positions they had then, and an add or delete above them moves them.
        for (int i = 0; i < host.leanbackAdapter.size(); i++)
            if (((VodMovie) host.leanbackAdapter.get(i)).getVodId() == vid) index = i;

        if (index >= 0) {
            host.positionMap.remove(vid);
            host.leanbackAdapter.removeItems(index, 1);
        }
        if (isAdd && null != film) {
            film.setQueryKey(queryKey);
            // insert at the top and notify the single inserted item
            ArrayObjectAdapter adapter = host.leanbackAdapter;
            adapter.add(0, film);
        }
        if (!emitter.isDisposed())
            emitter.onComplete();
    }
}
