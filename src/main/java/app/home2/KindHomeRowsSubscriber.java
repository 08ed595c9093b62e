/*
 * Builds the full set of home rows for one kind when subscribed. It records the kind on the
 * fragment, gathers rows into a plain list through HomePageEx helpers in a fixed order, then
 * copies them into a fresh adapter. It appends the bottom row and emits that adapter once before
 * completing.
 */
package app.home2;

import com.kimi.tv.s702.R;
import com.models.vod.datas.HomeListRow;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import app.home.HomeRowPresenterSelector;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public final class KindHomeRowsSubscriber implements ObservableOnSubscribe<ArrayObjectAdapter> {

  public final HomePageEx fragment;
  public final VodKind kind;
  public final int[] rowCaps;
  public final RowPresenter[] rowPresenters;
  public final Presenter[] cardPresenters;

  public KindHomeRowsSubscriber(
      HomePageEx fragment,
      VodKind kind,
      int[] rowCaps,
      RowPresenter[] rowPresenters,
      Presenter[] cardPresenters) {
    this.fragment = fragment;
    this.kind = kind;
    this.rowCaps = rowCaps;
    this.rowPresenters = rowPresenters;
    this.cardPresenters = cardPresenters;
  }

  @Override public void subscribe(ObservableEmitter<ArrayObjectAdapter> emitter) {
    // currentKind is the kind only when kindFromSer accepts it, and null otherwise. It is set
    // before any row is built, even if the stream is later disposed.
    fragment.currentKind = KindHelper.Ins().kindFromSer(kind) ? kind : null;
    final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new HomeRowPresenterSelector(0));
    // The order of the calls below is the row order in the adapter: recommend rows, the untitled
    // child-kinds grid, history, hot recommend, new releases, latest updates, then topic rows.
    final List<HomeListRow> rows = new ArrayList<>();
    HomePageEx.addRecommendRows(fragment, kind, rowCaps, rowPresenters, cardPresenters, rows);
    fragment.addListRow(
        KindHelper.Ins().getCKinds(kind.getName()), fragment.movieRowPresenter, fragment.gridCardPresenter, null,
        rows);
    fragment.addListRow(
        VodTagDBMgr.Ins().queryHistoryMoviesReMarks(kind.getName(), 20),
        fragment.titledMovieRowPresenter, fragment.historyMoviePresenter, fragment
            .getString(R.string.topic_ui_history_record), rows);
    HomePageEx.addHotRecommendRow(fragment, kind, fragment.titledMovieRowPresenter, fragment.historyMoviePresenter, rows);
    // The two lists and the two titles are paired by index, so new releases get the new-releases
    // title and latest updates get the latest-updates title.
    HomePageEx.addRowsFromLists(
        fragment,
        new List[] {
            HomePageEx.queryNewReleases(fragment, kind),
            HomePageEx.queryLatestUpdates(fragment, kind) },
        fragment.titledMovieRowPresenter,
        fragment.historyMoviePresenter,
        new String[] {
            fragment.getString(R.string.home_topic_ui_new_releases),
            fragment.getString(R.string.home_topic_ui_latest_updates)
        }, rows);
    HomePageEx.addTopicRows(fragment, kind, fragment.titledMovieRowPresenter, fragment.historyMoviePresenter, rows);
    // Rows are copied one at a time. Once emitter.isDisposed() is true the loop stops, and
    // nothing is emitted or appended below.
    for (int i = 0, len = rows.size(); i < len && !emitter.isDisposed(); i++) {
      rowsAdapter.add(rows.get(i));
    }
    if (!emitter.isDisposed()) {
      // The bottom row is added after every kind row, so it ends the emitted adapter.
      HomePageEx.appendBottomRow(fragment, rowsAdapter);
      emitter.onNext(rowsAdapter);
      emitter.onComplete();
    }
  }
}
