package app.home2;

import com.kimi.tv.s702.R;
import com.models.vod.datas.HomeListRow;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import app.home.HomeRowPresenterSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one kind's rows in a fixed order: recommend, child kinds, history (at most 20 entries),
 * hot, new releases, latest updates, then topics.
 */
public final class KindHomeRowsSubscriber implements p6.d_2<androidx.leanback.widget.a_2> {

  public final HomePageEx fragment;
  public final VodKind kind;
  public final int[] ids;
  public final androidx.leanback.widget.k0_2[] kindPresenters;
  public final androidx.leanback.widget.f0_2[] headerPresenters;

  public KindHomeRowsSubscriber(
      HomePageEx fragment,
      VodKind kind,
      int[] ids,
      androidx.leanback.widget.k0_2[] kindPresenters,
      androidx.leanback.widget.f0_2[] headerPresenters) {
    this.fragment = fragment;
    this.kind = kind;
    this.ids = ids;
    this.kindPresenters = kindPresenters;
    this.headerPresenters = headerPresenters;
  }

  @Override public void subscribe(p6.c_2<androidx.leanback.widget.a_2> emitter) {
    // currentKind keeps this kind only when kindFromSer accepts it; otherwise it is cleared to
    // null.
    fragment.currentKind = KindHelper.Ins().kindFromSer(kind) ? kind : null;
    final androidx.leanback.widget.a_2 rowsAdapter = new androidx.leanback.widget.a_2(new HomeRowPresenterSelector(0));
    final List<HomeListRow> rows = new ArrayList<>();
    HomePageEx.addRecommendRows(fragment, kind, ids, kindPresenters, headerPresenters, rows);
    // The child-kind row is added with a null title.
    fragment.addListRow(
        KindHelper.Ins().getCKinds(kind.getName()), fragment.historyRowAdapter, fragment.chalCardAdapter, null,
        rows);
    fragment.addListRow(
        VodTagDBMgr.Ins().queryHistoryMoviesReMarks(kind.getName(), 20),
        fragment.chalRowAdapter, fragment.historyCardAdapter, fragment
            .getString(R.string.topic_ui_history_record), rows);
    HomePageEx.addHotRecommendRow(fragment, kind, fragment.chalRowAdapter, fragment.historyCardAdapter, rows);
    HomePageEx.addRowsFromLists(
        fragment,
        new List[] {
            HomePageEx.queryNewReleases(fragment, kind),
            HomePageEx.queryLatestUpdates(fragment, kind) },
        fragment.chalRowAdapter,
        fragment.historyCardAdapter,
        new String[] {
            fragment.getString(R.string.home_topic_ui_new_releases),
            fragment.getString(R.string.home_topic_ui_latest_updates)
        }, rows);
    HomePageEx.addTopicRows(fragment, kind, fragment.chalRowAdapter, fragment.historyCardAdapter, rows);
    w6.b_2.a_2<androidx.leanback.widget.a_2> createEmitter =
        (w6.b_2.a_2<androidx.leanback.widget.a_2>) emitter;
    // Rows are copied one at a time. Once createEmitter.b() is true the loop stops, and nothing is
    // emitted or appended below.
    for (int i = 0, len = rows.size(); i < len && !createEmitter.b(); i++) {
      rowsAdapter.d(rows.get(i));
    }
    if (!createEmitter.b()) {
      // Runs only after every collected row is in the adapter.
      HomePageEx.appendHistoryItem(fragment, rowsAdapter);
      createEmitter.f(rowsAdapter);
      createEmitter.c();
    }
  }
}
