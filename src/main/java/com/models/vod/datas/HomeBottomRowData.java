package com.models.vod.datas;

import androidx.leanback.widget.Presenter;

/**
 * The home page's last row (back to top, search), shown with the presenter it carries.
 */
public class HomeBottomRowData implements IPresenterRow {
    private Presenter presenter;

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }
}
