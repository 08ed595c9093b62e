/*
 * Callback for the public IP lookup that LoginErrorFragment starts. It writes the IP and location
 * into the fragment's ipView, and clears that text on error.
 */
package app.home2;

import android.widget.TextView;

import com.linklib.data.UsrInfo;
import com.linklib.utils.Utils;

public final class IpInfoCallbackImpl implements Utils.IPInfoCallback {
    public final LoginErrorFragment owner;

    public IpInfoCallbackImpl(LoginErrorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onIPInfoReceived(String ip, String address) {
        TextView view = owner.ipView;
        // UsrInfo is updated only when ipView exists, so a result that arrives with no view is
        // discarded entirely.
        if(view != null) {
            view.setText(ip + " " + address);
            // set device information
            UsrInfo.Ins().setIpStr(ip);
            UsrInfo.Ins().setAddStr(address);
        }
    }

    @Override
    public void onIPInfoError(Exception e) {
        TextView view = owner.ipView;
        if(view != null) {
            view.setText("");
        }
    }
}
