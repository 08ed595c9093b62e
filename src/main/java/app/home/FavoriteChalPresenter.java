/*
 * Shows favourite live channels as cards with a name and a logo loaded through Glide. A long press
 * of OK or Enter on a card calls showChal on the registered long-press listener. The listener is
 * read each time a key arrives, so a listener set after the cards are bound still takes effect.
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

import app.home2.FavoriteLongPressListener;
import app.home2.RowCallback;

public final class FavoriteChalPresenter extends Presenter {
    /**
     * Whatever object is set here must also implement RowCallback, because the key handler casts
     * it to one; null turns off the long-press action.
     */
    public FavoriteLongPressListener favoriteLongPressListener;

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
        // A logo path that does not start with "http" is treated as relative and gets the current
        // data host in front, so "/logo/1.png" becomes the host followed by "/logo/1.png".
        String logoUrl = chal.getLogoUrl();
        if (!logoUrl.startsWith("http")) {
            logoUrl = String.format("%s%s", HostUtil.Ins().getCurDataHost(), logoUrl);
        }
        // The default icon shows while the logo loads and again if the load fails; only the
        // decoded resource is kept in the disk cache.
        Glide.with(viewHolder.view.getContext())
                .load(logoUrl)
                .error(R.mipmap.icon)
                .placeholder(R.mipmap.icon)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(chalIcon);

        // A new key listener is set on every bind, so a recycled card captures the channel it
        // shows now and not the one it showed before.
        viewHolder.view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(event.isLongPress()){
                        if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)){
                            if(favoriteLongPressListener != null){
                                ((RowCallback) favoriteLongPressListener).showChal(chal);
                            }
                            // The long press is consumed even when no listener is set, so no later
                            // handler receives it.
                            return true;
                        }
                    }
                }
                // Short presses and all other keys are left unconsumed.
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
    public void setOnFavoriteItemLongPressListener(FavoriteLongPressListener listener) {
        favoriteLongPressListener = listener;
    }

}
