package com.models.vod.datas;

import androidx.leanback.widget.Presenter;

/**
 * A row item that carries the presenter it is shown with.
 */
public interface IPresenterRow {
    Presenter getPresenter();

    void setPresenter(Presenter presenter);
}
