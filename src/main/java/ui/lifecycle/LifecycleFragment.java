/*
 * Base fragment that turns stop and destroy events into one-shot hooks for subclasses. onStop
 * calls onStopped at most once per start, using the stopped flag that onStart clears. onDestroy
 * calls onViewDestroyed once and then clears rootView. onCreateView returns null, so this class
 * makes no view, and several callbacks are final, so subclasses can extend only the rest.
 */
package ui.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class LifecycleFragment extends Fragment {
    /**
     * Still set while onViewDestroyed runs, and set to null right after it.
     */
    public ViewGroup rootView;
    public boolean stopped;
    /**
     * Never reset to false, so the destroy hook fires once per instance.
     */
    public boolean destroyed;

    @Override
    public final void onAttachFragment(@NonNull Fragment childFragment) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null view means the fragment shows no UI unless a subclass overrides this method.
        return null;
    }

    @CallSuper
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The guard makes onViewDestroyed run at most once, however often onDestroy() is called.
        if (!destroyed) {
            destroyed = true;
            onViewDestroyed();
            rootView = null;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-arms the stop guard so the next onStop() calls onStopped again.
        stopped = false;
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        // Calls onStopped once per stop; repeated onStop() calls without an onStart() in between do nothing.
        if (!stopped) {
            stopped = true;
            onStopped();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Hook called from onDestroy once per instance; the default does nothing.
     */
    public void onViewDestroyed() {

    }

    /**
     * Hook called from onStop once per stop; the default does nothing.
     */
    public void onStopped() {}

    public void onSetup() {}

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @CallSuper
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
}
