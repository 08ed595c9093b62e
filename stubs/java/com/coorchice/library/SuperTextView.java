// A small replacement for the unserved library com.coorchice.library (SuperTextView), written from this app's
// calls: the app uses only TextView's own members, so it is a plain TextView.
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
