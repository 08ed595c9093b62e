/*
 * Runs one of two UI steps on HomeSimpleFragment, chosen by kind. Kind 0 loads the round app icon
 * into headIcon, and any other kind gives focus back to focusedView.
 */
package app.home2;

import com.bumptech.glide.Glide;
import com.kimi.tv.s702.R;

public final class HomeSimpleViewRunnable implements Runnable {
    public final int kind;
    public final HomeSimpleFragment host;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                HomeSimpleFragment fragment = this.host;
                // The width is read at run time and doubled; getWidth() returns 0 before headIcon
                // has been laid out.
                int width = fragment.headIcon.getWidth();
                // Glide's override(int) sets both sides, so a headIcon 80 px wide gets a 160×160
                // image.
                Glide.with(fragment.getContext()).load(R.mipmap.icon_round).override(width * 2)
                        .into(fragment.headIcon);
                return;
            default:
                // A null focusedView would throw here.
                this.host.focusedView.requestFocus();
                return;
        }
    }

    public HomeSimpleViewRunnable(HomeSimpleFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }
}
