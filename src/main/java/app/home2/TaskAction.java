/*
 * Acts as both an Rx consumer and a task result callback, with kind choosing the behaviour. With
 * kind 0, accept() puts the received ArrayObjectAdapter into a HomeSimpleFragment's rowsAdapter
 * and sets rowsAdapter on that fragment's grid. Any other kind passes the received String to host
 * as a ResultCallback. onResult() shows the string as a bottom toast using a
 * PersonalCenterFragment host's context.
 */
package app.home2;

import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.kimi.tv.s702.R;
import com.utils.AppMain;

import io.reactivex.rxjava3.functions.Consumer;
import app.util.AppUtils;
import app.vod.task.TaskRunner;

/**
 * kind decides how host is cast in accept(); a host whose type does not match its kind
 * throws ClassCastException.
 */
public final class TaskAction implements Consumer, TaskRunner.ResultCallback {
    public final int kind;
    public final Object host;

    @Override
    public final void onResult(String result) {
        Fragment fragment = (PersonalCenterFragment) this.host;
        // 30 is converted with AppUtils.toPixels before being passed.
        AppMain.showToast(fragment.getContext(), result, R.layout.clear_memory_tips_layout, R.id.clear_memory_tips_text_v, Gravity.BOTTOM, 0,
                AppUtils.toPixels(30.0F), 0);
    }

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            case 0:
                {
                    HomeSimpleFragment fragment = (HomeSimpleFragment) this.host;
                    androidx.leanback.widget.ArrayObjectAdapter adapter = (androidx.leanback.widget.ArrayObjectAdapter) object;
                    fragment.rowsAdapter.setAdapter(adapter);
                    // gridView receives rowsAdapter again each time, after the new list has been
                    // put into it.
                    fragment.gridView.setAdapter(fragment.rowsAdapter);
                    return;
                }
            default:
                {
                    TaskRunner.ResultCallback callback = (TaskRunner.ResultCallback) this.host;
                    String result = (String) object;
                    // A null host is skipped here, because casting null does not throw.
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    return;
                }
        }
    }

    public TaskAction(Object host, int kind) {
        this.kind = kind;
        this.host = host;
    }
}
