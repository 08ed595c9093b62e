/*
 * Builds the second-level menu list for the selected first kind from its area cache, puts a
 * locally made new-release entry in front, picks the selection when hasNoSecondKind is set, and
 * emits the list once before completing. If firstKindPosition is outside the adapter, it completes
 * without emitting.
 */
package app.home2;

import com.kimi.tv.s702.R;
import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class AreaKindsSubscriber implements ObservableOnSubscribe<List<VodKind>> {

  public final MoviesFragment owner;

  public AreaKindsSubscriber(MoviesFragment owner) {
    this.owner = owner;
  }

  @Override public void subscribe(ObservableEmitter<List<VodKind>> emitter) {
    final int index = owner.firstKindPosition.get();
    if (index >= 0 && index < owner.firstKindAdapter.size()) {
      List<VodKind> kinds = KindHelper.Ins().getAreaCache(owner.firstKind.getName());
      final VodKind newRelease = new VodKind();
      newRelease.setName(owner.getString(R.string.new_release));
      newRelease.setUiName(newRelease.getName());
      newRelease.setStatus(2);kinds.add(0, newRelease);
      List<VodKind> childKinds = KindHelper.Ins().getCKinds(owner.firstKind.getName());
      // lastSelectedIndex is looked up in the child kinds, not in the area list, and is -1 when
      // secondKind is not among them.
      owner.lastSelectedIndex = childKinds.indexOf(owner.secondKind);
      if (kinds.isEmpty()) {
        owner.secondKind = null;
        owner.secondKindPosition.set(-1);
        if (!emitter.isDisposed()) {
          emitter.onNext(kinds);
          emitter.onComplete();
        }
        return;
      }
      if (owner.hasNoSecondKind) {
        int selected = kinds.indexOf(owner.secondKind);
        // A secondKind missing from the list falls back to index 0, the new-release entry added
        // above, which then gets status 0 and becomes secondKind.
        selected = selected < 0 ? 0 : selected;
        kinds.get(selected).setStatus(0);
        owner.secondKindPosition.set(selected);
        owner.secondKind = kinds.get(selected);
      }
      for (int i = 0, len = kinds.size(); i < len; i++) {
        kinds.get(i).setPresenter(owner.leanMenuProvider);
      }
      if (!emitter.isDisposed()) {
        emitter.onNext(kinds);
        emitter.onComplete();
      }
    } else {
      emitter.onComplete();
    }
  }
}
