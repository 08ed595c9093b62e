/*
 * Fills the second-level kind list with an emitted result and reattaches its row. A non-empty list
 * posts a UiTask and may replay the current selection. An empty list reloads the menu and loads
 * movies.
 */
package app.home2;

import java.util.List;

import app.ui.UiTask;
import io.reactivex.rxjava3.functions.Consumer;

public final class SecondKindListConsumer implements Consumer {

  public final MoviesFragment owner;

  public SecondKindListConsumer(MoviesFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Object result) {
    List kinds = (List) result;
    owner.secondKindAdapter.clear();
    owner.secondKindAdapter.addAll(0, kinds);
    owner.secondKindList.setAdapter(owner.secondKindRow);
    if (!kinds.isEmpty()) {
      owner.secondKindList.post(new UiTask(this, 17));
      // The selection is replayed only when there is a listener, hasNoSecondKind is set, and
      // firstKind has a non-empty area.
      if (owner.kindMenuListener != null
          && owner.hasNoSecondKind
          && !owner.firstKind.getArea().isEmpty())
        owner.kindMenuListener.onItemSelected(null, owner.secondKindPosition.get());
    } else {
      MoviesFragment.reloadLeanMenu(owner);
      owner.loadMovies(true);
    }
  }
}
