/*
 * Holds a kind row's root view, used for its highlight background, and its name text, looked up
 * once when the row is inflated.
 */
package playbackadapters;

import android.view.View;
import android.widget.TextView;

import com.kimi.tv.s702.R;

/**
 * The row tag of the kind list.
 */
public class KindViewHolder {
    public final View itemRoot;
    public final TextView nameText;

    public KindViewHolder(View itemRoot) {
        this.itemRoot = itemRoot;
        this.nameText = itemRoot.findViewById(R.id.playback_item_name);
    }
}
