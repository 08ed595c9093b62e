/*
 * Binds the day row from days and count into single TextView items and marks the selected day
 * activated. The same click, focus and key hooks are attached to every created view. Each bind
 * refreshes the view's tag with its position, and the hooks read that tag to learn which day they
 * got.
 */
package playbackadapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;

import clickhooks.ClickHook;
import hooks.IndexedHook;
import keyhooks.KeyHook;
import playbackdata.WeekDay;

/**
 * The day row. selectedIndex is the day whose programmes are listed (drawn activated); focusIndex
 * the day that holds focus in the row. Each day view carries its position as its tag for the hooks.
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.DayHolder> {

    /** A day was clicked. */
    public interface OnAdapterItemListener {
        void onItemClick(View view, int position);
    }

    /**
     * lastFocusIndex and lastSelectIndex hold the value before the latest change; this adapter
     * only writes them.
     */
    public int lastFocusIndex;
    public int lastSelectIndex;
    public int focusIndex;
    public int selectedIndex;
    public int count;
    public SparseArray<WeekDay> days;
    public ClickHook clickHook;
    public IndexedHook focusHook;
    public KeyHook keyHook;
    public OnAdapterItemListener listener;

    public void setOnAdapterItemListener(OnAdapterItemListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the old selection and rebinds every day so the activated mark moves; selecting 2 after
     * 0 leaves lastSelectIndex at 0.
     */
    public void selectItem(int index) {
        lastSelectIndex = selectedIndex;
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /** Drops the focus mark; the selected day stays. */
    public void clearSelection() {
        lastFocusIndex = focusIndex;
        // -1 stands for no focused day. Nothing is redrawn, because binding does not read
        // focusIndex.
        focusIndex = -1;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_week_item, parent, false);
        // The hooks are attached when a view is created, not when it is bound, so they must be set
        // before the list creates views; a later change reaches only views created after it.
        view.setOnClickListener(clickHook);
        view.setOnFocusChangeListener(focusHook);
        view.setOnKeyListener(keyHook);
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        // The tag is reset on every bind because a recycled view can come back at a different
        // position.
        holder.itemView.setTag(position);
        holder.itemView.setActivated(position == selectedIndex);
        // A null days array or a missing entry leaves the text empty instead of failing.
        WeekDay day = days == null ? null : days.get(position);
        holder.dayText.setText(day == null ? "" : day.name);
    }

    public static class DayHolder extends RecyclerView.ViewHolder {
        public final TextView dayText;

        public DayHolder(View itemView) {
            super(itemView);
            // The inflated item layout is itself the TextView, so the whole view is cast.
            dayText = (TextView) itemView;
        }
    }
}
