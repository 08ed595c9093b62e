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
    // If the row adapter already has items, complete without emitting so the existing rows are
    // kept.
    if (fragment.kindsRowAdapter.size() > 0) {
      ObservableEmitter<List<VodKind>> createEmitter = emitter;
      if (!createEmitter.isDisposed()) createEmitter.onComplete();
      return;
    }
    Resources resources = fragment.getResources();
    List<String> moviesKinds = Arrays.asList(resources
        .getStringArray(R.array.home_page_ex_kind_movies_content_layout_type_arr));
    List<String> varietyShowKinds = Arrays.asList(resources
        .getStringArray(R.array.home_page_ex_kind_variety_show_content_layout_type_arr));
    List<VodKind> ste = KindHelper.Ins().getPKinds();
    int size = ste.size();
    // An empty parent list is emitted as it is, without header kinds or layout types.
    if (size <= 0) {
      ObservableEmitter<List<VodKind>> createEmitter = emitter;
      createEmitter.onNext(ste);
      createEmitter.onComplete();
      return;
    }
    // Layout type is 2 for names in the movies array, 3 for the variety-show array and 1
    // otherwise. A name in both arrays gets 2.
    for (int i = 0; i < size; i++) {
      VodKind m = ste.get(i);
      String partName = m.getName();
      if (moviesKinds.contains(partName)) {
        m.setContentLayoutType(2);
      } else if (varietyShowKinds.contains(partName)) {
        m.setContentLayoutType(3);
      } else {
        m.setContentLayoutType(1);
      }
    }
    final String[] headerNames =
        resources.getStringArray(R.array.home_page_ex_header_kind_ui_name_arr);
    final String[] ellipsiNames =
        resources.getStringArray(R.array.home_page_ex_header_kind_ser_name_arr);
    final String[] asTypeIds = resources.getStringArray(R.array.home_page_ex_header_kind_type_id_arr);
    // Indexed by type-id position. The type-id array must have at most two entries, and both name
    // arrays at least as many as it, or the loop below throws ArrayIndexOutOfBoundsException.
    int[] routeTypes = new int[] {
        1, 4,
    };
    // Header kinds are inserted in front of the parent kinds
    for (int i = 0, len = asTypeIds.length; i < len; i++) {
      final VodKind movies = new VodKind();
      movies.setName(ellipsiNames[i]);
      movies.setUiName(headerNames[i]);
      movies.setTypeId(asTypeIds[i]);
      movies.setStatus(2);
      movies.setContentLayoutType(routeTypes[i]);
      // Inserting at i keeps the header kinds in their array order.
      ste.add(i, movies);
    }
    ObservableEmitter<List<VodKind>> createEmitter = emitter;
    createEmitter.onNext(ste);
    createEmitter.onComplete();
  }
}
