/*
 * Reacts to focus changes on a view by running one of four behaviours for the object in target,
 * chosen by kind: a recommendation card grows and selects its title, a details fragment scrolls
 * back to the top, a movies fragment may open its filter menu, and a home menu card switches
 * between a wide horizontal layout and a square vertical one. Each instance is bound to one target
 * and kind at construction, and both fields are final. The caller must pass a target whose type
 * matches kind, or the cast in onFocusChange throws ClassCastException.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.home2.MovieDetailsFragment;
import app.home2.MoviesFragment;
import app.search.HomePopupMenu;
import app.util.AppUtils;

public final class FocusDispatcher implements View.OnFocusChangeListener {
    public final int kind;  // 决定 target 的类型
    public final Object target;

    /**
     * The argument order is target first, then kind, which is the reverse of the field declaration
     * order.
     */
    public FocusDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // kind 0 is a recommendation holder, 1 a details fragment, 2 a movies fragment; any other value
        // is treated as a home menu card holder.
        switch (kind) {
            case 0:
                RecommendPresenter.RecommendViewHolder recommendHolder = (RecommendPresenter.RecommendViewHolder) target;
                if (hasFocus) {
                    // Selecting the title TextView is what lets a marquee ellipsize, where the
                    // layout sets one, scroll a long title while the card has focus.
                    recommendHolder.titleText.setSelected(true);
                    // Scaling to 1.1 over 200 ms enlarges the focused card by 10 percent. The
                    // unfocused branch animates back to 1.0 with the same duration.
                    v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                } else {
                    recommendHolder.titleText.setSelected(false);
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                }
                break;
            case 1:
                MovieDetailsFragment detailsFragment = (MovieDetailsFragment) target;
                if (hasFocus) {
                    // Each focus gain resets the details scroll view to its top-left corner.
                    // Losing focus leaves the scroll position untouched.
                    detailsFragment.scrollView.scrollTo(0, 0);
                }
                break;
            case 2:
                MoviesFragment moviesFragment = (MoviesFragment) target;
                // The check runs before suppressFocus is cleared. The first focus gain after
                // suppressFocus was set true skips the menu, and later gains show it.
                if(hasFocus && !moviesFragment.suppressFocus) {
                    moviesFragment.showFilterMenu();
                }

                // The flag is cleared on every focus gain, so suppressFocus blocks at most one
                // menu opening. Focus loss leaves it as it is.
                if(hasFocus)
                {
                    moviesFragment.suppressFocus = false;
                }
                break;
            default:
                HomePopupMenu.CardHolder holder = (HomePopupMenu.CardHolder) target;
                if (hasFocus) {
                    // A focused menu card turns horizontal and widens from 95x95 dp to 180x95 dp.
                    // The 35 dp icon gets 5 dp left and 8 dp right margins.
                    holder.container.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                    iconParams.width = AppUtils.dpToPx(35.0f);
                    iconParams.height = AppUtils.dpToPx(35.0f);
                    iconParams.setMargins(AppUtils.dpToPx(5.0f), 0, AppUtils.dpToPx(8.0f), 0);
                    // setLayoutParams is called again after the params object is changed, so the
                    // view requests a new layout with the new size and margins.
                    holder.icon.setLayoutParams(iconParams);
                    ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams();
                    containerParams.width = AppUtils.dpToPx(180.0f);
                    containerParams.height = AppUtils.dpToPx(95.0f);
                    holder.container.setLayoutParams(containerParams);
                    holder.container.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                } else {
                    // An unfocused card goes back to a vertical 95x95 dp stack with 3 dp top and 5
                    // dp bottom icon margins. It shrinks over 150 ms, faster than the 200 ms grow.
                    holder.container.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                    iconParams.width = AppUtils.dpToPx(35.0f);
                    iconParams.height = AppUtils.dpToPx(35.0f);
                    iconParams.setMargins(0, AppUtils.dpToPx(3.0f), 0, AppUtils.dpToPx(5.0f));
                    holder.icon.setLayoutParams(iconParams);
                    ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams();
                    containerParams.width = AppUtils.dpToPx(95.0f);
                    containerParams.height = AppUtils.dpToPx(95.0f);
                    holder.container.setLayoutParams(containerParams);
                    holder.container.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                }
                break;
        }
    }
}
