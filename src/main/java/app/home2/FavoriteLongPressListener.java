package app.home2;

import com.models.live.datas.Chal;

/**
 * Told when OK is held on a favourite channel card of the home page's live rows.
 */
public interface FavoriteLongPressListener {
    void showChal(Chal chal);
}
