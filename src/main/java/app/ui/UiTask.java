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
    public final int taskType;
    public final Object target;

    public UiTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * taskType decides what target must be cast to; a mismatched pair throws ClassCastException.
     * Every case returns, so only an unlisted taskType reaches the final line, which casts target
     * to ViewGroup and requests focus.
     */
    @Override
    public final void run() {
        switch (this.taskType) {
            case 1:
                Utils.getPubIPInfoAsync(
                        (Utils.IPInfoCallback) this.target
                );
                return;

            case 2:
                KindAdapter refreshTask = (KindAdapter) this.target;
                refreshTask.refreshItems(refreshTask.items);
                return;

            case 3:
                LivePage.MessageHandler handler = (LivePage.MessageHandler) this.target;
                // Rebinds only the first visible row; an empty list or a child whose tag holds no
                // holder makes this a no-op, and failures in convert are swallowed.
                View childAt = LivePage.getListLayoutBinding(handler.page).recyclerView.getChildAt(0);
                if (childAt == null) return;
                BaseViewHolder viewHolder = (BaseViewHolder) childAt.getTag();
                if (viewHolder == null) return;
                try {
                    LivePage.getFoldEpgAdapter(handler.page).convert(LivePage.getFoldEpgAdapter(handler.page).getItem(0), viewHolder);
                } catch (Exception ignored) {
                }
                return;

            case 4:
                LivePage.PlayStateListener.HideLoadingConsumer loadingStopTask = (LivePage.PlayStateListener.HideLoadingConsumer) this.target;
                // A null target fails here, outside the try, while errors stopping the animation
                // are swallowed.
                Objects.requireNonNull(loadingStopTask);
                try {
                    LivePage.getLoadAnimDrawable(loadingStopTask.outer.page).stop();
                    LivePage.getLoadAnimV(loadingStopTask.outer.page).setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
                return;

            case 5:
                FavAdapter favTask = (FavAdapter) this.target;
                favTask.recyclerView.scrollToPosition(favTask.position);
                return;

            case 6:
                ScrollAdapter scrollTask = (ScrollAdapter) this.target;
                scrollTask.recyclerView.scrollToPosition(scrollTask.position);
                return;

            case 7:
                return;

            case 8:
                return;

            case 9:
                return;

            case 10:
                KindPresenter.KindViewHolder requestFocusTask = (KindPresenter.KindViewHolder) this.target;
                // getClass() throws on a null holder, unlike cases 11, 12 and 14, which skip a
                // null target.
                requestFocusTask.getClass();
                requestFocusTask.view.requestFocus();
                return;

            case 11:
                PagingPresenter.PagingViewHolder pagingHolder = (PagingPresenter.PagingViewHolder) this.target;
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

            // Cases 13, 16, 20, 21 and 22 need their stored focus view set; a null one throws
            // NullPointerException.
            case 13:
                FavHistoryFragment fragment = (FavHistoryFragment) this.target;
                fragment.focusedView.requestFocus();
                return;

            case 14:
                View view = (View) this.target;
                int i = HomePageEx.DEFAULT_ZERO;
                if(view!=null){
                    view.requestFocus();
                }
                return;
            case 15:
                HomePageEx.ClickListener handler2 = (HomePageEx.ClickListener) this.target;
                int selectedPos = handler2.owner.kindsGrid.getSelectedPosition();
                HomePageEx page = handler2.owner;
                page.kindsAdapter.selectPosition(page.kindsGrid, selectedPos);
                return;

            case 16:
                MovieDetailsFragment.PlaybackHandler clickHandler = (MovieDetailsFragment.PlaybackHandler) this.target;
                MovieDetailsFragment fragment2 = clickHandler.fragment;
                fragment2.setPlayPauseText.requestFocus();
                return;

            case 17:
                SecondKindListConsumer special = (SecondKindListConsumer) this.target;
                int posFixed = special.owner.secondKindPosition.get();
                int posHint = posFixed;
                special.owner.secondKindList.setSelectedPosition(posHint);
                // Posted so the indexed task runs on a later pass of the UI thread, after the grid
                // has taken the new selected position.
                special.owner.secondKindList.post(new ViewUpdateTask(special, posHint, 4));
                return;

            case 18:
                AdapterConsumer seeker = (AdapterConsumer) this.target;
                // When c() is 0 there is nothing to select; a pending kind reset is then cleared
                // before loading, so it reloads only once.
                int lastPos = seeker.fragment.leanMenuAdapter.size() - 1;
                if (lastPos >= 0) {
                    seeker.fragment.leanMenuList.setSelectedPosition(lastPos);
                    seeker.fragment.leanMenuList.post(new ViewUpdateTask(seeker, lastPos, 5));
                    return;
                }
                MoviesFragment fragment3 = seeker.fragment;
                if (fragment3.pendingKindReset) {
                    fragment3.pendingKindReset = false;
                    fragment3.loadMovies(true);
                    return;
                }
                return;

            case 19:
                MoviesFragment.KindMenuItemListener listener = (MoviesFragment.KindMenuItemListener) this.target;
                MoviesFragment outer = listener.owner;
                ((VodKind) outer.firstKindAdapter.get(outer.firstKindPosition.get())).setStatus(2);
                outer.firstKindList.setSelectedPosition(outer.firstKindPosition.get());
                return;

            case 20:
                ((MoviesFragment.VideoItemListener) this.target).owner.lastKindView.requestFocus();
                return;

            case 21:
                PersonalCenterFragment args = (PersonalCenterFragment) this.target;
                args.defaultFocusView.requestFocus();
                return;

            case 22:
                SearchFragment container = (SearchFragment) this.target;
                container.lastFocused.requestFocus();
                return;

            case 23:
                VoiceResultFragment.ResultConsumer arg = (VoiceResultFragment.ResultConsumer) this.target;
                // Needs the grid to hold at least one child, since getChildAt returns null
                // otherwise.
                arg.outer.videoGrid.getChildAt(0).requestFocus();
                return;


            case 24:
                VoiceResultFragment.ItemActionListener arg2 = (VoiceResultFragment.ItemActionListener) this.target;
                // selectedKind must be a valid child index of filterLayout, or getChildAt returns
                // null.
                arg2.owner.filterLayout.getChildAt(arg2.owner.selectedKind).requestFocus();
                return;

        }
        ((ViewGroup) target).requestFocus();
    }
}
