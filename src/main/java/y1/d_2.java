package y1;

import android.view.KeyEvent;
import android.view.View;

/** A key pressed on a row of the live page's folded programme guide. */
public interface d_2 {
    void c(View v, int position, KeyEvent event, int keyCode);
}
