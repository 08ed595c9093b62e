/*
 * Produces the MAC label for the home screen: the Ethernet MAC in lower case with colons removed,
 * formatted into a string resource. It emits only while macText is still empty, so a MAC already
 * shown is not read again. The stream completes unless it has been disposed.
 */
package app.home2;

import com.kimi.tv.s702.R;
import com.linklib.utils.NetType;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class MacAddressLoader implements ObservableOnSubscribe<String> {
    public final HomeSimpleFragment fragment;

    public MacAddressLoader(HomeSimpleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void subscribe(ObservableEmitter<String> emitter) {
        if (!emitter.isDisposed()) {
            if (fragment.macText.length() <= 0) {
                // For example, 0A:1B:2C becomes 0a1b2c.
                String mac = NetType.ETH.getMac(fragment.getContext()).toLowerCase().replaceAll(":", "");
                String macText = fragment.getString(R.string.home_simple_page_mac_fmt, mac);
                emitter.onNext(macText);
            }
            emitter.onComplete();
        }
    }
}
