package app.vod.task;

/**
 * The cache-clearing job's report to the screen that started it (CacheTask does the work).
 */
public final class ClearMemoryTask {

    public interface Callback {
        void showMessage(String message);
    }
}
