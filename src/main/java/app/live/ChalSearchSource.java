/*
 * Searches the channels kept under the localized "all channels" kind for names that contain a
 * keyword, also trying the keyword's traditional-Chinese form, then emits the sorted matches once
 * and completes.
 */
package app.live;

import com.kimi.tv.s702.R;
import com.linklib.utils.SortUtils;
import com.models.live.datas.Chal;
import com.models.live.datas.Kind;
import com.utils.AppMain;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ChalSearchSource implements ObservableOnSubscribe<ArrayList<Chal>> {
    public final String keyword;

    public ChalSearchSource(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public final void subscribe(ObservableEmitter<ArrayList<Chal>> emitter) {
        String converted;

        // Only a keyword holding a character in the range U+4E00 to U+9FA5 goes through
        // simplified-to-traditional conversion; other keywords are searched as typed.
        boolean hasChinese = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(this.keyword).find();
        if (hasChinese) {
            // 说明含有汉字 需要转换繁简体
            converted = ChineseConverter.convert(this.keyword, ConversionType.S2T, AppMain.ctx());
        } else {
            converted = this.keyword;
        }
        // When conversion left the keyword unchanged, the second contains check below would repeat
        // the first, so it is skipped.
        boolean unchanged = this.keyword.equals(converted);

        Kind kind = new Kind();
        kind.setName(AppMain.ctx().getString(R.string.live_all_tv));
        LiveHelper.kinds.indexOf(kind);
        ArrayList<Chal> list = LiveHelper.channelsByKind.get(kind.getName());
        // A kind name that is absent from the map gives a size of 0, so the loop is skipped and an
        // empty list is emitted.
        int size = list == null ? 0 : list.size();

        ArrayList<Chal> matches = new ArrayList<>();

        int i = 0;
        // Disposal is checked on each step so a cancelled search stops early, and then nothing is
        // emitted.
        while (i < size && !emitter.isDisposed()) {
            Chal chal = list.get(i);
            String searchName = chal.getSearchName();
            boolean containsConverted = searchName.contains(converted); // 是否繁体字包含
            boolean containsKeyword = unchanged ? false : searchName.contains(this.keyword);
            if (containsConverted || containsKeyword) {
                // A channel equal to one already matched is added only once.
                if (!matches.contains(chal)) {
                    matches.add(chal);
                }
            }
            i++;
        }
        if (!emitter.isDisposed()) {
            Collections.sort(matches, SortUtils.CHAL_COMPARATOR);
            emitter.onNext(matches);
            emitter.onComplete();
        }
    }
}
