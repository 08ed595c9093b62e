/*
 * Collects LoginFragment's RxJava callbacks in one class. kind decides what accept does. As the
 * Observable source, subscribe emits the formatted Ethernet MAC only if macText is still empty. As
 * a mapping Function, apply ignores its input and returns the home fragment chosen by the stored
 * view mode. As an Action, run marks owner.busy. accept then either switches to a received
 * fragment, writes the MAC text, or replaces the screen with a LoginErrorFragment built from
 * AppConfig's manager.
 */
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

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

public final class LoginFragmentHandler implements Function, Consumer, Action, ObservableOnSubscribe {

    /**
     * With 1, accept switches to the received fragment. With 4, it sets macText. Any other value
     * shows the login error page.
     */
    public final int kind;
    public final LoginFragment owner;

    public LoginFragmentHandler(LoginFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        // View mode 2 selects HomeSimpleFragment. Any other stored value selects
        // HomePageEx.
        return 2 == AppAdapter.getInstance().getInt(owner.getContext().getString(R.string.module_view_mode))
                ? new HomeSimpleFragment() : new HomePageEx();
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 1: {
                LifecycleFragment fragment = (LifecycleFragment) o;
                // Nothing happens unless getActivity() is a BaseActivity.
                if (owner.getActivity() instanceof BaseActivity) {
                    ((BaseActivity) owner.getActivity()).changeFragmentAnim(fragment);
                }
                return;
            }
            case 4:
                owner.macText.setText((String) o);
                return;
            default: {
                AppManagerBase manager = AppConfig.getManager();
                owner.loadingAnimation.stop();
                owner.loadingView.setVisibility(View.GONE);
                // The code and message are read from the manager when accept runs, so they reflect
                // whatever it stored last.
                int code = manager.errorCode;
                String message = manager.errorMessage;
                // code 10016 is shown with the unauthorized tip instead of the server message
                String error = owner.getString(R.string.login_err_fmt,
                        code == 10016 ? owner.getString(R.string.unauthorized_tips) : message, code);
                // If the activity is not a BaseActivity, the loading view is still hidden but no
                // error page is shown.
                if (owner.getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) owner.getActivity();
                    LoginErrorFragment errorFragment = new LoginErrorFragment();
                    Bundle bundle = new Bundle();
                    // This key must match the one LoginErrorFragment.onCreate reads.
                    bundle.putString("error_message", error);
                    errorFragment.setArguments(bundle);
                    activity.changeFragmentAnim(errorFragment);
                }
                return;
            }
        }
    }

    @Override
    public void run() {
        // This class only sets busy to true. It never clears it.
        owner.busy.set(true);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // Once the observer has disposed, nothing is emitted, not even completion.
        if (!emitter.isDisposed()) {
            // The MAC is read only while macText is empty, and the emitter completes either way.
            // For example, "AA:BB:CC:DD:EE:FF" is formatted as "aabbccddeeff".
            if (owner.macText.length() <= 0) {
                emitter.onNext(owner.getString(R.string.login_mac_fmt,
                        NetType.ETH.getMac(owner.getContext()).toLowerCase().replaceAll(":", "")));
            }
            emitter.onComplete();
        }
    }
}
