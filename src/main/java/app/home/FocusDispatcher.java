package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.home2.MovieDetailsFragment;
//import app.home2.MoviesFragment; // until MoviesFragment joins
//import app.search.SearchResultCard; // until HomePageEx joins
import app.util.AppUtils;

/**
 * Focus listener whose reaction depends on kind; target must be the type that kind expects, or the
 * cast throws ClassCastException on the first focus change.
 */
public final class FocusDispatcher implements View.OnFocusChangeListener {
    public final int kind;  // 决定 target 的类型
    public final Object target;

    public FocusDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // kind 0 is a channel holder, 1 a details fragment, 2 a movies fragment; any other value
        // is treated as a search result card holder.
        switch (kind) {
            case 0:
                ChannelAdapter.ChannelViewHolder pChannelViewHolder = (ChannelAdapter.ChannelViewHolder) target;
                if (hasFocus) {
                    pChannelViewHolder.titleText.setSelected(true);
                    v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                } else {
                    pChannelViewHolder.titleText.setSelected(false);
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                }
                break;
            case 1:
                MovieDetailsFragment pMovieDetailsFragment = (MovieDetailsFragment) target;
                if (hasFocus) {
                    pMovieDetailsFragment.scrollView.scrollTo(0, 0);
                }
                break;
            case 2:
                //MoviesFragment pMoviesFragment = (MoviesFragment) target; // until MoviesFragment joins
                // The check runs before infoHidden is cleared. The first focus gain after
                // infoHidden was set true skips the menu, and later gains show it.
                //if(hasFocus && !pMoviesFragment.infoHidden) { // until MoviesFragment joins
                    //pMoviesFragment.showFilterMenu(); // until MoviesFragment joins
                //} // until MoviesFragment joins

                //if(hasFocus) // until MoviesFragment joins
                //{ // until MoviesFragment joins
                    //pMoviesFragment.infoHidden = false; // until MoviesFragment joins
                //} // until MoviesFragment joins
                break;
            default:
                // Both branches set every property either branch changes, so a card looks the same
                // after any number of focus changes.
                //SearchResultCard.SearchResultCardHolder holder = (SearchResultCard.SearchResultCardHolder) target; // until HomePageEx joins
                //if (hasFocus) { // until HomePageEx joins
                    //holder.container.setOrientation(LinearLayout.HORIZONTAL); // until HomePageEx joins
                    //LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams(); // until HomePageEx joins
                    // The icon stays 35dp square in both states; only its margins change with
                    // orientation.
                    //iconParams.width = AppUtils.dpToPx(35.0f); // until HomePageEx joins
                    //iconParams.height = AppUtils.dpToPx(35.0f); // until HomePageEx joins
                    //iconParams.setMargins(AppUtils.dpToPx(5.0f), 0, AppUtils.dpToPx(8.0f), 0); // until HomePageEx joins
                    // Mutating the params in place does not request a relayout, so they are set
                    // back on the view.
                    //holder.icon.setLayoutParams(iconParams); // until HomePageEx joins
                    //ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams(); // until HomePageEx joins
                    //containerParams.width = AppUtils.dpToPx(180.0f); // until HomePageEx joins
                    //containerParams.height = AppUtils.dpToPx(95.0f); // until HomePageEx joins
                    //holder.container.setLayoutParams(containerParams); // until HomePageEx joins
                    //holder.container.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start(); // until HomePageEx joins
                //} else { // until HomePageEx joins
                    //holder.container.setOrientation(LinearLayout.VERTICAL); // until HomePageEx joins
                    //LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams(); // until HomePageEx joins
                    //iconParams.width = AppUtils.dpToPx(35.0f); // until HomePageEx joins
                    //iconParams.height = AppUtils.dpToPx(35.0f); // until HomePageEx joins
                    //iconParams.setMargins(0, AppUtils.dpToPx(3.0f), 0, AppUtils.dpToPx(5.0f)); // until HomePageEx joins
                    //holder.icon.setLayoutParams(iconParams); // until HomePageEx joins
                    //ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams(); // until HomePageEx joins
                    //containerParams.width = AppUtils.dpToPx(95.0f); // until HomePageEx joins
                    //containerParams.height = AppUtils.dpToPx(95.0f); // until HomePageEx joins
                    //holder.container.setLayoutParams(containerParams); // until HomePageEx joins
                    // Shrinking takes 150ms while growing takes 200ms.
                    //holder.container.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start(); // until HomePageEx joins
                //} // until HomePageEx joins
                break;
        }
    }
}
