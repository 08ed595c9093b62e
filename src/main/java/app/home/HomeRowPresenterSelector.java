package app.home;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.models.vod.datas.IPresenterRow;

/**
 * Shows each row or item with the presenter it carries (IPresenterRow). The mode the callers pass
 * changes nothing.
 */
public final class HomeRowPresenterSelector extends PresenterSelector {

    public HomeRowPresenterSelector(int mode) {
    }

    @Override
    public Presenter getPresenter(Object item) {
        return ((IPresenterRow) item).getPresenter();
    }
}
