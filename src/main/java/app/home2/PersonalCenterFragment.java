/*
 * Personal center page with eight tiles. Four tiles open dialogs, two switch to the history or
 * favourites list, one opens the TV settings app with the generic settings screen as a fallback,
 * and one starts a cache clean. A single click listener and a single focus listener serve all
 * tiles. Both reach the fragment only through a field that onViewDestroyed clears, so later events
 * stop at their null check. Focus changes feed the FocusZoom that onCreate assembles. The clean
 * keeps its Rx observer in pendingRequest, which is disposed on a repeat click or when the view is
 * destroyed.
 */
package app.home2;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import app.anim.FocusZoom;
import app.dialog.CustomerServiceDialog;
import app.dialog.DecodeModeDialog;
import app.dialog.VoiceSetDialog;
import app.dialog.ViewModeDialog;
import app.vod.FragmentObserver;
import app.vod.task.CacheTask;
import app.ui.UiTask;
import ui.lifecycle.LifecycleFragment;

import com.kimi.tv.s702.R;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PersonalCenterFragment extends LifecycleFragment {

    public static final int DEFAULT_TYPE = 0;

    public View defaultFocusView;
    public RelativeLayout customerServiceView;
    public RelativeLayout historyView;
    public RelativeLayout collectView;
    public RelativeLayout networkView;
    public RelativeLayout cleanView;
    public RelativeLayout decodeView;
    public RelativeLayout modeView;
    public RelativeLayout updateView;
    /**
     * Receives the two scale animators built in onCreate, and each tile focus change is passed to
     * it.
     */
    public FocusZoom focusZoom;
    /**
     * Request for the running cache task. It is kept so it can be passed to
     * DisposableHelper.dispose and dropped when a new clean starts or the view is destroyed.
     */
    public LambdaObserver pendingRequest;
    /**
     * Created in onCreate and given to all eight tiles in onCreateView, so only these two
     * instances handle every tile's events.
     */
    public PersonalClickListener clickListener;
    public PersonalFocusListener focusListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickListener = new PersonalClickListener(this);
        focusListener = new PersonalFocusListener(this);

        // A tension of 6.0 makes the scale overshoot its target well past the default amount
        // before it settles.
        OvershootInterpolator overshoot = new OvershootInterpolator(6.0f);
        // Neither animator gets a target or property name here. Only the values are set: 1.2 on
        // both axes to zoom in and 1.0 to zoom out, each over 300 ms.
        ObjectAnimator zoomInAnimator = new ObjectAnimator();
        zoomInAnimator.setDuration(300);
        zoomInAnimator.setInterpolator(overshoot);
        zoomInAnimator.setValues(PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        ObjectAnimator zoomOutAnimator = new ObjectAnimator();
        zoomOutAnimator.setDuration(300);
        zoomOutAnimator.setInterpolator(new OvershootInterpolator(6.0f));
        zoomOutAnimator.setValues(PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f));
        focusZoom = new FocusZoom();
        focusZoom.zoomIn = zoomInAnimator;
        focusZoom.zoomOut = zoomOutAnimator;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are bound only while rootView is null. A reused view keeps the
        // bindings it was given the first time.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.personnal_center_page_layout, container, false);
            customerServiceView = rootView.findViewById(R.id.personnal_center_page_customer_service_v);
            historyView = rootView.findViewById(R.id.personnal_center_page_history_v);
            collectView = rootView.findViewById(R.id.personnal_center_page_collect_v);
            networkView = rootView.findViewById(R.id.personnal_center_page_network_v);
            cleanView = rootView.findViewById(R.id.personnal_center_page_clean_v);
            updateView = rootView.findViewById(R.id.personnal_center_page_update_v);
            decodeView = rootView.findViewById(R.id.personnal_center_page_decode_v);
            modeView = rootView.findViewById(R.id.personnal_center_page_mode_v);
            customerServiceView.setOnClickListener(clickListener);
            historyView.setOnClickListener(clickListener);
            collectView.setOnClickListener(clickListener);
            networkView.setOnClickListener(clickListener);
            cleanView.setOnClickListener(clickListener);
            updateView.setOnClickListener(clickListener);
            decodeView.setOnClickListener(clickListener);
            modeView.setOnClickListener(clickListener);

            customerServiceView.setOnFocusChangeListener(focusListener);
            historyView.setOnFocusChangeListener(focusListener);
            collectView.setOnFocusChangeListener(focusListener);
            networkView.setOnFocusChangeListener(focusListener);
            cleanView.setOnFocusChangeListener(focusListener);
            updateView.setOnFocusChangeListener(focusListener);
            decodeView.setOnFocusChangeListener(focusListener);
            modeView.setOnFocusChangeListener(focusListener);
        }
        // The history tile is the first default. After any click, onClick replaces it with the
        // tile that was clicked.
        if (defaultFocusView == null) {
            defaultFocusView = historyView;
        }
        // Posted, so UiTask runs after onCreateView has returned the view.
        defaultFocusView.post(new UiTask(this, 21));
        return rootView;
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
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStopped() {

    }

    @Override
    public final void onViewDestroyed() {
        // The listeners stay attached to the tile views. Clearing their fragment field makes any
        // later click or focus change return at their null check instead of reaching this
        // fragment.
        FragmentObserver.getInstance().unregister(this);
        if(pendingRequest != null) {
            // Disposing here stops a running cache task from delivering its result to a fragment
            // whose view is gone.
            DisposableHelper.dispose(pendingRequest);
            pendingRequest = null;
        }
        if(clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if(focusListener != null) {
            focusListener.fragment = null;
            focusListener = null;
        }
    }

    public final static class PersonalClickListener implements View.OnClickListener {
        public PersonalCenterFragment fragment;
        public PersonalClickListener(PersonalCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The field is read once into a local, so the rest of the method works on a single
            // reference.
            PersonalCenterFragment f = fragment;
            if(f == null) {
                return;
            }
            // Remembered so onCreateView can restore focus to the tile that was clicked.
            f.defaultFocusView = v;
            if (v == f.customerServiceView) {
                new CustomerServiceDialog(f.getActivity()).show();
            } else if (v == f.historyView) {
                ((BaseActivity) f.getActivity()).changeFragmentAnim(FavHistoryFragment.newHistoryInstance());
            } else if (v == f.collectView) {
                ((BaseActivity) f.getActivity()).changeFragmentAnim(FavHistoryFragment.newCollectInstance());
            } else if (v == f.networkView) {
                // If Utils.startApp reports failure, the generic system settings screen opens
                // instead. It starts through AppMain.ctx() rather than the activity, and
                // FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context.
                if (!Utils.startApp(v.getContext(), "com.android.tv.settings",
                        "com.android.tv.settings.MainSettings")) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppMain.ctx().startActivity(intent);
                }
            } else if (v == f.cleanView) {
                // A repeat click disposes the earlier clean before starting another, so at most
                // one cache task is tracked at a time.
                if (f.pendingRequest != null) {
                    DisposableHelper.dispose(f.pendingRequest);
                    f.pendingRequest = null;
                }
                // getContext() can be null here. In that case no task starts and pendingRequest
                // becomes null.
                Context context = f.getContext();
                // action wraps the fragment with code 1. The observer's onNext is a second
                // TaskAction, code 2, that wraps action.
                TaskAction action = new TaskAction(f, 1);
                LambdaObserver observer = null;
                if (context != null) {
                    // run the cache task in the background and deliver on the main thread
                    Observable observable = Observable.create(new CacheTask(context, 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    // onError is Functions.ON_ERROR_MISSING, which forwards an error to
                    // RxJavaPlugins.onError as an OnErrorNotImplementedException. Completion and
                    // the subscription callback do nothing.
                    observer = new LambdaObserver<>(new TaskAction(action, 2), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    observable.subscribe(observer);
                }
                f.pendingRequest = observer;
            } else if (v == f.updateView) {
                new VoiceSetDialog(f.getActivity()).show();
            } else if (v == f.decodeView) {
                new DecodeModeDialog(f.getActivity()).show();
            } else if (v == f.modeView) {
                new ViewModeDialog(f.getActivity()).show();
            }
        }
    }

    public final static class PersonalFocusListener implements View.OnFocusChangeListener {
        public PersonalCenterFragment fragment;
        public PersonalFocusListener(PersonalCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            PersonalCenterFragment f = fragment;
            if(f == null) {
                return;
            }
            // onCreate builds focusZoom before onCreateView binds this listener, so it is already
            // set when a focus change arrives.
            f.focusZoom.play(v, hasFocus);
        }
    }

}
