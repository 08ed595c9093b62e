/*
 * Prepares the search keyboard and is used as several Rx callbacks for SearchFragment. subscribe
 * builds the pinyin key row and the zhuyin key row, each as a new ArrayObjectAdapter with the
 * fragment's keyPresenter. It also fills zhuyinToPinyin and then emits whether pinyin mode
 * applies, which accept passes to SearchFragment.onPinyinModeLoaded. apply is a pass-through
 * mapping that first updates loadedRowCount from query.pageIndex. run hides the loading indicators
 * and cancels the search.
 */
package app.home2;

import android.content.res.Resources;
import android.view.View;

import com.kimi.tv.s702.R;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.utils.VodUtils;

import androidx.leanback.widget.ArrayObjectAdapter;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class PinyinLoader implements Consumer,
        ObservableOnSubscribe,
        Action,
        Function {

    public final SearchFragment fragment;

    public PinyinLoader(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object apply(Object o) {
        List<VodMovie> movies = (List<VodMovie>) o;
        // Rows hold four items, rounded up. For example, 10 items give 2, then 3; 8 items give 2.
        int loadedCount = fragment.query.pageIndex;
        // four items per row, rounded up
        fragment.loadedRowCount.set(loadedCount / 4);
        if (loadedCount % 4 != 0) {
            fragment.loadedRowCount.addAndGet(1);
        }
        return movies;
    }

    @Override
    public void run() {
        // loadingView is null-checked, but hideLoading and cancelSearch run in every case.
        if (fragment.loadingView != null) {
            fragment.loadingView.setVisibility(View.GONE);
        }
        fragment.hideLoading();
        fragment.cancelSearch();
    }

    @Override
    public void accept(Object o) {
        SearchFragment.onPinyinModeLoaded(fragment, (Boolean) o);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        Resources resources = fragment.getResources();
        String[] pinyinKeys = resources.getStringArray(R.array.pinyin_arr);

        int size = pinyinKeys.length;
        List<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Copying stops once isDisposed() is true. The partial list is still set as the row.
            if (emitter.isDisposed()) {
                break;
            }
            list.add(pinyinKeys[i]);
        }
        // Each subscription builds new adapters, replacing the rows from any earlier run.
        fragment.pinyinRowAdapter = new ArrayObjectAdapter(fragment.keyPresenter);
        fragment.pinyinRowAdapter.addAll(0, list);

        String[] zhuyinKeys = resources.getStringArray(R.array.zhuyin_arr);
        String[] zhuyinPinyin = resources.getStringArray(R.array.zhuyin_pinyin_arr);

        int zhuyinSize = zhuyinKeys.length;
        List<String> zhuyinList = new ArrayList<>(zhuyinSize);
        for (int j = 0; j < zhuyinSize; j++) {
            if (emitter.isDisposed()) {
                break;
            }
            // zhuyin_pinyin_arr is read at the same index, so it needs at least as many entries as
            // zhuyin_arr. put overwrites a repeated key with its last value, and earlier map
            // entries are never cleared.
            fragment.zhuyinToPinyin.put(zhuyinKeys[j], zhuyinPinyin[j]);
            zhuyinList.add(zhuyinKeys[j]);
        }
        fragment.zhuyinRowAdapter = new ArrayObjectAdapter(fragment.keyPresenter);
        fragment.zhuyinRowAdapter.addAll(0, zhuyinList);

        // The language is matched with equals. Only an exact "zh-TW" makes isPinyinMode false, and
        // every other value gives pinyin mode.
        fragment.isPinyinMode = !VodUtils.getSysLanguage(null).equals("zh-TW");
        // Emits the mode and then completes, but only while isDisposed() is false.
        if(!emitter.isDisposed()) {
            emitter.onNext(fragment.isPinyinMode);
            emitter.onComplete();
        }
    }
}
