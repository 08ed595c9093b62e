/*
 * Loads the parent kinds for the first-level menu, marks the entry equal to firstKind with status
 * 0, resets the second-level position to -1, and emits the list. If the list view already has
 * children, it completes without emitting.
 */
package app.home2;

import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ParentKindsSubscriber implements ObservableOnSubscribe<List<VodKind>> {

  public final MoviesFragment owner;

  public ParentKindsSubscriber(MoviesFragment owner) {
    this.owner = owner;
  }

  @Override public void subscribe(ObservableEmitter<List<VodKind>> emitter) {
    if (owner.firstKindList.getChildCount() > 0) {
      emitter.onComplete();
      return;
    }
    List<VodKind> kinds = KindHelper.Ins().getPKinds();
    // indexOf gives -1 when firstKind is absent, and then no entry's status changes.
    owner.firstKindPosition.set(kinds.indexOf(owner.firstKind));
    owner.secondKindPosition.set(-1);
    if (owner.firstKindPosition.get() >= 0)
      kinds.get(owner.firstKindPosition.get()).setStatus(0);
    if (!emitter.isDisposed()) {
      emitter.onNext(kinds);
      emitter.onComplete();
    }
  }
}
