/*
 * Maps a loaded VodMovie into the detail fragment's shared resultBundle by setting the history
 * add/delete flag and the movie. It then returns that same bundle object, not a copy.
 */
package app.home2;

import com.prinolix.db.datas.VodMovie;

import io.reactivex.rxjava3.functions.Function;

public final class HistoryBundleMapper implements Function<VodMovie, Object> {
    public final MovieDetailsFragment.FragmentRef owner;

    public HistoryBundleMapper(MovieDetailsFragment.FragmentRef owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(final VodMovie movie) {
        owner.fragment.resultBundle.putBoolean("KEY_HISTORY_ADD_DEL", true);
        owner.fragment.resultBundle.putParcelable("KEY_HISTORY_MOVIE", movie);
        return owner.fragment.resultBundle;
    }
}
