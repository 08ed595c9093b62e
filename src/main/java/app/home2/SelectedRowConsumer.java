package app.home2;

import androidx.leanback.widget.ArrayObjectAdapter;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shows the live rows built for the kind at position, as RowCallback kind 3 does, if that kind is
 * still the selected one; rows of a kind already left are dropped.
 */
public final class SelectedRowConsumer implements Consumer<ArrayObjectAdapter> {
    public final HomePageEx owner;
    public final int position;

    public SelectedRowConsumer(HomePageEx owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void accept(ArrayObjectAdapter rows) {
        if (owner.kindsGrid.getSelectedPosition() == position) {
            owner.rowsAdapter.setAdapter(rows);
            owner.moviesGrid.setAdapter(owner.rowsAdapter);
        }
    }
}
