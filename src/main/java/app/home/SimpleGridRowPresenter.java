/*
 * A ListRowPresenter for simple grid rows. Each row holder it creates receives the stored click,
 * selection and key listeners. Its grid is set to align at both window edges, to scroll focus one
 * item at a time and to use one horizontal spacing. That spacing comes from gridSpacing, or from
 * an integer resource the first time gridSpacing is 0, and the value is then kept for every later
 * row.
 */
package app.home;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.kimi.tv.s702.R;

public final class SimpleGridRowPresenter extends androidx.leanback.widget.ListRowPresenter {
    public androidx.leanback.widget.BaseOnItemViewClickedListener itemClickedListener;
    public androidx.leanback.widget.BaseOnItemViewSelectedListener itemSelectedListener;
    public View.OnKeyListener keyListener;

    /**
     * 0 means unset; a non-zero value set before rows are created is used as it stands.
     */
    public int gridSpacing = 0;

    @Override
    public final RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        ViewHolder rowHolder = (ViewHolder) super.createRowViewHolder(parent);
        // Listeners are copied into the holder at creation, so the setters affect only rows
        // created after they are called.
        rowHolder.setOnItemViewClickedListener(itemClickedListener);
        rowHolder.setOnItemViewSelectedListener(itemSelectedListener);

        rowHolder.setOnKeyListener(keyListener);

        HorizontalGridView gridView = rowHolder.getGridView();
        Resources res = gridView.getResources();

        // Alignment to both edges keeps the first and last items against the window edges instead
        // of scrolling them toward a fixed focus point.
        gridView.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_BOTH_EDGE);
        if(gridSpacing == 0) {
            // The resource value is written back into the field, so later rows reuse it without
            // reading resources again.
            gridSpacing = res.getInteger(R.integer.home_simple_page_grid_horizontal_space);
        }
        gridView.setHorizontalSpacing(gridSpacing);

        // Each focus move scrolls by one item, which keeps the focused card in view.
        gridView.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);

        return rowHolder;
    }

    @Override
    public final ShadowOverlayHelper.Options createShadowOverlayOptions() {
        ShadowOverlayHelper.Options options = ShadowOverlayHelper.Options.DEFAULT;
        // Cards get shadow overlays with a rounded corner radius of 12.
        options.roundedCornerRadius(12);
        return options;
    }

    @Override
    public final void onRowViewSelected(RowPresenter.ViewHolder vh, boolean selected) {
        // Row selection is passed directly to dispatchItemSelectedListener, so the item-selected
        // listener is told about it.
        dispatchItemSelectedListener(vh, selected);
    }

    @Override
    public final boolean isUsingDefaultListSelectEffect() {
        // True keeps the standard list select effect on these rows.
        return true;
    }

    /**
     * Sets the item clicked listener.
     */
    public void setOnItemViewClickedListener(androidx.leanback.widget.BaseOnItemViewClickedListener listener) {
        // Only stored here; the listener is copied into rows in createRowViewHolder.
        itemClickedListener = listener;
    }

    /**
     * Sets the item selected listener.
     */
    public void setOnItemViewSelectedListener(androidx.leanback.widget.BaseOnItemViewSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Set the listener for Key event.
     */
    public void setOnKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
    }

    /**
     * The items' bridge adapter; the home page resets it before its rows are built.
     */
    public ItemBridgeAdapter adapter;
}
