package app.home2;

import android.os.Bundle;
import android.view.View;

import app.config.AppConfig;
import app.manager.AppManagerBase;
import ui.lifecycle.LifecycleFragment;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.NetType;
import com.models.vod.base.BaseActivity;

/**
 * One class fills several roles. For accept, kind 1 shows the given fragment, kind 4 fills the MAC
 * text, and any other value shows the login error page.
 */
public final class LoginFragmentHandler implements s6.d_2, s6.c_2, s6.a_2, p6.d_2 {

    public final int kind;
    public final LoginFragment owner;

    public LoginFragmentHandler(LoginFragment owner, int k) {
        kind = k;
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        // View mode 2 selects SecondModeHomeFragment. Any other stored value selects
        // DefaultModeHomeFragment.
        return 2 == AppAdapter.getInstance().getInt(owner.g().getString(R.string.module_view_mode))
                ? new SecondModeHomeFragment() : new DefaultModeHomeFragment();
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 1: {
                LifecycleFragment fragment = (LifecycleFragment) o;
                // Nothing happens unless d() is a BaseActivity.
                if (owner.d() instanceof BaseActivity) {
                    ((BaseActivity) owner.d()).changeFragmentAnim(fragment);
                }
                return;
            }
            case 4:
                owner.macView.setText((String) o);
                return;
            default: {
                AppManagerBase manager = AppConfig.getManager();
                // The loading indicator is stopped before the error page replaces this one.
                owner.loadingAnimation.stop();
                owner.loadingView.setVisibility(View.GONE);
                int code = manager.errorCode;
                String message = manager.errorMessage;
                // code 10016 is shown with the unauthorized tip instead of the server message
                String error = owner.t(R.string.login_err_fmt,
                        code == 10016 ? owner.s(R.string.unauthorized_tips) : message, code);
                if (owner.d() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) owner.d();
                    LoginErrorFragment errorFragment = new LoginErrorFragment();
                    Bundle bundle = new Bundle();
                    // This key must match the one LoginErrorFragment.B reads.
                    bundle.putString("error_message", error);
                    errorFragment.h0(bundle);
                    activity.changeFragmentAnim(errorFragment);
                }
                return;
            }
        }
    }

    @Override
    public void run() {
        // Sets busy to true and never clears it here.
        owner.busy.set(true);
    }

    @Override
    public void subscribe(p6.c_2 emitter) {
        w6.b_2.a_2 resultEmitter = (w6.b_2.a_2) emitter;
        if (!resultEmitter.b()) {
            // The MAC is read only while macView is empty, and the emitter completes either way.
            // For example, "AA:BB:CC:DD:EE:FF" is formatted as "aabbccddeeff".
            if (owner.macView.length() <= 0) {
                resultEmitter.f(owner.t(R.string.login_mac_fmt,
                        NetType.ETH.getMac(owner.g()).toLowerCase().replaceAll(":", "")));
            }
            resultEmitter.c();
        }
    }
}
