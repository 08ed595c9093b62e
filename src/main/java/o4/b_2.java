package o4;

import android.view.View;

/** Focus change of a row of the live page's lists (app.adapter). */
public interface b_2 {
    void a(View v, int position, boolean hasFocus);
}
