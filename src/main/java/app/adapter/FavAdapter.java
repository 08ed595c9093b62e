/*
 * Adapts a list of Chal rows to a RecyclerView: each row shows the channel's number and name, and
 * the row whose index equals position is marked as selected. setData swaps in a new list and
 * marked index and rebinds every row. Each Holder sends its row's click, focus and key events to
 * the listeners given to the constructor, along with the row's adapter position. Key presses go
 * through the static onKey, which KindAdapter also uses, so both lists treat LEFT and RIGHT the
 * same way.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.LiveBottomChalBinding;

import com.kimi.tv.s702.R;
import com.models.live.datas.Chal;

import java.util.ArrayList;

/**
 * The live page's channel list: the channels of a kind, the favourites or a search's, each row the
 * channel's number and name; the row at position is marked as the selected one.
 */
public class FavAdapter extends RecyclerView.Adapter<FavAdapter.Holder> {
    public final OnRowClickListener clickListener;
    public final OnRowFocusListener focusListener;
    public final OnRowKeyListener keyListener;
    /**
     * Never null: it starts empty and setData turns a null list into an empty one, so getCount,
     * getItem and getItemCount need no null check.
     */
    public ArrayList<Chal> chals = new ArrayList<>();
    /**
     * Set by onAttachedToRecyclerView and null until then; it gives callers the list this adapter
     * is shown in.
     */
    public RecyclerView recyclerView;
    /**
     * Index of the marked row; a value outside 0..size-1, such as -1, marks no row.
     */
    public int position;

    public FavAdapter(OnRowClickListener clickListener, OnRowFocusListener focusListener, OnRowKeyListener keyListener) {
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        this.keyListener = keyListener;
    }

    public void setData(ArrayList<Chal> chals, int position) {
        this.chals = chals == null ? new ArrayList<>() : chals;
        this.position = position;
        // Both the list and the marked index may have changed, so every visible row is rebound.
        // The list is kept by reference, so the caller's later edits to it show only after another
        // notify.
        notifyDataSetChanged();
    }

    public int getCount() {
        return chals.size();
    }

    /**
     * Throws IndexOutOfBoundsException when i is outside 0..getCount()-1.
     */
    public Chal getItem(int i) {
        return chals.get(i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_bottom_chal, parent, false);
        // The binding object is created for the inflated view but not kept; the Holder finds its
        // views with findViewById.
        new LiveBottomChalBinding(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        Chal chal = chals.get(i);
        holder.number.setText(chal.getNumber());
        holder.name.setText(chal.getName());
        // Set on every bind, both true and false, because a recycled row view keeps the selected
        // state of the row it showed before.
        holder.itemView.setSelected(i == position);
    }

    @Override
    public int getItemCount() {
        return chals.size();
    }

    public final class Holder extends RecyclerView.ViewHolder {
        public final TextView number;
        public final TextView name;

        public Holder(View view) {
            super(view);
            number = view.findViewById(R.id.live_bottom_chal_id_v);
            name = view.findViewById(R.id.live_bottom_chal_name_v);
            // Both listeners are null-checked because ScrollAdapter passes null focus and key
            // listeners. The position can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and the listener receives it as is.
            view.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onRowClick(v, getBindingAdapterPosition());
            });
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (focusListener != null) focusListener.onRowFocusChange(v, getBindingAdapterPosition(), hasFocus);
            });
            view.setOnKeyListener((v, keyCode, event) -> onKey(keyListener, v, getBindingAdapterPosition(), event));
        }
    }

    /**
     * Hands a key press on a row to the listener; LEFT and RIGHT are then taken, as the listener
     * moves the focus between the lists.
     */
    static boolean onKey(OnRowKeyListener listener, View v, int position, KeyEvent event) {
        if (listener == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        int keyCode = event.getKeyCode();
        listener.onRowKey(v, position, event, keyCode);
        // Only ACTION_DOWN reaches the listener, so a press is reported on the way down and not
        // again on release. Returning true for LEFT and RIGHT consumes the key, so the default
        // focus search does not also move focus. Other keys, such as UP, DOWN and OK, return
        // false, so the RecyclerView's own navigation and click still run.
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }
}
