package app.ui.actions;

import android.view.KeyEvent;
import android.view.View;

import app.adapter.OnEpgRowClickListener;
import app.adapter.OnEpgRowKeyListener;
import app.adapter.OnRowClickListener;
import app.adapter.OnRowFocusListener;
import app.adapter.OnRowKeyListener;
import app.live.ChalSearchSource;

import com.models.live.LivePage;
import com.voiceprj.datas.CmdDatas;

import java.util.ArrayList;
import java.util.regex.Matcher;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import pinyin.PinyinBuilder;
import voice.VoiceRegex;

/**
 * Callback dispatcher for LivePage; the mode selects the action.
 */
public final class LivePageCallback implements
        Function,
        Consumer,
        OnRowClickListener,
        OnEpgRowClickListener,
        OnRowKeyListener,
        OnEpgRowKeyListener,
        OnRowFocusListener {

    public final LivePage page;
    public final int mode;

    /**
     * Type 1 is free text. After an optional conversion, text without a channel number becomes a
     * channel search, and text with one is rewritten into a type 4 SWITCH command. Type 4 runs the
     * switch subscriber; any other type returns Observable.empty().
     */
    @Override
    public Object apply(Object o) {
        CmdDatas datas = (CmdDatas) o;
        int type = datas.type;
        if (type == 1) {
            // Only args[0] is read here, so a type 1 command needs at least one argument.
            String text = datas.args[0];
            // convert the spoken text before looking for a channel number
            Matcher convertMatcher = VoiceRegex.convertPattern.matcher(text);
            if (convertMatcher != null && convertMatcher.find()) {
                PinyinBuilder builder = new PinyinBuilder();
                builder.append(text);
                text = builder.build();
            }
            Matcher numMatcher = VoiceRegex.numPattern.matcher(text);
            if (numMatcher == null || !numMatcher.find()) {
                return Observable.create(new ChalSearchSource(text)).subscribeOn(Schedulers.newThread());
            }
            // Both datas and the local type change, so the branch below and the subscriber both
            // see the SWITCH command.
            datas.type = 4;
            datas.args = new String[]{"SWITCH", text};
            type = 4;
        }
        Observable result;
        if (4 == type) {
            result = Observable.create(new CmdSwitchSubscriber(page, datas)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread());
        } else {
            result = Observable.empty();
        }
        return result;
    }

    @Override
    public void accept(Object value) {
        // The value must be an ArrayList, or the cast throws.
        page.showRecommendList((ArrayList) value);
    }

    @Override
    public void onRowFocusChange(View v, int index, boolean hasFocus) {
        LivePage.handleFocusChange(page, v, index, hasFocus);
    }

    /**
     * Mode 2 plays the folded EPG entry at position; every other mode passes position to
     * playChalRow.
     */
    public void onRowClick(View v, int position) {
        switch (mode) {
            case 2:
                LivePage.playFoldedEpg(page, position);
                break;
            default:
                LivePage.playChalRow(page, position);
                break;
        }
    }

    /**
     * Mode 4 sends keys to the EPG list, mode 5 to the kind list, and any other mode to the
     * channel list. Only position and keyCode are forwarded.
     */
    public void onRowKey(View view, int position, KeyEvent event, int keyCode) {
        switch (mode) {
            case 4:
                LivePage.onEpgKey(page, position, keyCode);
                break;
            case 5:
                LivePage.onKindKey(page, position, keyCode);
                break;
            default:
                LivePage.onChalKey(page, position, keyCode);
                break;
        }
    }

    public LivePageCallback(LivePage page, int mode) {
        this.page = page;
        this.mode = mode;
    }
}
