/*
 * Runs a deferred UI action chosen by number: the constructor stores a target and a task type, and
 * run() casts the target to the type that case expects and acts on it. Most cases move focus,
 * restore a list or menu selection, or scroll a list to a position stored on a fragment, page,
 * adapter or holder. Other cases start a public-IP lookup, re-bind the first row of a live list,
 * or stop a loading animation. Cases 17 and 18 set a selection and then post a ViewUpdateTask for
 * a follow-up step. Task types with no case fall through to requesting focus on the target as a
 * ViewGroup.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.linklib.utils.Utils;
import com.models.live.LivePage;
import com.prinolix.db.datas.VodKind;

import app.home.KindPresenter;
import app.home.PagingPresenter;
import app.home.SelectorPresenter;

import app.home2.AdapterConsumer;
import app.home2.FavHistoryFragment;
import app.home2.HomePageEx;
import app.home2.SecondKindListConsumer;
import app.home2.MoviesFragment;
import app.home2.MovieDetailsFragment;
import app.home2.PersonalCenterFragment;
import app.home2.SearchFragment;
import app.home2.VoiceResultFragment;

import app.adapter.FavAdapter;
import app.adapter.KindAdapter;
import app.adapter.ScrollAdapter;

import app.ui.actions.ViewUpdateTask;

import app.util.BitmapUtils;

import java.util.Objects;

/**
 * Runs one of several UI actions on the target, chosen by taskType.
 */
public final class UiTask implements Runnable {
    /**
     * Picks the branch in run(). Values 1 to 24 have cases, and 7, 8 and 9 do nothing. Any other
     * value makes run() treat the target as a ViewGroup.
     */
    public final int taskType;
    /**
     * Cast in run() to the class the task type expects. A mismatch throws ClassCastException when
     * the task runs, not when it is built.
     */
    public final Object target;

    public UiTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 1:
                // The target itself is the callback that receives the lookup result. The call is
                // asynchronous, so run() returns before any result arrives.
                Utils.getPubIPInfoAsync(
                        (Utils.IPInfoCallback) this.target
                );
                return;

            case 2:
                KindAdapter kindAdapter = (KindAdapter) this.target;
                // Hands the adapter's own item list back to it, so its rows are bound again with
                // the current data.
                kindAdapter.refreshItems(kindAdapter.items);
                return;

            case 3:
                LivePage.MessageHandler handler = (LivePage.MessageHandler) this.target;
                // Takes the first child attached to the list. That child is absent when no rows
                // are laid out, and the task also ends when the child carries no holder tag.
                View firstRow = LivePage.getListLayoutBinding(handler.page).recyclerView.getChildAt(0);
                if (firstRow == null) return;
                BaseViewHolder viewHolder = (BaseViewHolder) firstRow.getTag();
                if (viewHolder == null) return;
                try {
                    // Binds item 0 of the fold EPG adapter straight into the first row's holder.
                    // Any exception thrown while binding is caught and ignored.
                    LivePage.getFoldEpgAdapter(handler.page).convert(LivePage.getFoldEpgAdapter(handler.page).getItem(0), viewHolder);
                } catch (Exception ignored) {
                }
                return;

