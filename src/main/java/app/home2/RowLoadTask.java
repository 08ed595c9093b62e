/*
 * Loads the movie rows for a selected home-page category once the selection has settled. The
 * category's layout type chooses row caps, spacing and card presenters, and the rows are built off
 * the main thread and delivered on it. When another category is already shown, the rows go to the
 * secondary grid and RowSwitchConsumer slides them in. Otherwise they replace moviesGrid directly
 * through RowCallback, and layout type 4 hands over to the page's live-channel rows instead.
 */
package app.home2;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.live.LiveHelper;
import com.kimi.tv.s702.R;
import com.prinolix.db.datas.VodKind;

import java.util.concurrent.TimeUnit;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RowLoadTask implements Runnable {
    public final HomePageEx owner;
    public final int position;
    public final RecyclerView.ViewHolder holder;
    public final boolean forceReload;

    public RowLoadTask(final HomePageEx owner, final int position, final RecyclerView.ViewHolder holder, final boolean forceReload) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
        this.forceReload = forceReload;
    }

    @Override
    public final void run() {
        HomePageEx owner = this.owner;
        int position = this.position;
        RecyclerView.ViewHolder holder = this.holder;
        boolean forceReload = this.forceReload;

        // Drops the task unless this position is still the last selected one, also in the grid,
        // and at least 140 ms have passed since that selection. This keeps fast scrolling from
        // starting a load for every category passed.
        if (owner.lastSelectedPosition != position || SystemClock.uptimeMillis() - owner.lastSelectionTime < 140L || owner.kindsGrid.getSelectedPosition() != position) {
            return;
        }
        HomePageEx.KindSelectionHandler handler = owner.kindSelectionHandler;
        // The same holder is not reloaded unless forceReload is set; the handler's own force flag
        // is cleared once a load goes ahead.
        if (handler.selectedHolder == holder && !forceReload) {
            return;
        }
        handler.forceReload = false;
        handler.selectedHolder = (ItemBridgeAdapter.ViewHolder) holder;
        final Resources resources = handler.owner.getResources();
        VodKind vodKind = (VodKind) handler.owner.kindsRowAdapter.get(position);
        final int type = vodKind.getContentLayoutType();
        // A layout type of -1 loads nothing and leaves the current rows as they are.
        if (type == -1) {
            return;
        }
        HomePageEx page; Presenter[] cardPresenters; int[] rowCaps; int topMargin; int spacing;

        // The layout type picks the row caps, their spacing, the top margin and the cardPresenters.
        // cardPresenters is index-matched to rowCaps. Only type 2 uses the page's default top margin.
        if (type != 2) {
            if (type == 3) {
                spacing = (int) resources.getDimension(R.dimen.home_ex_layout_movies_row_dy_vertical_space);
                topMargin = 0;
                rowCaps = new int[]{2, 6};
                cardPresenters = new Presenter[2];
                page = handler.owner;
                cardPresenters[0] = page.movieCardPresenter;
                cardPresenters[1] = page.historyMoviePresenter;
            } else if (type == 4) {
                HomePageEx parent = handler.owner;
                // For the live layout, the movie grid, background and mask are cleared, and live
                // rows load only when channelsByKind has entries.
                parent.cancelPendingLoad();
                parent.backgroundImage.setVisibility(View.GONE);
                parent.maskView.setVisibility(View.GONE);
                parent.moviesTopMargin = 0;
                parent.setMoviesTopMargin(0);
                parent.moviesGrid.setAdapter(null);
                if (LiveHelper.channelsByKind != null && !LiveHelper.channelsByKind.isEmpty()) {
                    parent.loadLiveRows(true, position);
                }
                return;
            } else {
                spacing = (int) resources.getDimension(R.dimen.home_ex_layout_movies_row_vertical_space);
                topMargin = 0;
                rowCaps = new int[]{2, 4, 4};
                cardPresenters = new Presenter[3];
                page = handler.owner;
                cardPresenters[0] = page.movieCardPresenter;
                cardPresenters[1] = page.widerMoviePresenter;
                cardPresenters[2] = page.widerMoviePresenter;
            }
        } else {
            spacing = (int) resources.getDimension(R.dimen.home_ex_layout_movies_row_dy_vertical_space);
            page = handler.owner;
            topMargin = page.moviesTopMarginDefault;
            rowCaps = new int[]{6, 4};
            cardPresenters = new Presenter[]{page.posterPresenter, page.widerMoviePresenter};
        }

        HomePageEx targetPage = handler.owner;
        // Three presenters, matching the longest rowCaps array.
        RowPresenter[] rowPresenters = new RowPresenter[]{
                targetPage.movieRowPresenter,
                targetPage.movieRowPresenter,
                targetPage.movieRowPresenter
        };
        targetPage.cancelPendingLoad();
        // A grid already showing another category switches with an animation. lastLoadedPosition
        // is not updated here because RowSwitchConsumer compares against it to pick the slide
        // direction; for example, going from 3 to 5 brings the new rows in from the right.
        if (targetPage.moviesGrid.getAdapter() != null && targetPage.lastLoadedPosition != position) {
            targetPage.moviesTopMargin = topMargin;
            targetPage.secondaryMoviesGrid.setVerticalSpacing(spacing);
            KindRowsSubscriber source = new KindRowsSubscriber(targetPage, vodKind, rowCaps, rowPresenters, cardPresenters);
            // The subscriber builds rows on a new thread after a 50 ms delay, and the result is
            // observed on the main thread, where the views are touched.
            Observable rows = Observable.create(source)
                    .delay(50L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
            RowSwitchConsumer consumer = new RowSwitchConsumer(targetPage, position);
            LambdaObserver observer = new LambdaObserver<>(
                    consumer, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
            );
            rows.subscribe(observer);
            // The observer is stored as the page's loadDisposable so the running load can be
            // reached later; errors go to RxJava's missing-handler path.
            targetPage.loadDisposable = observer;
        } else {
            // On a first load or a reselect of the shown category, the position is recorded now,
            // the grid is emptied and sized in place, and RowCallback kind 3 attaches the new
            // rows.
            targetPage.lastLoadedPosition = position;
            targetPage.cancelPendingLoad();
            targetPage.moviesGrid.setVerticalSpacing(spacing);
            targetPage.setMoviesTopMargin(topMargin);
            targetPage.moviesGrid.setAdapter(null);
            KindHomeRowsSubscriber source = new KindHomeRowsSubscriber(targetPage, vodKind, rowCaps, rowPresenters, cardPresenters);
            Observable rows = Observable.create(source)
                    .delay(50L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
            RowCallback callback = new RowCallback(targetPage, 3);
            LambdaObserver observer = new LambdaObserver<>(
                    callback, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
            );
            rows.subscribe(observer);
            targetPage.loadDisposable = observer;
        }
    }
}
