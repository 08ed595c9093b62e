/*
 * Holds the list panel's views as final fields, each assigned once by the constructor from the
 * views a subclass passes in; there is no setter, so a field can never point at another view
 * afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The live page's list panel (live_fragment): kinds, channels and the folded programme guide. */
public abstract class BaseListBinding extends BaseBinding {
    public final LinearLayout liveChalLayout;
    public final RecyclerView liveChalList;
    public final FrameLayout liveEpgListRootV;
    public final RecyclerView liveEpgListRv;
    public final LinearLayout liveKindLayout;
    public final RecyclerView liveKindList;
    public final RelativeLayout rootLayout;
    public final TextView liveNoData;
    /** The list that shows the folded programme guide (liveEpgListRv). */
    public final RecyclerView recyclerView;

    /**
     * Several neighbouring parameters share a type (three RecyclerViews, two LinearLayouts), so
     * swapping two arguments at the call still compiles but binds the wrong view.
     */
    protected BaseListBinding(View root, LinearLayout liveChalLayout, RecyclerView liveChalList,
                              FrameLayout liveEpgListRootV, RecyclerView liveEpgListRv, LinearLayout liveKindLayout,
                              RecyclerView liveKindList, RelativeLayout rootLayout, TextView liveNoData) {
        super(root);
        this.liveChalLayout = liveChalLayout;
        this.liveChalList = liveChalList;
        this.liveEpgListRootV = liveEpgListRootV;
        this.liveEpgListRv = liveEpgListRv;
        this.liveKindLayout = liveKindLayout;
        this.liveKindList = liveKindList;
        this.rootLayout = rootLayout;
        this.liveNoData = liveNoData;
        // recyclerView and liveEpgListRv hold the same object, so code using either name works on
        // the one programme list.
        this.recyclerView = liveEpgListRv;
    }
}