            case 4:
                LivePage.PlayStateListener.HideLoadingConsumer hideLoading = (LivePage.PlayStateListener.HideLoadingConsumer) this.target;
                // A null target throws NullPointerException here, before the animation is touched.
                Objects.requireNonNull(hideLoading);
                try {
                    // Stops the animation before hiding its view. Exceptions from either step are
                    // ignored.
                    LivePage.getLoadAnimDrawable(hideLoading.outer.page).stop();
                    LivePage.getLoadAnimV(hideLoading.outer.page).setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
                return;

            case 5:
                FavAdapter favAdapter = (FavAdapter) this.target;
                // Scrolls to the position field stored on the adapter, so that field must be set
                // before this task is posted.
                favAdapter.recyclerView.scrollToPosition(favAdapter.position);
                return;

            case 6:
                ScrollAdapter scrollAdapter = (ScrollAdapter) this.target;
                scrollAdapter.recyclerView.scrollToPosition(scrollAdapter.position);
                return;

            case 7:
                return;

            case 8:
                return;

            case 9:
                return;

            case 10:
                KindPresenter.KindViewHolder kindHolder = (KindPresenter.KindViewHolder) this.target;
                // Used only so that a null holder throws before the view is touched.
                kindHolder.getClass();
                kindHolder.view.requestFocus();
                return;

            case 11:
                PagingPresenter.PagingViewHolder pagingHolder = (PagingPresenter.PagingViewHolder) this.target;
                // Unlike case 10, a null holder is skipped here without an exception.
                if(pagingHolder!=null){
                    pagingHolder.view.requestFocus();
                }
                return;

            case 12:
                SelectorPresenter.SelectorViewHolder selectorHolder = (SelectorPresenter.SelectorViewHolder) this.target;
                if(selectorHolder!=null){
                    selectorHolder.view.requestFocus();
                }
                return;

            case 13:
                FavHistoryFragment fragment = (FavHistoryFragment) this.target;
                fragment.focusedView.requestFocus();
                return;

            case 14:
                View view = (View) this.target;
                if(view!=null){
                    view.requestFocus();
                }
                return;
            case 15:
                HomePageEx.ClickListener clickListener = (HomePageEx.ClickListener) this.target;
                // Passes the grid's current selection back through the presenter, so its selection
                // handling runs again for the same position.
                int selectedPos = clickListener.owner.kindsGrid.getSelectedPosition();
                HomePageEx page = clickListener.owner;
                page.kindsPresenter.selectPosition(page.kindsGrid, selectedPos);
                return;

            case 16:
                MovieDetailsFragment.PlaybackHandler playbackHandler = (MovieDetailsFragment.PlaybackHandler) this.target;
                MovieDetailsFragment detailsFragment = playbackHandler.fragment;
                detailsFragment.firstSettingOption.requestFocus();
                return;

            case 17:
                SecondKindListConsumer kindConsumer = (SecondKindListConsumer) this.target;
                // Reads the saved second-level position and selects it in the list. It then posts
                // a ViewUpdateTask of type 4, which runs after the list has handled the selection.
                int position = kindConsumer.owner.secondKindPosition.get();
                kindConsumer.owner.secondKindList.setSelectedPosition(position);
                kindConsumer.owner.secondKindList.post(new ViewUpdateTask(kindConsumer, position, 4));
                return;

            case 18:
                AdapterConsumer menuConsumer = (AdapterConsumer) this.target;
                // When the menu is empty there is nothing to select; a pending kind reset is then cleared
                // before loading, so it reloads only once.
                int lastPos = menuConsumer.fragment.leanMenuAdapter.size() - 1;
                // Selects the last menu entry and posts type 5 for the follow-up step. For
                // example, a size of 5 gives index 4.
                if (lastPos >= 0) {
                    menuConsumer.fragment.leanMenuList.setSelectedPosition(lastPos);
                    menuConsumer.fragment.leanMenuList.post(new ViewUpdateTask(menuConsumer, lastPos, 5));
                    return;
                }
                MoviesFragment moviesFragment = menuConsumer.fragment;
                if (moviesFragment.pendingKindReset) {
                    moviesFragment.pendingKindReset = false;
                    moviesFragment.loadMovies(true);
                    return;
                }
                return;

            case 19:
                MoviesFragment.KindMenuItemListener kindMenuListener = (MoviesFragment.KindMenuItemListener) this.target;
                MoviesFragment owner = kindMenuListener.owner;
                ((VodKind) owner.firstKindAdapter.get(owner.firstKindPosition.get())).setStatus(2);
                owner.firstKindList.setSelectedPosition(owner.firstKindPosition.get());
                return;

            case 20:
                ((MoviesFragment.VideoItemListener) this.target).owner.lastKindView.requestFocus();
                return;

            case 21:
                PersonalCenterFragment personalCenter = (PersonalCenterFragment) this.target;
                personalCenter.defaultFocusView.requestFocus();
                return;

            case 22:
                SearchFragment searchFragment = (SearchFragment) this.target;
                searchFragment.lastFocused.requestFocus();
                return;

            case 23:
                VoiceResultFragment.ResultConsumer resultConsumer = (VoiceResultFragment.ResultConsumer) this.target;
                // Focuses the first attached grid child. This throws NullPointerException if the
                // grid has no children yet.
                resultConsumer.outer.videoGrid.getChildAt(0).requestFocus();
                return;


            case 24:
                VoiceResultFragment.ItemActionListener itemListener = (VoiceResultFragment.ItemActionListener) this.target;
                // selectedKind serves as a child index into the filter layout.
                itemListener.owner.filterLayout.getChildAt(itemListener.owner.selectedKind).requestFocus();
                return;

        }
        ((ViewGroup) target).requestFocus();
    }
}
