/*
 * Keeps a HomePageEx reference as a HomePopupMenu item callback.
 */
package app.home2;

import app.search.HomePopupMenu;

public final class ItemHolderCallback implements HomePopupMenu.ItemCallback {
    public final HomePageEx page;

    public ItemHolderCallback(HomePageEx page) {
        this.page = page;
    }
}
