/*
 * Produces the home page's kind tabs. It skips the work when kindsRowAdapter already has items.
 * Otherwise it tags each parent kind with a content layout type by matching its name against two
 * resource arrays, inserts header kinds built from three more resource arrays at the front, and
 * emits the list once before completing.
 */
package app.home2;

import android.content.res.Resources;

import com.kimi.tv.s702.R;
import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class HomeKindsSubscriber implements ObservableOnSubscribe<List<VodKind>> {

  public final HomePageEx fragment;

  public HomeKindsSubscriber(HomePageEx fragment) {
    this.fragment = fragment;
  }

  @Override public void subscribe(ObservableEmitter<List<VodKind>> emitter) {
    // An already filled row adapter means the tabs exist, so the stream completes without
    // emitting.
    if (fragment.kindsRowAdapter.size() > 0) {
      if (!emitter.isDisposed()) emitter.onComplete();
      return;
    }
    Resources resources = fragment.getResources();
    List<String> moviesKinds = Arrays.asList(resources
        .getStringArray(R.array.home_page_ex_kind_movies_content_layout_type_arr));
    List<String> varietyShowKinds = Arrays.asList(resources
        .getStringArray(R.array.home_page_ex_kind_variety_show_content_layout_type_arr));
    List<VodKind> kinds = KindHelper.Ins().getPKinds();
    int size = kinds.size();
    if (size <= 0) {
      emitter.onNext(kinds);
      emitter.onComplete();
      return;
    }
    for (int i = 0; i < size; i++) {
      VodKind kind = kinds.get(i);
      String name = kind.getName();
      // Movie names get type 2, variety-show names get 3, and anything else gets 1. The movies
      // array is checked first, so a name found in both arrays gets 2.
      if (moviesKinds.contains(name)) {
        kind.setContentLayoutType(2);
      } else if (varietyShowKinds.contains(name)) {
        kind.setContentLayoutType(3);
      } else {
        kind.setContentLayoutType(1);
      }
    }
    final String[] headerNames =
        resources.getStringArray(R.array.home_page_ex_header_kind_ui_name_arr);
    final String[] serNames =
        resources.getStringArray(R.array.home_page_ex_header_kind_ser_name_arr);
    final String[] typeIds = resources.getStringArray(R.array.home_page_ex_header_kind_type_id_arr);
    int[] layoutTypes = new int[] {
        1, 4,
    };
    // Header kinds are inserted in front of the parent kinds
    for (int i = 0, len = typeIds.length; i < len; i++) {
      // Inserting at index i keeps resource order: with two type ids the list becomes header0,
      // header1, then the parent kinds. All four arrays are read with the same index, so each
      // needs at least typeIds.length entries.
      final VodKind header = new VodKind();
      header.setName(serNames[i]);
      header.setUiName(headerNames[i]);
      header.setTypeId(typeIds[i]);
      header.setStatus(2);
      header.setContentLayoutType(layoutTypes[i]);
      kinds.add(i, header);
    }
    emitter.onNext(kinds);
    emitter.onComplete();
  }
}
