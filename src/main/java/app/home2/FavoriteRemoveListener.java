/*
 * Handles a click that removes one channel from favorites or from history, then refreshes the home
 * page and closes the dialog. The favorite flag picks which pair is edited. One is the name list
 * persisted in AppAdapter under its key. The other is the Chal list in LiveHelper.channelsByKind
 * under a label read from a string resource. Both pairs are edited the same way.
 */
package app.home2;

import android.app.Dialog;
import android.view.View;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.models.live.datas.Chal;
import com.utils.AppMain;

import java.util.ArrayList;

import app.live.LiveHelper;

public final class FavoriteRemoveListener implements View.OnClickListener {

    public final HomePageEx owner;

    public final Dialog dialog;
    public final Chal chal;
    public final boolean favorite;

    public FavoriteRemoveListener(HomePageEx owner, boolean favorite, Chal chal, Dialog dialog) {
        this.owner = owner;

        this.favorite = favorite;
        this.chal = chal;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (favorite) {
            if (chal != null) {
                // A missing stored list counts as empty, so the click still saves an empty list
                // back instead of failing.
                ArrayList names = (ArrayList) AppAdapter.getInstance().getObj("FAV-LIST");
                if (names == null) {
                    names = new ArrayList<>();
                }
                names.remove(chal.getName());
                AppAdapter.getInstance().saveObj("FAV-LIST", names);
                // The in-memory list is put back even if it was absent, so the kind label always
                // has an entry after a click.
                ArrayList<Chal> list = LiveHelper.channelsByKind.get(AppMain.ctx().getString(R.string.sc_tv));
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.remove(chal);
                LiveHelper.channelsByKind.put(AppMain.ctx().getString(R.string.sc_tv), list);
            }
        } else if (chal != null) {
            ArrayList names = (ArrayList) AppAdapter.getInstance().getObj("HIS-LIST");
            if (names == null) {
                names = new ArrayList<>();
            }
            names.remove(chal.getName());
            AppAdapter.getInstance().saveObj("HIS-LIST", names);
            ArrayList<Chal> list = LiveHelper.channelsByKind.get(AppMain.ctx().getString(R.string.hist_tv));
            if (list == null) {
                list = new ArrayList<>();
            }
            list.remove(chal);
            LiveHelper.channelsByKind.put(AppMain.ctx().getString(R.string.hist_tv), list);
        }
        // Runs even when chal is null, so the page still refreshes and the dialog closes with
        // nothing removed.
        owner.refreshChannels();
        dialog.dismiss();
    }
}
