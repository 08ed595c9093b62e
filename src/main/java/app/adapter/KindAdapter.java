/*
 * Lists the kinds by display name in a RecyclerView and marks the row whose index equals the
 * static LiveHelper.kindIndex. refreshItems swaps in a new list, turning null into an empty list,
 * and rebinds all rows. Row focus changes go to the focus listener, and key presses go through
 * FavAdapter.onKey, so LEFT and RIGHT are consumed here as in the channel list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.KindItemBinding;
import app.live.LiveHelper;

import com.kimi.tv.s702.R;
import com.models.live.datas.Kind;

import java.util.ArrayList;

/** The live page's kind list; the kind being played (LiveHelper.kindIndex) is marked. */
public final class KindAdapter extends RecyclerView.Adapter<KindAdapter.Holder> {
    public final OnRowFocusListener focusListener;
    public final OnRowKeyListener keyListener;
    public ArrayList<Kind> items = new ArrayList<>();
    public RecyclerView recyclerView;

    public KindAdapter(OnRowFocusListener focusListener, OnRowKeyListener keyListener) {
        this.focusListener = focusListener;
        this.keyListener = keyListener;
    }

    public void refreshItems(ArrayList<Kind> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kind_item, parent, false);
        new KindItemBinding(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        holder.text.setText(items.get(i).getShowName());
        // The mark comes from shared static state, not from this adapter. After
        // LiveHelper.kindIndex changes, rows keep the old mark until they are rebound, for example
        // by refreshItems.
        holder.itemView.setSelected(i == LiveHelper.kindIndex);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(View view) {
            super(view);
            text = view.findViewById(R.id.kind_item_text);
            // Unlike in FavAdapter, focusListener is called without a null check, so this adapter
            // needs a non-null one. keyListener may be null because FavAdapter.onKey checks it.
            view.setOnFocusChangeListener((v, hasFocus) -> focusListener.onRowFocusChange(v, getBindingAdapterPosition(), hasFocus));
            view.setOnKeyListener((v, keyCode, event) -> FavAdapter.onKey(keyListener, v, getBindingAdapterPosition(), event));
        }
    }
}
