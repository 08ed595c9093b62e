/*
 * Holds the player layer's views as final fields, each assigned once by the constructor in
 * parameter order: both player views, the control bar with its seek bar and times, the bottom
 * channel bar, the info text and the loading layer. loadingView is the only field that is not
 * final; it is not a constructor parameter and stays null until the page sets it. No method here
 * changes a view's state; the page works on the fields directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.models.vod.views.medias.IjkVideoView;
import com.views.MSeekBar;
import com.views.dialogs.MarqueeTextView;

/**
 * The live page's player layer (live_player, several roots): the players, the control bar, the
 * channel bar at the bottom, the info text and the loading layer.
 */
public abstract class BasePlayerBinding extends BaseBinding {
    public final ImageView chalIcon;
    public final RelativeLayout controlLayout;
    public final TextView currentTime;
    public final ImageView homeLoginPageLoadAnimV;
    public final TextView isPlayingAnimV;
    /**
     * Three of the bottom-bar fields are MarqueeTextViews and the rest TextViews, so code that
     * needs marquee behaviour must use these typed fields rather than casting the plain ones.
     */
    public final MarqueeTextView liveBottomChannelNameV;
    public final TextView liveBottomChannelNextNameV;
    public final TextView liveBottomChannelNextNoV;
    public final TextView liveBottomChannelNoV;
    public final TextView liveBottomChannelPreNameV;
    public final TextView liveBottomChannelPreNoV;
    public final MarqueeTextView liveBottomNextProgramTextV;
    public final MarqueeTextView liveBottomNowChanV;
    public final RelativeLayout bottomLayout;
    public final TextView liveBufferSpeed;
    public final TextView infoText;
    public final RelativeLayout loadingLayout;
    public final TextView liveLoadText;
    /**
     * An ExoPlayer PlayerView and an IjkVideoView are both held, so code choosing a player refers
     * to the field it needs.
     */
    public final PlayerView exoPlayerView;
    public final IjkVideoView ijkVideoView;
    public final LinearLayout playerLayout;
    public final TextView name;
    public final TextView pause;
    public final MSeekBar seekBar;
    public final LVCircularRing spin;
    public final TextView totalTime;
    /** The page's loading cover (voice recognition), set by the page. */
    public BaseLoadingBinding loadingView;

    /**
     * The parameter list is long and runs of neighbours share a type (TextView, MarqueeTextView,
     * RelativeLayout). Swapping two arguments at the call still compiles but puts one view in
     * another's field, so the argument order must follow the field order exactly.
     */
    protected BasePlayerBinding(View root, ImageView chalIcon, RelativeLayout controlLayout, TextView currentTime,
                                ImageView homeLoginPageLoadAnimV, TextView isPlayingAnimV,
                                MarqueeTextView liveBottomChannelNameV, TextView liveBottomChannelNextNameV,
                                TextView liveBottomChannelNextNoV, TextView liveBottomChannelNoV,
                                TextView liveBottomChannelPreNameV, TextView liveBottomChannelPreNoV,
                                MarqueeTextView liveBottomNextProgramTextV, MarqueeTextView liveBottomNowChanV,
                                RelativeLayout bottomLayout, TextView liveBufferSpeed, TextView infoText,
                                RelativeLayout loadingLayout, TextView liveLoadText, PlayerView exoPlayerView,
                                IjkVideoView ijkVideoView, LinearLayout playerLayout, TextView name, TextView pause,
                                MSeekBar seekBar, LVCircularRing spin, TextView totalTime) {
        // Only root goes to BaseBinding; every other view is kept purely as a field of this class.
        super(root);
        this.chalIcon = chalIcon;
        this.controlLayout = controlLayout;
        this.currentTime = currentTime;
        this.homeLoginPageLoadAnimV = homeLoginPageLoadAnimV;
        this.isPlayingAnimV = isPlayingAnimV;
        this.liveBottomChannelNameV = liveBottomChannelNameV;
        this.liveBottomChannelNextNameV = liveBottomChannelNextNameV;
        this.liveBottomChannelNextNoV = liveBottomChannelNextNoV;
        this.liveBottomChannelNoV = liveBottomChannelNoV;
        this.liveBottomChannelPreNameV = liveBottomChannelPreNameV;
        this.liveBottomChannelPreNoV = liveBottomChannelPreNoV;
        this.liveBottomNextProgramTextV = liveBottomNextProgramTextV;
        this.liveBottomNowChanV = liveBottomNowChanV;
        this.bottomLayout = bottomLayout;
        this.liveBufferSpeed = liveBufferSpeed;
        this.infoText = infoText;
        this.loadingLayout = loadingLayout;
        this.liveLoadText = liveLoadText;
        this.exoPlayerView = exoPlayerView;
        this.ijkVideoView = ijkVideoView;
        this.playerLayout = playerLayout;
        this.name = name;
        this.pause = pause;
        this.seekBar = seekBar;
        this.spin = spin;
        // loadingView is not assigned here, so right after construction it is null. Code that
        // shows or hides the cover through it must run only after the page has set it.
        this.totalTime = totalTime;
    }
}
