/*
 * Builds the filter menu rows for the first-level kind selected in MoviesFragment: an optional
 * area row, an optional language row, a year row that is always present, and an optional type row
 * of child kinds. Each row is an ArrayObjectAdapter whose first item is a header VodKind with an
 * empty or inherited JSON field value. For each row added, selectedKinds and selectedPositions get
 * an entry keyed by that row's index, holding either the header at position 0 or the preselected
 * child. The finished menu height is stored in pendingFirstIndex, the value AdapterConsumer
 * applies as leanMenuList's height, and leanMenuRow is emitted.
 */
package app.home2;

import android.content.res.Resources;
import android.text.TextUtils;

import com.kimi.tv.s702.R;
import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import java.util.List;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class MenuSubscriber implements ObservableOnSubscribe<ItemBridgeAdapter> {
    public final MoviesFragment fragment;

    @Override
    public final void subscribe(ObservableEmitter<ItemBridgeAdapter> emitter) {
        MoviesFragment fragment = this.fragment;
        int position = fragment.firstKindPosition.get();
        // A position out of range completes without onNext, before anything is cleared, so the
        // menu keeps its earlier contents.
        if (position < 0 || position >= fragment.firstKindAdapter.size()) {
            emitter.onComplete();
            return;
        }
        Resources resources = fragment.getResources();
        VodKind kind = (VodKind) fragment.firstKindAdapter.get(position);
        // The three collections are cleared together, so row indexes and their selection keys
        // start again from 0.
        fragment.leanMenuAdapter.clear();
        fragment.selectedPositions.clear();
        fragment.selectedKinds.clear();
        // getDimension returns pixels; each cast drops the fraction.
        int itemHeight = (int) resources.getDimension(R.dimen.mehu_presenter_item_h);
        int spacing = (int) resources.getDimension(R.dimen.movies_page_lean_menu_vertical_spacing);
        KindHelper kindHelper = KindHelper.Ins();
        List<VodKind> list = kindHelper.getAreaCache(kind.getName());
        int size = list.size();
        if (size > 0) {
            ArrayObjectAdapter areaAdapter = new ArrayObjectAdapter(fragment.leanKindPresenter);
            VodKind areaKind = new VodKind();
            areaKind.setName(resources.getString(R.string.area));
            areaKind.setUiName(areaKind.getName());
            areaKind.setJsonFieldName("area");
            areaKind.setJsonFieldValue("");
            areaKind.setStatus(0);
            areaAdapter.add(areaKind);
            for (int i = 0; i < size; ++i) {
                areaAdapter.add(list.get(i));
            }
            // Each disposal check comes before the row is published; returning here ends without
            // onNext, and only the rows added so far remain.
            if (emitter.isDisposed()) {
                return;
            }
            fragment.leanMenuAdapter.add(areaAdapter);
            // Using the current size as the key gives the row's index; when the area row is
            // present, it is row 0.
            fragment.selectedKinds.put(fragment.selectedKinds.size(), areaKind);
            fragment.selectedPositions.put(fragment.selectedPositions.size(), 0);
        }
        list = kindHelper.getLangCache(kind.getName());
        size = list.size();
        if (size > 0) {
            ArrayObjectAdapter langAdapter = new ArrayObjectAdapter(fragment.leanKindPresenter);
            VodKind langKind = new VodKind();
            langKind.setName(resources.getString(R.string.lang));
            langKind.setUiName(langKind.getName());
            langKind.setJsonFieldName("vod_language");
            langKind.setJsonFieldValue("");
            langKind.setStatus(0);
            langAdapter.add(langKind);
            for (int i = 0; i < size; ++i) {
                langAdapter.add(list.get(i));
            }
            if (emitter.isDisposed()) {
                return;
            }
            fragment.leanMenuAdapter.add(langAdapter);
            fragment.selectedKinds.put(fragment.selectedKinds.size(), langKind);
            fragment.selectedPositions.put(fragment.selectedPositions.size(), 0);
        }
        list = kindHelper.getYearsCache();
        size = list.size();
        // The year row is built even when the year list is empty, so the menu always has at least
        // one row.
        ArrayObjectAdapter yearAdapter = new ArrayObjectAdapter(fragment.leanKindPresenter);
        VodKind yearKind = new VodKind();
        yearKind.setName(resources.getString(R.string.year));
        yearKind.setUiName(yearKind.getName());
        yearKind.setJsonFieldName("year");
        yearKind.setJsonFieldValue("");
        yearKind.setStatus(0);
        yearAdapter.add(yearKind);
        for (int i = 0; i < size; ++i) {
            yearAdapter.add(list.get(i));
        }
        if (emitter.isDisposed()) {
            return;
        }
        fragment.leanMenuAdapter.add(yearAdapter);
        fragment.selectedKinds.put(fragment.selectedKinds.size(), yearKind);
        fragment.selectedPositions.put(fragment.selectedPositions.size(), 0);
        list = kindHelper.getCKinds(kind.getName());
        size = list.size();
        if (size > 0) {
            ArrayObjectAdapter typeAdapter = new ArrayObjectAdapter(fragment.leanKindPresenter);
            VodKind typeKind = new VodKind();
            typeKind.setName(resources.getString(R.string.type));
            typeKind.setUiName(typeKind.getName());
            typeKind.setNoWithChild(kind.isNoWithChild());
            typeKind.setJsonFieldName(kind.getJsonFieldName());
            typeKind.setJsonFieldValue(kind.getJsonFieldValue());
            typeKind.setStatus(0);
            typeAdapter.add(typeKind);
            // If no child is preselected yet, secondKind's position among the children is used;
            // indexOf returns -1 when it is absent, which keeps the path with no selection.
            if (fragment.lastSelectedIndex < 0) {
                VodKind secondKind = fragment.secondKind;
                if (secondKind != null && !TextUtils.isEmpty(secondKind.getName())) {
                    fragment.lastSelectedIndex = list.indexOf(fragment.secondKind);
                }
            }
            if (fragment.lastSelectedIndex >= 0) {
                // With a selection, the chosen child gets status 0 and every other child gets
                // status 2; these statuses are set on the list's own VodKind objects.
                for (int i = 0; i < size; ++i) {
                    VodKind child = list.get(i);
                    if (i == fragment.lastSelectedIndex) {
                        child.setStatus(0);
                    } else {
                        child.setStatus(2);
                    }
                    typeAdapter.add(child);
                }
            } else {
                // Without a selection, children are added with the status they already have.
                for (int i = 0; i < size; ++i) {
                    typeAdapter.add(list.get(i));
                }
            }
            if (emitter.isDisposed()) {
                return;
            }
            fragment.leanMenuAdapter.add(typeAdapter);
            int selected = fragment.lastSelectedIndex;
            if (selected >= 0) {
                // the type row starts with its header item, so children are shifted by one
                selected++;
                // Example: with lastSelectedIndex 2, the item and position stored are typeAdapter
                // index 3.
                fragment.selectedKinds.put(fragment.selectedKinds.size(), (VodKind) typeAdapter.get(selected));
                fragment.selectedPositions.put(fragment.selectedPositions.size(), selected);
            } else {
                fragment.selectedKinds.put(fragment.selectedKinds.size(), typeKind);
                fragment.selectedPositions.put(fragment.selectedPositions.size(), 0);
            }
        }
        if (emitter.isDisposed()) return;
        int count = fragment.leanMenuAdapter.size();
        // Height counts every row plus the gaps between rows: with 3 rows, item height 60 and
        // spacing 10, (3 - 1) * 10 + 60 * 3 = 200.
        fragment.pendingFirstIndex.set((count - 1) * spacing + itemHeight * count);
        // The emitted value is leanMenuRow, not one of the row adapters built here.
        emitter.onNext(fragment.leanMenuRow);
        emitter.onComplete();
    }

    public MenuSubscriber(MoviesFragment fragment) {
        this.fragment = fragment;
    }
}
