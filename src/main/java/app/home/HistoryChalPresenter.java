package app.home;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kimi.tv.s702.R;
import com.linklib.utils.HostUtil;
import com.models.live.datas.Chal;

import app.home2.HistoryLongPressListener;
import app.home2.RowCallback;

/**
 * History channel card. A long press of OK or Enter hands the channel to the registered listener.
 */
public final class HistoryChalPresenter extends androidx.leanback.widget.f0_2 {
    public HistoryLongPressListener historyLongPressListener;

    @Override
    public final a_2 d(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_page_live_fav_chal_item, parent, false);
        return new a_2(itemView);
    }


    @Override
    public final void c(final a_2 viewHolder, Object item) {
        final Chal chal = (Chal) item;

        ((TextView) viewHolder.a.findViewById(R.id.chal_name)).setText(chal.getName());

        ImageView chalIcon = (ImageView) viewHolder.a.findViewById(R.id.chal_icon);
        String logoUrl = chal.getLogoUrl();
        // getLogoUrl() must not be null. A relative path such as "/logo/1.png" becomes the current
        // data host plus that path.
        if (!logoUrl.startsWith("http")) {
            logoUrl = String.format("%s%s", HostUtil.Ins().getCurDataHost(), logoUrl);
        }
        com.bumptech.glide.c_2.f(viewHolder.a.getContext())
                .p(logoUrl)
                .g(R.mipmap.icon)
                .q(R.mipmap.icon)
                .e(b1.l_2.d)
                .I(chalIcon);

        // Rebinding replaces the listener, so it always refers to the channel currently shown in
        // this view.
        viewHolder.a.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    // Short presses are not consumed and act as normal clicks. Only the long-press
                    // key-down is handled.
                    if(event.isLongPress()){
                        if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)){
                            // The listener must also be a RowCallback, or this cast throws an
                            // uncaught ClassCastException.
                            if(historyLongPressListener != null){
                                ((RowCallback) historyLongPressListener).showChal(chal);
                            }
                            // Returned even with no listener, so a long press is never treated as
                            // a click.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public final void e(a_2 viewHolder) {
    }

    /**
     * Sets the item long press listener.
     */
    public void setOnHistoryItemLongPressListener(HistoryLongPressListener listener) {
        historyLongPressListener = listener;
    }

}
