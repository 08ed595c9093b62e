package app.home2;

import android.content.res.Resources;
import android.view.View;

import com.kimi.tv.s702.R;
import com.prinolix.utils.VodUtils;

import androidx.leanback.widget.ArrayObjectAdapter;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Loads the pinyin and zhuyin key rows for SearchFragment and picks which input mode starts.
 */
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
        List<String> pinyinList = (List<String>) o;
        Objects.toString(pinyinList);
        // Pages hold four items, rounded up. For example, 10 items give 2, then 3; 8 items give 2.
        int total = fragment.query.pageIndex;
        // four items per page, rounded up
        fragment.pageCounter.set(total / 4);
        if (total % 4 != 0) {
            fragment.pageCounter.addAndGet(1);
        }
        return pinyinList;
    }

    @Override
    public void run() {
        // Hides the loading indicator and cancels the search.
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
        Resources arr = fragment.getResources();
        String[] strs = arr.getStringArray(R.array.pinyin_arr);

        int size = strs.length;
        List<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Copying stops once b() is true. The partial list is still set as the row.
            if (emitter.isDisposed()) {
                break;
            }
            list.add(strs[i]);
        }
        fragment.pinyinRowAdapter = new ArrayObjectAdapter(fragment.keyPresenter);
        fragment.pinyinRowAdapter.addAll(0, list);

        String[] strs1 = arr.getStringArray(R.array.zhuyin_arr);
        String[] strs2 = arr.getStringArray(R.array.zhuyin_pinyin_arr);

        int zhuyinSize = strs1.length;
        List<String> zhuyinList = new ArrayList<>(zhuyinSize);
        for (int j = 0; j < zhuyinSize; j++) {
            if (emitter.isDisposed()) {
                break;
            }
            // zhuyin_pinyin_arr is read at the same index, so it must be at least as long as
            // zhuyin_arr.
            fragment.requestParams.put(strs1[j], strs2[j]);
            zhuyinList.add(strs1[j]);
        }
        fragment.zhuyinRowAdapter = new ArrayObjectAdapter(fragment.keyPresenter);
        fragment.zhuyinRowAdapter.addAll(0, zhuyinList);

        // Pinyin mode is used unless the system language is exactly "zh-TW".
        fragment.isPinyinMode = !VodUtils.getSysLanguage(null).equals("zh-TW");
        // Emits the mode and then completes, but only while b() is false.
        if(!emitter.isDisposed()) {
            emitter.onNext(fragment.isPinyinMode);
            emitter.onComplete();
        }
    }
}
