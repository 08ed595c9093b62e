/*
 * Lists the catch-up categories straight from the static AppMain.kindKeys, so the count and rows
 * follow whatever list is stored there when the view asks. Each row shows its Kind's code.
 */
package playbackadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kimi.tv.s702.R;
import com.utils.AppMain;

import playbackdata.Kind;

/**
 * The kind list: the categories of the catch-up list, read from AppMain.kindKeys.
 */
public class KindAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return AppMain.kindKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return AppMain.kindKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and tagged with a KindViewHolder, which ItemSelectedListener
            // reads to highlight the selected kind.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_kind_item, parent, false);
            convertView.setTag(new KindViewHolder(convertView));
        }
        KindViewHolder holder = (KindViewHolder) convertView.getTag();
        holder.nameText.setText(((Kind) getItem(position)).code);
        return convertView;
    }
}
