/*
 * Shows recently watched live channels as cards with a name and a Glide-loaded logo, using the
 * same item layout as the favourites row. A long press of OK or Enter on a card passes that card's
 * channel to showChal on the history long-press listener. The listener is read at key time, so
 * setting it later still affects cards that are already bound.
 */
package app.home;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kimi.tv.s702.R;
import com.linklib.utils.HostUtil;
import com.models.live.datas.Chal;

import app.home2.HistoryLongPressListener;
import app.home2.RowCallback;

public final class HistoryChalPresenter extends Presenter {
    /**
     * The object set here must also be a RowCallback, since the key handler casts it to one; when
     * it is null, a long press does nothing but is still consumed.
     */
    public HistoryLongPressListener historyLongPressListener;

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_page_live_fav_chal_item, parent, false);
        return new Presenter.ViewHolder(itemView);
    }


    @Override
    public final void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {
        final Chal chal = (Chal) item;

        ((TextView) viewHolder.view.findViewById(R.id.chal_name)).setText(chal.getName());

        ImageView chalIcon = viewHolder.view.findViewById(R.id.chal_icon);
        // Paths without an "http" prefix are resolved against the current data host; for example,
        // "/logo/7.png" becomes the host followed by that path.
        String logoUrl = chal.getLogoUrl();
        if (!logoUrl.startsWith("http")) {
            logoUrl = String.format("%s%s", HostUtil.Ins().getCurDataHost(), logoUrl);
        }
        // The default icon covers both the loading state and a failed load.
        Glide.with(viewHolder.view.getContext())
                .load(logoUrl)
                .error(R.mipmap.icon)
                .placeholder(R.mipmap.icon)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(chalIcon);

        // The listener is rebuilt on each bind, so the captured channel always matches the item
        // currently in the recycled view.
        viewHolder.view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(event.isLongPress()){
                        if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)){
                            if(historyLongPressListener != null){
                                ((RowCallback) historyLongPressListener).showChal(chal);
                            }
                            // Returning true consumes the long press, so other handlers do not act
                            // on it.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Sets the item long press listener.
     */
    public void setOnHistoryItemLongPressListener(HistoryLongPressListener listener) {
        historyLongPressListener = listener;
    }

}
