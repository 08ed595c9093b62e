// A small replacement for the unserved library com.wang.avi (AVLoadingIndicatorView), written from this app's
// calls: the app only casts layout views to it, so it is a plain view.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
