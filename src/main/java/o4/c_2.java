package o4;

import android.view.KeyEvent;
import android.view.View;

/** A key pressed on a row of the live page's lists (app.adapter). */
public interface c_2 {
    void c(View v, int position, KeyEvent event, int keyCode);
}
