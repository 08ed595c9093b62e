/*
 * Holds the menu's views as final fields, assigned once by the constructor in parameter order.
 * menuFocusView is the only field that is not final and not a constructor parameter.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The live page's menu (live_menu): favourites, voice, decoding and the account lines. */
public abstract class BaseMenuBinding extends BaseBinding {
    public final TextView liveLastDay;
    public final TextView liveMenuFav;
    public final LinearLayout liveMenuFavList;
    public final RecyclerView liveMenuFavLs;
    public final LinearLayout liveMenuLayout;
    public final RelativeLayout rootLayout;
    public final TextView liveMenuVoice;
    public final TextView liveNowMenuVer;
    public final TextView liveNumUsr;
    public final TextView liveSwitchAccount;
    public final TextView liveTextHard;
    public final TextView liveTextPay;
    public final TextView liveTextSoft;
    /** The item that takes the focus when the menu opens. */
    public View menuFocusView;

    /**
     * Nine of the parameters are TextViews, several of them side by side, so swapping two
     * arguments at the call still compiles but binds the wrong view. menuFocusView is not set here
     * and stays null until the page assigns it, so code that reads it earlier gets null.
     */
    protected BaseMenuBinding(View root, TextView liveLastDay, TextView liveMenuFav, LinearLayout liveMenuFavList,
                              RecyclerView liveMenuFavLs, LinearLayout liveMenuLayout, RelativeLayout rootLayout,
                              TextView liveMenuVoice, TextView liveNowMenuVer, TextView liveNumUsr,
                              TextView liveSwitchAccount, TextView liveTextHard, TextView liveTextPay,
                              TextView liveTextSoft) {
        // BaseBinding hands root to ViewDataBinding with no component and no observed fields, so
        // nothing here triggers a rebind on its own.
        super(root);
        this.liveLastDay = liveLastDay;
        this.liveMenuFav = liveMenuFav;
        this.liveMenuFavList = liveMenuFavList;
        this.liveMenuFavLs = liveMenuFavLs;
        this.liveMenuLayout = liveMenuLayout;
        this.rootLayout = rootLayout;
        this.liveMenuVoice = liveMenuVoice;
        this.liveNowMenuVer = liveNowMenuVer;
        this.liveNumUsr = liveNumUsr;
        this.liveSwitchAccount = liveSwitchAccount;
        this.liveTextHard = liveTextHard;
        this.liveTextPay = liveTextPay;
        this.liveTextSoft = liveTextSoft;
    }
}
