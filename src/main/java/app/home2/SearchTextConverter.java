/*
 * Turns the search box text into the fragment's VodQuery and signals whether a new search should
 * run. Text is converted from traditional to simplified Chinese. Text containing Chinese
 * characters becomes a type 1 search, and any other text a lowercased type 2 search. A change
 * emits TRUE without completing, while no change only completes, so mappers such as
 * MovieScanMapper run only after a change.
 */
package app.home2;

import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.vod.VodQuery;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class SearchTextConverter implements ObservableOnSubscribe<Boolean> {
    public final SearchFragment owner;
    public final boolean skipConvert;

    public SearchTextConverter(SearchFragment owner, boolean skipConvert) {
        this.owner = owner;
        this.skipConvert = skipConvert;
    }

    @Override
    public final void subscribe(final ObservableEmitter<Boolean> emitter) {
        // With skipConvert the query is left untouched and TRUE is emitted to rerun the current
        // search.
        boolean forceRefresh = skipConvert;
        boolean hasChanged = false;
        int searchType = 2;
        String searchValue = null;

        if (!skipConvert) {
            String originalText = owner.searchInput.getText().toString();
            if (originalText.length() > 0) {
                searchValue = ChineseConverter.convert(originalText, ConversionType.T2S, owner.getContext());
                Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]");
                Matcher chineseMatcher = chinesePattern.matcher(searchValue);

                // Any character in U+4E00–U+9FA5 makes it a Chinese search (type 1). Otherwise
                // each character is lowercased. Outside pinyin mode it is first mapped through
                // zhuyinToPinyin, which needs an entry for every character.
                searchType = 1;
                if (!chineseMatcher.find()) {
                    char[] chars = searchValue.toCharArray();
                    int charCount = chars.length;
                    searchType = 2;

                    StringBuilder romanized = new StringBuilder();
                    for (int i = 0; i < charCount; i++) {
                        String charStr = String.valueOf(chars[i]);
                        if (!owner.isPinyinMode) {
                            charStr = owner.zhuyinToPinyin.get(charStr);
                        }
                        romanized.append(charStr.toLowerCase());
                    }
                    // For example, "ABC" in pinyin mode stores searchValue "abc" with type 2.
                    searchValue = romanized.toString();
                }
                hasChanged = true;
            } else if (owner.query.searchValue != null) {
                hasChanged = true;
            }

            if (hasChanged) {
                VodQuery query = owner.query;
                query.searchValue = searchValue;
                query.changed = true;
                query.searchType = searchType;
                query.sortOrder = 2;
            }
        }

        if (!emitter.isDisposed()) {
            if (hasChanged || forceRefresh) {
                // Only TRUE can be emitted here, and the stream stays open after it.
                emitter.onNext(hasChanged || forceRefresh);
            } else {
                emitter.onComplete();
            }
        }
    }
}
