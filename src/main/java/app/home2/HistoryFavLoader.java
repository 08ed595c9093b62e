/*
 * Loads the history (mode 1) or favourite (mode 2) movies from VodTagDBMgr and emits them once as
 * a new ArrayObjectAdapter for a FavHistoryFragment. It also resets the fragment's shared state
 * for that tab: positionMap, tabType, gridHelper's posFormat and lastIndex. If the grid already
 * shows rows for the same tab, it completes without emitting, and the current list stays.
 */
package app.home2;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.kimi.tv.s702.R;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class HistoryFavLoader implements ObservableOnSubscribe<ArrayObjectAdapter> {
    public final FavHistoryFragment host;
    public final int mode;

    public HistoryFavLoader(FavHistoryFragment host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public final void subscribe(ObservableEmitter<ArrayObjectAdapter> emitter) {
        if (host.gridView.getChildCount() > 0 && host.tabType == mode) {
            emitter.onComplete();
            return;
        }

        host.positionMap.clear();
        host.tabType = mode;
        // Any mode other than 1 or 2 leaves movies null, which gives an empty adapter and a
        // lastIndex of 0.
        List<VodMovie> movies = null;
        VodTagDBMgr dbMgr = VodTagDBMgr.Ins();
        switch (mode) {
            case 1:
                movies = dbMgr.queryHistoryMovies();
                if (null != host.gridHelper)
                    host.gridHelper.posFormat = R.string.fav_history_page_history_play_pos_fmt;
                break;
            case 2:
                movies = dbMgr.queryFavMovies();
                if (null != host.gridHelper)
                    host.gridHelper.posFormat = R.string.fav_history_page_fav_play_pos_fmt;
                break;
        }
        // lastIndex is the first position of the last page of five. For example, 12 movies give
        // 12/5 = 2, so lastIndex is 10. 10 movies give 2 - 1 = 1, so lastIndex is 5. An empty list
        // gives 0.
        int count = null == movies ? 0 : movies.size();
        int lastPage = 0;
        if (count > 0) {
            lastPage = count / 5;
            if (count % 5 == 0)
                lastPage -= 1;
        }
        host.lastIndex = 5 * lastPage;
        // The fragment's fields above change even on a disposed stream; only the adapter
        // replacement and the emission wait for this check.
        if (!emitter.isDisposed()) {
            host.leanbackAdapter = new ArrayObjectAdapter(host.gridHelper);
            if (null != movies)
                host.leanbackAdapter.addAll(0, movies);
            emitter.onNext(host.leanbackAdapter);
            emitter.onComplete();
        }
    }
}
