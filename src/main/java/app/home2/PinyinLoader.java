package app.home2;

import android.content.res.Resources;
import android.view.View;

import com.kimi.tv.s702.R;
import com.prinolix.utils.VodUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Loads the pinyin and zhuyin key rows for SearchFragment and picks which input mode starts.
 */
public final class PinyinLoader implements s6.c_2,
        p6.d_2,
        s6.a_2,
        s6.d_2 {

    public final SearchFragment fragment;

    public PinyinLoader(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object apply(Object o) {
        List<String> pinyinList = (List<String>) o;
        Objects.toString(pinyinList);
        // Pages hold four items, rounded up. For example, 10 items give 2, then 3; 8 items give 2.
        int total = fragment.resultData.h;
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
    public void subscribe(p6.c_2 emitter) {
        Resources arr = fragment.p();
        String[] strs = arr.getStringArray(R.array.pinyin_arr);

        int size = strs.length;
        List<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Copying stops once b() is true. The partial list is still set as the row.
            if (((w6.b_2.a_2) emitter).b()) {
                break;
            }
            list.add(strs[i]);
        }
        fragment.pinyinRowAdapter = new androidx.leanback.widget.a_2(fragment.keyPresenter);
        fragment.pinyinRowAdapter.e(0, list);

        String[] strs1 = arr.getStringArray(R.array.zhuyin_arr);
        String[] strs2 = arr.getStringArray(R.array.zhuyin_pinyin_arr);

        int zhuyinSize = strs1.length;
        List<String> zhuyinList = new ArrayList<>(zhuyinSize);
        for (int j = 0; j < zhuyinSize; j++) {
            if (((w6.b_2.a_2) emitter).b()) {
                break;
            }
            // zhuyin_pinyin_arr is read at the same index, so it must be at least as long as
            // zhuyin_arr.
            fragment.requestParams.put(strs1[j], strs2[j]);
            zhuyinList.add(strs1[j]);
        }
        fragment.zhuyinRowAdapter = new androidx.leanback.widget.a_2(fragment.keyPresenter);
        fragment.zhuyinRowAdapter.e(0, zhuyinList);

        // Pinyin mode is used unless the system language is exactly "zh-TW".
        fragment.isPinyinMode = !VodUtils.getSysLanguage(null).equals("zh-TW");
        // Emits the mode and then completes, but only while b() is false.
        if(!((w6.b_2.a_2) emitter).b()) {
            ((w6.b_2.a_2) emitter).f(fragment.isPinyinMode);
            ((w6.b_2.a_2) emitter).c();
        }
    }
}
