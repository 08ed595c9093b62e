package y1;

import android.view.View;

/** Click on a row of the live page's folded programme guide. */
public interface e_2 {
    void b(View v, int position);
}
