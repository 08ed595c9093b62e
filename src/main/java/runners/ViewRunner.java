package runners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.FavAdapter;

/**
 * The live page's list updates that FocusUpdateTask posts once a kind's channels are set: mode 4
 * shows the "no channels" text (the label) of the container, mode 5 lets the list's rows take the
 * focus again and scrolls to the adapter's position.
 */
public final class ViewRunner implements Runnable {
    public final Object target;
    public final Object arg;
    public final int mode;

    public ViewRunner(Object target, Object arg, int mode) {
        this.target = target;
        this.arg = arg;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 4:
                ((TextView) arg).setVisibility(View.VISIBLE);
                break;
            case 5:
                FavAdapter adapter = (FavAdapter) arg;
                ((ViewGroup) target).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                if (adapter.recyclerView != null) adapter.recyclerView.scrollToPosition(adapter.position);
                break;
        }
    }
}
