package netspeed;

import com.prinolix.utils.VodTagHelper;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * The download speed, once a second, as "<n>KB/S" or "<x.xx>MB/S", until disposed: hands on to
 * VodTagHelper.scanMediaStreamSpeed, which measures it.
 */
public final class NetSpeedSource implements ObservableOnSubscribe<String> {
    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        emitter.setDisposable(VodTagHelper.getInstance().scanMediaStreamSpeed().subscribe(emitter::onNext, emitter::onError));
    }
}
