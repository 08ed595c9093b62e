/*
 * A leanback Presenter for the bottom row. It inflates the row layout and gives its two buttons
 * whatever click and key listeners are set at that moment. Binding and unbinding do nothing
 * because the row shows no item data.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.kimi.tv.s702.R;

/**
 * The home page's bottom row (HomeBottomRowData): the back-to-top and search buttons, which report
 * to the click and key listeners set here.
 */
public final class BottomRowPresenter extends Presenter {
    public View.OnClickListener clickListener;
    public View.OnKeyListener keyListener;

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_ex_row_data_bottom_v, parent, false);
        // The listeners are copied onto the buttons only when a view is created. A
        // setOnClickListener or setOnKeyListener call made afterwards does not reach rows that
        // already exist, and a listener that is still null leaves the button without one.
        for (int id : new int[]{R.id.home_page_ex_row_data_bottom_v_back_top, R.id.home_page_ex_row_data_bottom_v_search_bottom}) {
            View button = view.findViewById(id);
            button.setOnClickListener(clickListener);
            button.setOnKeyListener(keyListener);
        }
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
