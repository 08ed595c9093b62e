package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kimi.tv.s702.R;

import app.home.FocusDispatcher;
import app.home2.ItemHolderCallback;
import app.home2.KeyNavListener;

/**
 * The home page's drop-down menu (UP on the kinds row): a full-width popup with a row of icon and
 * label cards, R.array.home_popup_menu_item_names in order. OK on card i calls the home page's
 * navigateTo(i); DOWN closes the menu (KeyNavListener); a focused card widens (FocusDispatcher).
 */
public final class HomePopupMenu {
    /** Anything the menu reports to; the home page passes an ItemHolderCallback. */
    public interface Item {
    }

    public interface ItemCallback extends Item {
    }

    /** The menu's key target: KeyNavListener closes the popup through item. */
    public static final class Menu {
        public Item item;
    }

    public static final class CardHolder {
        public LinearLayout container;
        public View icon;
    }

    public final PopupWindow popupWindow;
    public final float popupHeight;
    public final Menu menu = new Menu();

    public HomePopupMenu(Context context, ItemCallback callback) {
        menu.item = callback;
        popupHeight = context.getResources().getDimension(R.dimen.home_popup_menu_h);
        LinearLayout content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_popup_menu_layout, null);
        String[] names = context.getResources().getStringArray(R.array.home_popup_menu_item_names);
        KeyNavListener keyListener = new KeyNavListener(menu, 1);
        for (int i = 0; i < names.length; i++) {
            final int position = i;
            CardHolder holder = new CardHolder();
            holder.container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_popup_menu_item, content, false);
            holder.icon = holder.container.getChildAt(0);
            ((TextView) holder.container.getChildAt(1)).setText(names[i]);
            holder.container.setOnFocusChangeListener(new FocusDispatcher(holder, 3));
            holder.container.setOnKeyListener(keyListener);
            holder.container.setOnClickListener(v -> ((ItemHolderCallback) menu.item).page.navigateTo(position));
            content.addView(holder.container);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, (int) popupHeight, true);
    }
}
