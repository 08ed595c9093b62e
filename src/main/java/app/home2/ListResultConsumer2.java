package app.home2;

import java.util.List;

public final class ListResultConsumer2 implements s6.c_2 {

  public final MoviesFragment owner;

  public ListResultConsumer2(MoviesFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Object result) {
    List kinds = (List) result;
    owner.secondKindAdapter.f();
    owner.secondKindAdapter.e(0, kinds);
    owner.secondKindList.setAdapter(owner.secondKindRow);
    // An empty second-kind list skips selection and reloads the lean menu and the movies instead.
    if (!kinds.isEmpty()) {
      owner.secondKindList.post(new o.a_2(this, 17));
      // Selection is replayed only when hasNoSecondKind is set and firstKind has a non-empty area.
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
