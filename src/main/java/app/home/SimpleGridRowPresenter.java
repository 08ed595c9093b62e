package app.home;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.o0_2;

import com.kimi.tv.s702.R;

public final class SimpleGridRowPresenter extends androidx.leanback.widget.u_2 {
    public androidx.leanback.widget.a0_2 itemClickedListener;
    public androidx.leanback.widget.b0_2 itemSelectedListener;
    public View.OnKeyListener keyListener;

    /**
     * 0 means not set. The first row holder then loads the integer resource and keeps it, so a
     * non-zero value set before that wins.
     */
    public int gridSpacing = 0;

    @Override
    public final k0_2.b_2 h(ViewGroup parent) {
        d_2 rvh = (d_2) super.h(parent);
        rvh.setOnItemViewClickedListener(itemClickedListener);
        rvh.setOnItemViewSelectedListener(itemSelectedListener);

        rvh.setOnKeyListener(keyListener);

        HorizontalGridView gridView = rvh.m;
        Resources res = gridView.getResources();

        // Keeps the first and last items against the row edges instead of centring focus near the
        // ends.
        gridView.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_BOTH_EDGE);
        if(gridSpacing == 0) {
            // getInteger is not scaled by density, so this value is used as raw pixels, unlike
            // getDimension in MovieRowPresenter.
            gridSpacing = res.getInteger(R.integer.home_simple_page_grid_horizontal_space);
        }
        gridView.setHorizontalSpacing(gridSpacing);

        // The row scrolls on each focus move so that the focused item stays aligned.
        gridView.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);

        return rvh;
    }

    @Override
    public final o0_2.b_2 p() {
        // This writes into a shared static object, so 12 also applies to every other presenter
        // that uses it.
        o0_2.b_2 hvgvItemStyle = o0_2.b_2.b;
        hvgvItemStyle.a = 12;
        return hvgvItemStyle;
    }

    @Override
    public final void n(k0_2.b_2 vh, boolean selected) {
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
