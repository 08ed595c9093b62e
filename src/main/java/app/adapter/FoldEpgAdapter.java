package app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kimi.tv.s702.R;
import com.models.live.datas.EpgObj;

/**
 * The live page's folded programme guide: the programmes of a channel's latest day, newest first,
 * so the row on top is the one on air (marked). Each row's view carries its holder as the tag.
 */
public final class FoldEpgAdapter extends BaseQuickAdapter<EpgObj, BaseViewHolder> {
    public final OnEpgRowClickListener clickListener;
    public final OnEpgRowKeyListener keyListener;

    public FoldEpgAdapter(OnEpgRowClickListener clickListener, OnEpgRowKeyListener keyListener) {
        super(R.layout.live_epg_item);
        this.clickListener = clickListener;
        this.keyListener = keyListener;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        BaseViewHolder holder = new BaseViewHolder(view);
        view.setTag(holder);
        view.setOnClickListener(v -> clickListener.onRowClick(v, holder.getBindingAdapterPosition()));
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != android.view.KeyEvent.ACTION_DOWN) return false;
            keyListener.onRowKey(v, holder.getBindingAdapterPosition(), event, keyCode);
            return keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT;
        });
        return holder;
    }

    @Override
    public void convert(EpgObj item, BaseViewHolder holder) {
        long now = System.currentTimeMillis() / 1000;
        holder.setText(R.id.live_epg_item_time, item.getShowPlayTime());
        holder.setText(R.id.live_epg_item_title, item.getTitle());
        holder.itemView.setSelected(item.getEndTimestamp() != null && now < item.getEndTimestamp());
    }
}
