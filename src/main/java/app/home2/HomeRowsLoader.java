/*
 * Builds the home screen's two rows of kind tiles; the same class also works as the consumer that
 * shows the MAC text. The first row holds a built-in live tile, up to the first two parent kinds
 * from KindHelper, and a built-in playback tile, all drawn with livePresenter. The second row
 * holds every remaining kind, drawn with playbackPresenter. Each tile takes the next background
 * and icon from two parallel tables. Both rows are emitted together in one adapter, and once
 * kindsLoaded is set, later subscriptions complete without rebuilding.
 */
package app.home2;

import androidx.leanback.widget.ArrayObjectAdapter;

import app.home.HomeRowPresenterSelector;
import com.kimi.tv.s702.R;
import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

public final class HomeRowsLoader implements ObservableOnSubscribe, Consumer {
    public final HomeSimpleFragment fragment;

    public HomeRowsLoader(HomeSimpleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        if (fragment.kindsLoaded) {
            emitter.onComplete();
            return;
        }

        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new HomeRowPresenterSelector(0));
        List rows = new ArrayList<>();

        // The background and icon tables are read with one shared index, so they must keep the
        // same length and order.
        int[] bgResIds = {
                R.drawable.concise_4_background,
                R.drawable.concise_2_background,
                R.drawable.concise_3_background,
                R.drawable.concise_12_background,
                R.drawable.concise_5_background,
                R.drawable.concise_4_background,
                R.drawable.concise_12_background,
                R.drawable.concise_6_background,
                R.drawable.concise_8_background,
                R.drawable.concise_2_background,
                R.drawable.concise_9_background,
                R.drawable.concise_10_background
        };
        int[] iconResIds = {
                R.drawable.kind_icon_1,
                R.drawable.kind_icon_2,
                R.drawable.kind_icon_1,
                R.drawable.kind_icon_13,
                R.drawable.kind_icon_3,
                R.drawable.kind_icon_2,
                R.drawable.kind_icon_5,
                R.drawable.kind_icon_4,
                R.drawable.kind_icon_6,
                R.drawable.kind_icon_8,
                R.drawable.kind_icon_9,
                R.drawable.kind_icon_10
        };

        // resIdIndex walks both tables across all tiles in order and wraps to 0 past the end. With
        // five kinds, for example, the live tile takes 0, kinds 0 and 1 take 1 and 2, the playback
        // tile takes 3, and kinds 2 to 4 take 4 to 6.
        int resIdIndex = 0;
        List<VodKind> kinds = KindHelper.Ins().getPKinds();
        final int kindCount = kinds.size();
        VodKind kind = null;
        VodKind specialKind = null;

        List<VodKind> livePbKinds = new ArrayList<>(2);
        // The live and playback tiles are created here rather than read from KindHelper.
        // KindItemClickListener recognises them by these same name strings.
        specialKind = new VodKind();
        specialKind.setName(fragment.getString(R.string.home_class_ser_live));
        specialKind.setUiName(fragment.getString(R.string.home_class_ui_live));
        specialKind.setTypeId(fragment.getString(R.string.home_kind_tag_live));
        specialKind.setStatus(2);
        specialKind.setBgResId(bgResIds[resIdIndex]);
        specialKind.setIconResId(iconResIds[resIdIndex]);
        specialKind.setPresenter(fragment.livePresenter);
        livePbKinds.add(specialKind);
        resIdIndex += 1;

        int index = 0;
        final int specialKindCount = 2;
        for (; index < kindCount && index < specialKindCount; ++index) {
            kind = kinds.get(index);
            if (resIdIndex >= bgResIds.length)
                resIdIndex = 0;
            kind.setBgResId(bgResIds[resIdIndex]);
            kind.setIconResId(iconResIds[resIdIndex]);
            kind.setPresenter(fragment.livePresenter);
            livePbKinds.add(kind);
            resIdIndex += 1;
        }

        List<VodKind> playbackKinds = new ArrayList<>(2);

        specialKind = new VodKind();
        specialKind.setName(fragment.getString(R.string.home_class_ser_playback));
        specialKind.setUiName(fragment.getString(R.string.home_class_ui_playback));
        specialKind.setTypeId(fragment.getString(R.string.home_kind_tag_playback));
        specialKind.setStatus(2);
        // No wrap check is needed here: at most three tiles come before this one, so resIdIndex is
        // at most 3.
        specialKind.setBgResId(bgResIds[resIdIndex]);
        specialKind.setIconResId(iconResIds[resIdIndex]);
        specialKind.setPresenter(fragment.livePresenter);
        livePbKinds.add(specialKind);
        resIdIndex += 1;

        // index carries on from the first loop, so every kind past the first two goes to the
        // playback row.
        for (; index < kindCount; ++index) {
            kind = kinds.get(index);
            if (resIdIndex >= bgResIds.length)
                resIdIndex = 0;
            kind.setBgResId(bgResIds[resIdIndex]);
            kind.setIconResId(iconResIds[resIdIndex]);
            kind.setPresenter(fragment.playbackPresenter);
            playbackKinds.add(kind);
            resIdIndex += 1;
        }

        // livePbKinds always holds the two built-in tiles, so the first row is always added. The
        // second row exists only when there are three or more kinds.
        if (!livePbKinds.isEmpty())
            HomeSimpleFragment.addRow(fragment, livePbKinds, fragment.liveGrid, fragment.livePresenter, rows);
        if (!playbackKinds.isEmpty())
            HomeSimpleFragment.addRow(fragment, playbackKinds, fragment.playbackGrid, fragment.playbackPresenter, rows);

        // Disposal is checked on each row, so a cancelled load stops early. It then also skips
        // setting kindsLoaded, and a later subscription builds the rows again.
        for (int i = 0, rowCount = rows.size(); !emitter.isDisposed() && i < rowCount; ++i)
            rowsAdapter.add(rows.get(i));
        if (!emitter.isDisposed()) {
            fragment.kindsLoaded = true;
            emitter.onNext(rowsAdapter);
            emitter.onComplete();
        }
    }

    @Override
    public void accept(Object o) {
        // In the shown code the value is the formatted MAC string from MacAddressLoader, delivered
        // on the main thread.
        String macValue = (String) o;
        fragment.macText.setText(macValue);
    }
}
