package app.home2;

import androidx.fragment.app.Fragment;

import com.kimi.tv.s702.R;
import com.utils.AppMain;

import app.reactive.functions.Consumer;
import app.util.AppUtils;
import app.vod.task.TaskRunner;

import cy.utils.barcodescanner.core.CameraPreview;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.JavaAdapter;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.tools.shell.Global;

/**
 * kind decides how host is cast in accept() and run(); a host whose type does not match its kind
 * throws ClassCastException.
 */
public final class TaskAction implements Consumer, TaskRunner.ResultCallback, CameraPreview.b_2, ContextAction {
    public final int kind;
    public final Object host;

    @Override
    public final void onResult(String result) {
        // host is always cast to PersonalCenterFragment here, whatever kind is.
        Fragment fragment = (PersonalCenterFragment) this.host;
        int n = PersonalCenterFragment.DEFAULT_TYPE;
        // 80 equals Gravity.BOTTOM; 30 is converted with AppUtils.toPixels before being passed.
        AppMain.showToast(fragment.g(), result, R.layout.clear_memory_tips_layout, R.id.clear_memory_tips_text_v, 80, 0,
                AppUtils.toPixels(30.0F), 0);
    }

    @Override
    public final void accept(Object object) {
        // Kind 0 expects a HomeSimpleFragment host. Every other kind treats host as a
        // ResultCallback and skips a null host.
        switch (this.kind) {
            case 0:
                {
                    HomeSimpleFragment fragment = (HomeSimpleFragment) this.host;
                    androidx.leanback.widget.a_2 adapter = (androidx.leanback.widget.a_2) object;
                    fragment.movieIndex.z(adapter);
                    fragment.gridView.setAdapter(fragment.movieIndex);
                    return;
                }
            default:
                {
                    TaskRunner.ResultCallback callback = (TaskRunner.ResultCallback) this.host;
                    String result = (String) object;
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

    @Override
    public final Object run(Context context) {
        // Kind 4 runs a Script host through JavaAdapter; every other kind expects a Global host.
        switch (this.kind) {
            case 4:
                return JavaAdapter.b((Script) this.host, context);
            default:
                return Global.a((Global) this.host, context);
        }
    }
}
