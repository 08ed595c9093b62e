package vodapi;

import android.content.Context;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Adds the title to the favourites (dated now) or removes it from them, then emits it.
 */
public final class FavoriteToggleSource implements ObservableOnSubscribe<VodMovie> {
    public final boolean add;
    public final VodMovie movie;
    public final Context context;

    public FavoriteToggleSource(boolean add, VodMovie movie, Context context) {
        this.add = add;
        this.movie = movie;
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<VodMovie> emitter) {
        if (add) {
            movie.setInsertTs(System.currentTimeMillis());
            VodTagDBMgr.Ins().insertFavMovie(movie);
        } else {
            VodTagDBMgr.Ins().deleteFavMovie(movie.getVodId());
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(movie);
            emitter.onComplete();
        }
    }
}
