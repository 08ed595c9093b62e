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

/**
 * Base fragment that turns the destroy and stop callbacks into one-shot hooks, onViewDestroyed and
 * onStopped, for subclasses.
 */
public class LifecycleFragment extends Fragment {
    public ViewGroup rootView;
    public boolean stopped;
    public boolean destroyed;

    @Override
    public final void A(@NonNull Fragment f10) {
    }

    @Override
    public void B(@Nullable Bundle savedInstanceState) {
        super.B(savedInstanceState);
    }

    @Nullable
    @Override
    public View C(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @CallSuper
    @Override
    public final void D() {
        E = true;
        String.format("execDestroy %b", destroyed);
        // The guard makes onViewDestroyed run at most once, however often D() is called.
        if (!destroyed) {
            destroyed = true;
            onViewDestroyed();
            // Cleared only after the hook, so onViewDestroyed can still reach rootView.
            rootView = null;
        }
    }

    @Override
    public final void E() {
        E = true;
    }

    @CallSuper
    @Override
    public final void F() {
        E = true;
    }

    @Override
    public void I() {
        E = true;
    }

    @CallSuper
    @Override
    public void J() {
        E = true;
    }

    @Override
    public void L() {
        E = true;
        // Re-arms the stop guard so the next M() calls onStopped again.
        stopped = false;
    }

    @CallSuper
    @Override
    public final void M() {
        E = true;
        String.format("execStop %b", stopped);
        // Calls onStopped once per stop; repeated M() calls without an L() in between do nothing.
        if (!stopped) {
            stopped = true;
            onStopped();
        }
    }

    @Override
    public final void N() {
    }

    public void onViewDestroyed() {

    }

    public void onStopped() {}

    public void onSetup() {}

    @CallSuper
    @Override
    public void y() {
        E = true;
    }

    @CallSuper
    @Override
    public final void z(@NonNull Context context) {
        super.z(context);
    }
}
