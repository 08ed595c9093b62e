package cards;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.kimi.tv.s702.R;
import com.models.live.datas.Kind;

/**
 * A tile of the channel-list rows: a live area (Kind) or the catch-up entry, shown by its name.
 */
public final class LiveKindPresenter extends Presenter {
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_page_ex_row_data_kind_v, parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText(((Kind) item).getName());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
