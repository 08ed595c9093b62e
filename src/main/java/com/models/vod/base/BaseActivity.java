/*
 * Base activity that wraps its context with a language setting, rescales resource density to the
 * screen width, and swaps fragments in one container while telling FragmentObserver which fragment
 * is current. Stop and destroy work goes through flags, so a subclass's execExStop runs once per
 * stop and execExDestroy once per instance. This holds whether the lifecycle or exitApp triggers
 * the work.
 */
package com.models.vod.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.vod.FragmentObserver;
import app.vod.TimeFormatter;

import com.kimi.tv.s702.R;
import com.linklib.utils.MLog;

import java.util.List;

import ui.lifecycle.LifecycleFragment;

import app.util.AppUtils;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";

    // 容器视图ID
    private int containerViewId;
    /* 应用状态相关 */
    // Activity已回复
    public boolean actRestarted;
    /**
     * Set once and never cleared, so execExDestroy runs at most once per instance.
     */
    public boolean execDestroyed;
    /**
     * Cleared in onStart and set by the first stop, so onStop and exitApp never both run
     * execExStop for the same stop.
     */
    public boolean execStoped;

    public boolean isActRestarted() {
        return actRestarted;
    }

    public void setActRestarted(boolean actRestarted) {
        this.actRestarted = actRestarted;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        MLog.d(TAG, "attachBaseContext");
        super.attachBaseContext(TimeFormatter.applyLanguage(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every create; after that only setActRestarted changes it.
        actRestarted = false;
        // Only the two-argument changeFragment reads this field; the other two methods pass the
        // resource id directly.
        containerViewId = R.id.main_fragment_container;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the flag here lets the next onStop run execExStop again after the activity
        // comes back to the foreground.
        execStoped = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (!execStoped) {
            execStoped = true;
            execExStop();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Routed through execDestroy, so if exitApp has already run destroy work, the hook is not
        // called again.
        execDestroy();
    }

    public final void execDestroy() {
        if (execDestroyed)
            return;
        execDestroyed = true;
        execExDestroy();
    }

    /**
     * Runs the stop hook (unless it already ran since the last start) and then the destroy hook;
     * it calls neither finish nor any framework lifecycle method.
     */
    public void exitApp() {
        if (!execStoped) {
            execStoped = true;
            execExStop();
        }
        execDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empty hook for subclasses; it is reached only through the execStoped guard.
     */
    public void execExStop() {

    }

    public void execExDestroy() {

    }

    /**
     * 切换Fragment
     */
    public void changeFragment(LifecycleFragment fragment) {
        // The observer is updated before commit, and commit is applied asynchronously, so the
        // observer can briefly name a fragment that is not yet shown.
        FragmentObserver.getInstance().setCurrentFragment(fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.main_fragment_container, fragment);
        ft.commit();
    }

    /**
     * 切换Fragment--带动画
     */
    public void changeFragmentAnim(LifecycleFragment fragment) {
        FragmentObserver.getInstance().setCurrentFragment(fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // These give enter and exit animations for both the forward replace and the back-stack
        // pop.
        ft.setCustomAnimations(R.animator.fragment_open_enter, R.animator.fragment_open_exit,
                R.animator.fragment_close_enter, R.animator.fragment_close_exit);

        ft.replace(R.id.main_fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void changeFragment(LifecycleFragment fragment, boolean backStack) {
        FragmentObserver.getInstance().setCurrentFragment(fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Without the back stack entry, pressing back does not bring the replaced fragment back.
        if (backStack)
            ft.addToBackStack(null);
        ft.replace(containerViewId, fragment);
        ft.commit();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Float math avoids integer truncation: 1920 px wide gives 1920*72/1280 = 108, 1280 gives
        // 72, and 1000 gives 56.25 rather than 56. This runs on every getResources call.
        float density = res.getDisplayMetrics().widthPixels * Float.valueOf(72) / 1280;
        AppUtils.applyDensity(res, density);
        return res;
    }




    /**
     * 获得Fragment列表中末尾Fragment对象
     */
    public LifecycleFragment getLastFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // A null or empty list makes lastIndex -1, so the method returns null; it also returns
        // null when the last fragment is not a LifecycleFragment.
        int lastIndex = (fragments == null ? 0 : fragments.size()) - 1;
        Fragment lastFragment = lastIndex >= 0 ? fragments.get(lastIndex) : null;
        return lastFragment instanceof LifecycleFragment ? (LifecycleFragment) lastFragment : null;
    }
}
