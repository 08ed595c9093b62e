/*
 * Supplies row headers inflated from one fixed title layout, and keeps the layout's second child
 * as the title TextView when that child exists.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.kimi.tv.s702.R;

public final class RowTitlePresenter extends RowHeaderPresenter {

    public final int layoutResId;

    /**
     * The same layout id goes to the superclass and to layoutResId, which onCreateViewHolder() inflates.
     */
    public RowTitlePresenter() {
        // The same layout resource goes to the superclass, with false as its second argument.
        super(R.layout.home_page_ex_row_title_v,false);
        layoutResId = R.layout.home_page_ex_row_title_v;
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is inflated unattached from layoutResId, and the header's parent adds it.
        return new RowTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }
    
    public static final class RowTitleViewHolder extends RowHeaderPresenter.ViewHolder {
    	public TextView titleView;
        public RowTitleViewHolder(View view) {
            super(view);
            ViewGroup rootContainer = (ViewGroup) view;
            // With one child or none, titleView stays null, so callers must check it before
            // setting text.
            if(rootContainer.getChildCount() > 1) {
            	titleView = (TextView) rootContainer.getChildAt(1);
            }
        }
    }
}
