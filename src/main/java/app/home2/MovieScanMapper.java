/*
 * Turns a search-change signal into a movie scan. The Boolean is ignored, and tagHelper.scanMovies
 * runs with the AppConfig singleton, the fragment's context and the query that SearchTextConverter
 * fills in.
 */
package app.home2;

import com.prinolix.db.datas.VodMovie;

import java.util.List;

import app.config.AppConfig;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class MovieScanMapper implements Function<Boolean, Observable<List<VodMovie>>> {
    public final SearchFragment owner;

    public MovieScanMapper(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Observable<List<VodMovie>> apply(final Boolean changed) {
        return owner.tagHelper.scanMovies(AppConfig.getInstance(), owner.getContext(), owner.query);
    }
}
