package app.vod;

import java.util.ArrayList;
import java.util.List;

import ui.lifecycle.LifecycleFragment;

/**
 * Records the screens shown through BaseActivity: fragments in the order they were last shown,
 * count the number of back-stack entries added.
 */
public final class FragmentObserver {
    public static FragmentObserver instance;

    public List fragments = new ArrayList<LifecycleFragment>();
    public int count;

    public static synchronized FragmentObserver getInstance() {
        if (instance == null) instance = new FragmentObserver();
        return instance;
    }

    public synchronized void setCurrentFragment(LifecycleFragment fragment) {
        if (fragments == null) fragments = new ArrayList<LifecycleFragment>();
        fragments.remove(fragment);
        fragments.add(fragment);
        count++;
    }

    /**
     * The fragment shown last, or null.
     */
    public synchronized LifecycleFragment getTopFragment() {
        return fragments == null || fragments.isEmpty() ? null : (LifecycleFragment) fragments.get(fragments.size() - 1);
    }

    /** Forgets a fragment whose view is gone. */
    public synchronized void unregister(LifecycleFragment fragment) {
        if (fragments != null) fragments.remove(fragment);
    }
}
