/*
 * Takes the selected index as the new channel position, resets the kind selection to the first
 * kind, and records the previous and current kind names in preferences. It then sends LivePage's
 * handler a list refresh followed by a play request.
 */
package com.models.live;

import app.live.LiveHelper;

import com.linklib.utils.AppAdapter;
import com.linklib.utils.Utils;

import io.reactivex.rxjava3.functions.Consumer;

public final class KindChangeConsumer implements Consumer {
    /**
     * Consume the given value.
     *
     * @param index the value
     */
    @Override
    public final void accept(Object index) {
        // The value must be an Integer, or the cast throws ClassCastException; the channel index
        // and the counter both take it.
        LiveHelper.chalIndex =
        LiveHelper.counter = (Integer) index;
        LiveHelper.kindIndex = 0;
        LiveHelper.savedKindIndex = 0;
        LiveHelper.chalCount = LiveHelper.channelsByKind
                .get(LiveHelper.kinds.get(0).getName()).size();
        AppAdapter prefs = AppAdapter.getInstance();
        prefs.saveStr("PREV-KIND", prefs.getStr("CUR-KIND"));
        prefs.saveStr("CUR-KIND", LiveHelper.kinds.get(LiveHelper.kindIndex).getName());
        Utils.sendMsg(LivePage.mHandler, LivePage.MSG_REFRESH_LISTS);
        Utils.sendMsg(LivePage.mHandler, LivePage.MSG_PLAY);
    }
}
