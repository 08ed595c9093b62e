package o4;

import android.view.View;

/** Click on a row of the live page's channel lists (app.adapter). */
public interface a_2 {
    void b(View v, int position);
}
