/*
 * Runs as an Observable source. It deletes a movie from favourites or history according to action,
 * then drops the movie's id from the fragment's positionMap and removes one row at position from
 * leanbackAdapter. It never calls onNext; completion is its only signal.
 */
package app.home2;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class DeleteMovieSubscriber implements ObservableOnSubscribe<int[]> {

    public final FavHistoryFragment fragment;
    public final int action;
    public final int position;
    public final VodMovie movie;

    public DeleteMovieSubscriber(FavHistoryFragment fragment, int action, int pos, VodMovie movie) {
        this.fragment = fragment;
        this.action = action;
        position = pos;
        this.movie = movie;
    }

    @Override
    public void subscribe(ObservableEmitter<int[]> emitter) {
        // Action 2 means favourites and 1 means history. Any other value skips the database but
        // still removes the item from the map and the adapter.
        if(2 == action) {
            VodTagDBMgr.Ins().deleteFavMovie(movie.getVodId());
        } else if(1 == action) {
            VodTagDBMgr.Ins().deleteHistoryMovie(movie.getVodId());
        }
        fragment.positionMap.remove(Integer.valueOf(movie.getVodId()));
        fragment.leanbackAdapter.removeItems(position, 1);
        // Completes only while isDisposed() is false.
        if(!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }
}
