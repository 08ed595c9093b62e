package voice;

import android.content.Intent;

import com.renbevia.MainActivity;
import com.voiceprj.datas.CmdDatas;
import com.linklib.utils.Utils;

import java.util.ArrayList;

import app.home2.MovieDetailsFragment;
import app.home2.VoiceResultFragment;
import app.util.AppUtils;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import ui.lifecycle.LifecycleFragment;

/**
 * Carries out one spoken command on the main thread, on the screen it concerns: a search shows
 * the voice results page (or searches again on it); an app name opens that installed app, or the
 * program's own page; SWITCH goes to live TV with the command; the other player commands act on
 * the title playing in the detail page.
 */
public final class HandleSpeechTask implements ObservableOnSubscribe<Boolean> {
    public final MainActivity activity;
    public final CmdDatas datas;

    public HandleSpeechTask(MainActivity activity, CmdDatas datas) {
        this.activity = activity;
        this.datas = datas;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        if (datas != null && datas.args != null && datas.args.length > 0) {
            execute(datas.args);
        }
        emitter.onComplete();
    }

    private void execute(String[] args) {
        LifecycleFragment top = activity.getLastFragment();
        switch (datas.type) {
            case 1:
                if (top instanceof VoiceResultFragment) {
                    ((VoiceResultFragment) top).setKeyword(args[0]);
                } else {
                    activity.changeFragmentAnim(new VoiceResultFragment(args[0], true));
                }
                break;
            case 2:
                if (args.length > 1) {
                    Intent launch = activity.getPackageManager().getLaunchIntentForPackage(args[1]);
                    if (launch != null) activity.startActivity(launch);
                } else {
                    AppUtils.sendAction(activity, pageAction(args[0]));
                }
                break;
            case 4:
                if ("SWITCH".equals(args[0])) {
                    // MainActivity's receiver hands the list on to the live page
                    ArrayList<CmdDatas> list = new ArrayList<>();
                    list.add(datas);
                    activity.sendBroadcast(new Intent("action.op.live").setPackage(activity.getPackageName())
                            .putParcelableArrayListExtra("extra.action.op.data", list));
                } else if (top instanceof MovieDetailsFragment) {
                    player((MovieDetailsFragment) top, args);
                }
                break;
            default:
                break;
        }
    }

    /** The broadcast that opens the page an app name of VoiceRegex.appPattern stands for. */
    private static String pageAction(String name) {
        if (name.contains("搜索")) return "action.op.search";
        if (name.contains("直播")) return "action.op.live";
        if (name.contains("回看")) return "action.op.playback";
        if (name.contains("历史")) return "action.op.history";
        return "action.op.fav";
    }

    private static void player(MovieDetailsFragment page, String[] args) {
        switch (args[0]) {
            case "PLAY":
            case "RE_PLAY":
                if (!page.videoView.isPlaying()) page.togglePlayPause();
                break;
            case "PAUSE":
            case "STOP":
                if (page.videoView.isPlaying()) page.togglePlayPause();
                break;
            case "EXIT":
                AppUtils.sendAction(page.getContext(), "action.op.back");
                break;
            case "FULLSCRENN":
                // full screen hides the info panel over the video, and leaving it shows the panel
                Utils.sendMsg(page.playbackHandler, 0);
                break;
            case "NON_FULLSCRENN":
                Utils.sendMsg(page.playbackHandler, 1);
                break;
            case "UP":
            case "DOWN":
                page.playAdjacent("UP".equals(args[0]));
                break;
            case "REWIND":
            case "FORWARD":
                long step = Long.parseLong(args[1]) * ("REWIND".equals(args[0]) ? -1 : 1);
                Utils.sendMsgArg1(page.playbackHandler, (int) Math.max(0L, page.videoView.getCurrentPosition() + step), 8);
                break;
            default:
                break;
        }
    }
}
