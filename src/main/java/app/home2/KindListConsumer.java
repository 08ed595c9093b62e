/*
 * Fills the first-level kind list with an emitted result, then reattaches its row and replays a
 * selection at firstKindPosition, so the listener reacts as if that item were chosen.
 */
package app.home2;

import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

public final class KindListConsumer implements Consumer {

  public final MoviesFragment owner;

  public KindListConsumer(MoviesFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Object result) {
    List kinds = (List) result;
    owner.firstKindAdapter.clear();
    owner.firstKindAdapter.addAll(0, kinds);
    owner.firstKindList.setAdapter(owner.firstKindRow);
    MoviesFragment.FirstKindItemListener listener = owner.firstKindListener;
    if (listener != null) listener.onItemSelected(null, owner.firstKindPosition.get());
  }
}
