package app.home2;

import com.models.live.datas.Chal;

/**
 * Told when OK is held on a watched (history) channel card of the home page's live rows.
 */
public interface HistoryLongPressListener {
    void showChal(Chal chal);
}
