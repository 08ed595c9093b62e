package app.home;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.o0_2;

import com.kimi.tv.s702.R;

public class MovieRowPresenter extends androidx.leanback.widget.u_2 {
	public androidx.leanback.widget.a0_2 itemClickedListener;
	public androidx.leanback.widget.b0_2 itemSelectedListener;
	public View.OnKeyListener keyListener;

	/**
	 * Listeners are read only when a row holder is created. Setters called afterwards do not reach
	 * rows that already exist.
	 */
	@Override
	public final k0_2.b_2 h(ViewGroup parent) {
		d_2 rvh = (d_2) super.h(parent);
		rvh.setOnItemViewClickedListener(itemClickedListener);
		rvh.setOnItemViewSelectedListener(itemSelectedListener);

		rvh.setOnKeyListener(keyListener);
		
		HorizontalGridView gridView = rvh.m; 
		Resources res = gridView.getResources();
		// getDimension returns pixels for the device density. The value is truncated to int.
		int horizontalSpace = (int) res.getDimension(R.dimen.home_ex_layout_movies_row_horizontal_space);
		gridView.setHorizontalSpacing(horizontalSpace);

	    return rvh;
	}
	
	@Override
	public final o0_2.b_2 p() {
		// The returned object is a shared static, so writing 12 here changes it for every other
		// user too.
		o0_2.b_2 hvgvItemStyle = o0_2.b_2.b;
		hvgvItemStyle.a = 12;
		return hvgvItemStyle;
	}

	
    @Override
    public void n(k0_2.b_2 vh, boolean selected) {
        i(vh, selected);
    }

	@Override
    public final boolean q() {
        return true;
    }

	/**
	 * Sets the item clicked listener.
	 */
	public void setOnItemViewClickedListener(androidx.leanback.widget.a0_2 listener) {
		itemClickedListener = listener;
	}
	
	/**
	 * Sets the item selected listener.
	 */
	public void setOnItemViewSelectedListener(androidx.leanback.widget.b0_2 listener) {
		itemSelectedListener = listener;
	}
	
	/**
	 * Set the listener for Key event.
	 */
	public void setOnKeyListener(View.OnKeyListener listener) {
		keyListener = listener;
	}


}
