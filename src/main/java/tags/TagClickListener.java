package tags;

import android.view.View;

import com.models.vod.base.BaseActivity;

import app.home2.VoiceResultFragment;
import app.home2.MovieDetailsFragment;

/**
 * A director or actor chip of the detail page: a click searches for that person, on the voice
 * result page (the voice search also matches directors and actors).
 */
public final class TagClickListener implements View.OnClickListener {
    public final MovieDetailsFragment fragment;
    public final String tag;
    public final int mode;

    public TagClickListener(MovieDetailsFragment fragment, String tag, int mode) {
        this.fragment = fragment;
        this.tag = tag;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        activity.changeFragmentAnim(new VoiceResultFragment(tag, true));
    }
}
