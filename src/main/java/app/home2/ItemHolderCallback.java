package app.home2;

import app.search.SearchResultCard;

/**
 * Keeps the HomePageEx it was built with; the field is final and never reassigned.
 */
public final class ItemHolderCallback implements SearchResultCard.ItemCallback {
    public final HomePageEx page;

    public ItemHolderCallback(HomePageEx page) {
        this.page = page;
    }
}
