/*
 * A leanback ListRowPresenter for movie rows. For each row holder it creates, it installs the
 * title header presenter, copies in the stored click, selection and key listeners, and sets the
 * grid's horizontal spacing from a dimension resource. The listeners are copied only when a holder
 * is created, so the setters must run before rows are built.
 */
package app.home;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.kimi.tv.s702.R;

public class MovieRowPresenter extends ListRowPresenter {
	public BaseOnItemViewClickedListener itemClickedListener;
	public BaseOnItemViewSelectedListener itemSelectedListener;
	public View.OnKeyListener keyListener;

	@Override
	public final RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
		// The header presenter is set again from titlePresenter on every row creation, so changing
		// the field affects only rows built after the change.
		setHeaderPresenter(titlePresenter);
		ViewHolder rowHolder = (ViewHolder) super.createRowViewHolder(parent);
		// These listener values are fixed into this holder now, and later calls to the setters do
		// not reach it.
		rowHolder.setOnItemViewClickedListener(itemClickedListener);
		rowHolder.setOnItemViewSelectedListener(itemSelectedListener);

		rowHolder.setOnKeyListener(keyListener);
		
		HorizontalGridView gridView = rowHolder.getGridView(); 
		Resources res = gridView.getResources();
		// getDimension returns pixels as a float, and the cast drops the fraction.
		int horizontalSpace = (int) res.getDimension(R.dimen.home_ex_layout_movies_row_horizontal_space);
		gridView.setHorizontalSpacing(horizontalSpace);

	    return rowHolder;
	}
	
	@Override
	public final ShadowOverlayHelper.Options createShadowOverlayOptions() {
		// Cards in these rows get shadow overlays with a rounded corner radius of 12.
		ShadowOverlayHelper.Options options = ShadowOverlayHelper.Options.DEFAULT;
		options.roundedCornerRadius(12);
		return options;
	}

	
    @Override
    public void onRowViewSelected(RowPresenter.ViewHolder vh, boolean selected) {
        // A change in row selection is passed straight to dispatchItemSelectedListener, so the
        // item-selected listener hears about it.
        dispatchItemSelectedListener(vh, selected);
    }

	@Override
    public final boolean isUsingDefaultListSelectEffect() {
        // Returning true keeps the standard list select effect for these rows.
        return true;
    }

	/**
	 * Sets the item clicked listener.
	 */
	public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
		itemClickedListener = listener;
	}
	
	/**
	 * Sets the item selected listener.
	 */
	public void setOnItemViewSelectedListener(BaseOnItemViewSelectedListener listener) {
		itemSelectedListener = listener;
	}
	
	/**
	 * Set the listener for Key event.
	 */
	public void setOnKeyListener(View.OnKeyListener listener) {
		keyListener = listener;
	}


	/**
	 * The row title (RowTitlePresenter), or null for rows without one; set before rows are created.
	 */
	public RowHeaderPresenter titlePresenter;
}
