package playbackadapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kimi.tv.s702.R;

/**
 * The row tag of the programme list: the text (start time and title) and the state icon.
 */
public class EpgViewHolder {
    public final TextView nameText;
    public final ImageView stateIcon;

    public EpgViewHolder(View row) {
        this.nameText = row.findViewById(R.id.playback_epg_name);
        this.stateIcon = row.findViewById(R.id.playback_epg_state);
    }
}
