package app.home2;

import app.vod.task.ClearMemoryTask;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Hands a task's result text to its host (kind 2: a ClearMemoryTask.Callback, the cache-clearing
 * message of the home page's menu).
 */
public final class CallbackConsumer implements Consumer<String> {
    public final Object host;
    public final int kind;

    public CallbackConsumer(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void accept(String result) {
        ((ClearMemoryTask.Callback) host).showMessage(result);
    }
}
