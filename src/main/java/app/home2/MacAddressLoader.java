package app.home2;

import com.kimi.tv.s702.R;
import com.linklib.utils.NetType;

public final class MacAddressLoader implements p6.d_2<String> {
    public final HomeSimpleFragment fragment;

    public MacAddressLoader(HomeSimpleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void subscribe(p6.c_2<String> emitter) {
        w6.b_2.a_2<String> emitterImpl = (w6.b_2.a_2) emitter;
        if (!emitterImpl.b()) {
            // Emits only while the label is still empty, so recreated views don't read the MAC
            // again. It completes either way.
            if (fragment.macText.length() <= 0) {
                // For example, "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
                String mac = NetType.ETH.getMac(fragment.g()).toLowerCase().replaceAll(":", "");
                String macText = fragment.t(R.string.home_simple_page_mac_fmt, mac);
                emitterImpl.f(macText);
            }
            emitterImpl.c();
        }
    }
}
