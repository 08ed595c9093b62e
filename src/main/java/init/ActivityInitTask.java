package init;

import com.renbevia.MainActivity;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * The activity's half of MainActivity.startInitTasks, zipped with VodTagHelper.init: activation
 * starts only when both report TRUE. It reports TRUE while the activity is still alive.
 */
public final class ActivityInitTask implements ObservableOnSubscribe<Boolean> {
    public final MainActivity activity;

    public ActivityInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {
            emitter.onNext(!activity.isFinishing());
            emitter.onComplete();
        }
    }
}
