// A small replacement for the unserved library com.owen.widget (TvWidget), written from this app's calls: a
// HorizontalScrollView that can be told to leave key events alone, so that they only reach its children.
package com.owen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;

public class TvHorizontalScrollView extends HorizontalScrollView {

    private boolean ignoreKeyEvent;

    public TvHorizontalScrollView(Context context) {
        super(context);
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** While set, this view skips its own key handling (arrow and page scrolling); its children still get the keys. */
    public void setIgoreKeyEvent(boolean ignore) {
        ignoreKeyEvent = ignore;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return !ignoreKeyEvent && super.executeKeyEvent(event);
    }
}
