/*
 * Login page fragment that shows the version and a QR image, and starts a login check each time
 * its view is created. Its buttons let the user pay with a code and password, reload the account,
 * or open settings. Work runs through RxJava observables. Their LambdaObserver handles are kept in
 * three fields so each can be disposed before it is replaced and again in onStopped.
 * LoginFragmentHandler instances built with different mode numbers supply the callbacks.
 * LoginActListener is registered with AppConfig in onStart and removed in onStopped. It reacts to
 * act, pay and token events by resubscribing or starting a tag load. onStopped clears the fragment
 * field of both inner listeners, so callbacks that arrive later return early.
 */
package app.home2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kimi.tv.s702.R;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.utils.AppMain;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.manager.AppManagerBase;
import app.vod.task.TagSource;
import app.vod.task.TagLoadTask;
import callbacks.RxCallbacks;
import app.config.AppConfig;
import app.util.BitmapUtils;
import app.util.AppUtils;
import ui.lifecycle.LifecycleFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class LoginFragment extends LifecycleFragment {
    public static final int STATE_IDLE = 0;

    /**
     * Read in LoginActListener.onToken to decide whether a running tag load should block a new
     * one.
     */
    public AtomicBoolean busy = new AtomicBoolean(false);

    public ImageView loadingView;
    public AnimationDrawable loadingAnimation;
    public TextView codeText, macText, versionText;
    public Button rechargeButton, cancelButton;
    public EditText codeInput, passwordInput;
    public RelativeLayout errorLogLayout;
    public ImageView qrImageView;

    /**
     * Handles for the refresh, login-check and tag-load subscriptions. Each is disposed and nulled
     * before it is replaced, and again in onStopped.
     */
    public LambdaObserver refreshSubscription, loginSubscription, tokenSubscription;

    public LoginClickListener clickListener;
    public LoginActListener actListener;

    /**
     * Disposes any earlier refresh subscription, then emits one FALSE on the main thread to a mode
     * 5 LoginFragmentHandler. The new observer is stored so the next call or onStopped can dispose
     * it. Called after a failed act or pay event.
     */
    public static void resubscribeLogin(LoginFragment fragment) {
        if (fragment.refreshSubscription != null) {
            DisposableHelper.dispose(fragment.refreshSubscription);
            fragment.refreshSubscription = null;
        }

        Observable source = Observable.just(Boolean.FALSE).observeOn(AndroidSchedulers.mainThread());
        // Functions.ON_ERROR_MISSING sends any error to RxJava's global error hook instead of
        // handling it here.
        LambdaObserver observer = new LambdaObserver<>(new LoginFragmentHandler(fragment, 5), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        source.subscribe(observer);
        fragment.refreshSubscription = observer;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and its views looked up only once. Later calls reuse rootView,
        // but the listener check and the login check below run on every call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_login_page_layout, container, false);
            loadingView = rootView.findViewById(R.id.home_login_page_load_anim_v);
            codeText = rootView.findViewById(R.id.home_login_page_text_code_v);
            rechargeButton = rootView.findViewById(R.id.home_login_page_error_recharge_v);
            cancelButton = rootView.findViewById(R.id.home_login_page_error_cancel_v);
            macText = rootView.findViewById(R.id.home_login_page_mac_v);
            versionText = rootView.findViewById(R.id.home_login_page_version_v);
            codeInput = rootView.findViewById(R.id.home_login_page_edit_code_v);
            passwordInput = rootView.findViewById(R.id.home_login_page_edit_passwd_v);
            errorLogLayout = rootView.findViewById(R.id.home_login_page_error_log_v);
            qrImageView = rootView.findViewById(R.id.home_login_page_qr_img_v);
            // Expects the loading view's drawable to be an AnimationDrawable; any other drawable
            // type throws ClassCastException here.
            loadingAnimation = (AnimationDrawable) loadingView.getDrawable();

            versionText.setText(getString(R.string.login_version_fmt, Utils.getVerName(getContext())));

            Bitmap qrBitmap = BitmapUtils.createQrCode("https://wa.me/qr/EXAMPLEQRCODE1");

            // createQrCode may return null; the image view then keeps whatever the layout gives it.
            if (qrBitmap != null) {
                qrImageView.setImageBitmap(qrBitmap);
            }
        }

        // onStopped nulls clickListener, so a new one is attached the next time the view is
        // created after a stop.
        if (clickListener == null) {
            clickListener = new LoginClickListener(this);

            rechargeButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }

        // Any earlier login check is disposed first, so at most one is held per fragment.
        if (loginSubscription != null) {
            DisposableHelper.dispose(loginSubscription);
            loginSubscription = null;
        }

        // The mode 3 handler produces values on an io thread, and the mode 4 handler receives them
        // on the main thread.
        Observable source = Observable.create(new LoginFragmentHandler(this, 3)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        LambdaObserver observer = new LambdaObserver<>(new LoginFragmentHandler(this, 4), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        source.subscribe(observer);
        loginSubscription = observer;

        // A reused rootView may still show the loading view. Its animation was stopped in
        // onStopped, so it is restarted to match the visibility.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingAnimation.start();
        }

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A fresh listener is made on each start; onStopped unregisters it and cuts its link to
        // this fragment.
        actListener = new LoginActListener(this);
        AppConfig.getInstance().addActListener(actListener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Undoes what onStart and onCreateView set up: stops the animation, disposes all three
     * subscriptions, unregisters the act listener, and cuts both listeners loose from this
     * fragment.
     */
    @Override
    public final void onStopped() {
        loadingAnimation.stop();

        if (refreshSubscription != null) {
            DisposableHelper.dispose(refreshSubscription);
            refreshSubscription = null;
        }

        if (loginSubscription != null) {
            DisposableHelper.dispose(loginSubscription);
            loginSubscription = null;
        }

        if (tokenSubscription != null) {
            DisposableHelper.dispose(tokenSubscription);
            tokenSubscription = null;
        }

        AppConfig.getInstance().delActListener(actListener);
        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }

        if (actListener != null) {
            actListener.fragment = null;
            actListener = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewDestroyed() {

    }

    /**
     * Handles the two error-panel buttons. When payment is needed, recharge submits a pay task
     * with the typed code and password; otherwise it reloads the account. Both paths hide the
     * error panel and show the loading animation. Cancel opens settings.
     */
    public static final class LoginClickListener implements View.OnClickListener {
        public LoginFragment fragment;

        public LoginClickListener(LoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            LoginFragment fragment = this.fragment;
            if (fragment == null) {
                return;
            }

            if (fragment.rechargeButton == v) {
                boolean needPay = UsrInfo.Ins().isNeedPay();

                if (needPay) {
                    final String code = fragment.codeInput.getText().toString();
                    final String pass = fragment.passwordInput.getText().toString();

                    // If the code or password is empty, nothing changes: the text, error panel and
                    // loading view stay as they were.
                    if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pass)) {
                        return;
                    }

                    AppManagerBase manager = AppConfig.getInstance();
                    Context context = AppMain.ctx();
                    // Replace any pending payment task with a new one
                    synchronized (manager) {
                        // Runs under the manager's lock, so any other code that locks the same
                        // manager sees payTask and payFuture replaced together.
                        manager.cancelPay();
                        AppManagerBase.PayTask task = manager.payTask = new AppManagerBase.PayTask(manager, context, code, pass);
                        manager.payFuture = manager.executor.submit(task);
                    }
                    fragment.codeText.setText(R.string.paying);
                } else {
                    fragment.codeText.setText(R.string.loading);
                    AppConfig.getInstance().reloadAccount(AppMain.ctx(), true);
                }

                fragment.errorLogLayout.setVisibility(View.GONE);
                fragment.loadingView.setVisibility(View.VISIBLE);
                fragment.loadingAnimation.start();
            } else if (fragment.cancelButton == v) {
                AppUtils.openSettings(v.getContext());
            }
        }
    }

    /**
     * Receives AppConfig events while it is registered; each callback first checks that its
     * fragment link is still set.
     */
    public static final class LoginActListener extends OnSimpleActListener {
        public LoginFragment fragment;

        public LoginActListener(LoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onAct(boolean success, String error) {
            final LoginFragment fragment = this.fragment;

            if (fragment == null) {
                return;
            }

            // Only a failed act event does anything here: it restarts the refresh through
            // resubscribeLogin.
            if (!success) {
                LoginFragment.resubscribeLogin(fragment);
            }
        }

        @Override
        public final void onPay(boolean success, String error) {
            final LoginFragment fragment = this.fragment;

            if (fragment == null) {
                return;
            }

            // A successful payment reloads the account; a failed one resubscribes, the same as a
            // failed act event.
            if (success) {
                AppConfig.getInstance().reloadAccount(fragment.getContext(), true);
            } else {
                LoginFragment.resubscribeLogin(fragment);
            }
        }

        @Override
        public final void onToken() {
            final LoginFragment fragment = this.fragment;

            if (fragment == null) {
                return;
            }

            // Nothing happens while the token is expired.
            if (!UsrInfo.Ins().tokenExpired()) {
                // While busy, no new load starts if the previous token subscription exists and
                // running.isDisposed() is false. If it is null or isDisposed() is true, a new load
                // starts.
                if (fragment.busy.get()) {
                    LambdaObserver running = fragment.tokenSubscription;
                    if (running != null && !running.isDisposed()) {
                        return;
                    }
                }

                TagSource loader = TagSource.getInstance();
                Context context = fragment.getContext();
                OKHttpUtils.getIns().forceHttp2();
                // When subscribeOn is called twice, the call nearest the source takes effect. The
                // subscription therefore runs on a newThread scheduler.
                Observable source = Observable.create(new TagLoadTask(loader, context, 1)).subscribeOn(Schedulers.newThread()).subscribeOn(Schedulers.io());
                // The mode 0 handler maps each value off the main thread; the result is then
                // delivered on the main thread.
                Observable mapped = source.map(new LoginFragmentHandler(fragment, 0)).observeOn(AndroidSchedulers.mainThread());

                LambdaObserver observer = new LambdaObserver<>(RxCallbacks.ON_NEXT, RxCallbacks.ON_ERROR,
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());
                // The mode 1 handler sees each mapped value, and the mode 2 handler runs on
                // completion. Errors pass through RxCallbacks.DO_ON_ERROR before they reach
                // RxCallbacks.ON_ERROR.
                mapped.doOnNext(new LoginFragmentHandler(fragment, 1)).doOnError(RxCallbacks.DO_ON_ERROR)
                        .doOnComplete(new LoginFragmentHandler(fragment, 2)).subscribe(observer);
                // Stored so the busy check above and onStopped can tell whether a tag load is
                // still active.
                fragment.tokenSubscription = observer;
            }
        }
    }
}
