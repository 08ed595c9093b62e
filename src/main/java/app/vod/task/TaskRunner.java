package app.vod.task;

/**
 * The result hand-over of a background task to the screen that started it.
 */
public final class TaskRunner {

    public interface ResultCallback {
        void onResult(String result);
    }
}
