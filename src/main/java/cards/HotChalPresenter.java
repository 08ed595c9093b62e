/*
 * Binds the leanback cards for hot channels. Each card gets the channel name, and its icon URL
 * comes from iconMap under that name, or from the channel logo when the map is null or holds no
 * non-empty entry. Glide shows R.mipmap.icon both while loading and on failure.
 */
package cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.kimi.tv.s702.R;
import com.linklib.utils.HostUtil;
import com.models.live.datas.Chal;

import java.util.HashMap;

/**
 * A card of the hot-channel rows: the channel's name and its icon, the hd_icon that hotChals.json
 * gives for the name (iconMap) or else the channel's logo.
 */
public final class HotChalPresenter extends Presenter {
    public HashMap<String, String> iconMap = new HashMap<>();

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_page_live_fav_chal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        Chal chal = (Chal) item;
        ((TextView) viewHolder.view.findViewById(R.id.chal_name)).setText(chal.getName());
        String icon = iconMap == null ? null : iconMap.get(chal.getName());
        // An empty string in iconMap counts as no entry, so the logo is used.
        String url = icon == null || icon.isEmpty() ? chal.getLogoUrl() : icon;
        // A URL that does not start with "http" is read as a path on the current data host:
        // "/img/a.png" becomes the host followed by "/img/a.png".
        if (!url.startsWith("http")) url = HostUtil.Ins().getCurDataHost() + url;
        ImageView iconView = viewHolder.view.findViewById(R.id.chal_icon);
        Glide.with(viewHolder.view.getContext()).load(url).error(R.mipmap.icon).placeholder(R.mipmap.icon).into(iconView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
