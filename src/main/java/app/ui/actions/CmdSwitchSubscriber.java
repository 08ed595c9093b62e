package app.ui.actions;

import android.view.KeyEvent;

import com.models.live.LivePage;
import com.models.live.datas.Chal;
import com.voiceprj.datas.CmdDatas;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Observable source that runs a channel switching command and completes.
 */
public final class CmdSwitchSubscriber implements ObservableOnSubscribe<ArrayList<Chal>> {

    public final LivePage page;
    public final CmdDatas datas;

    @Override
    public void subscribe(ObservableEmitter<ArrayList<Chal>> emitter) {
        // args[0] names the command, and SWITCH also reads args[1]. Unknown commands do nothing,
        // and key events reach the page only while it is live.
        String cmd = datas.args[0];

        switch (cmd) {
            case "SWITCH":
                page.startNumPlayTask(datas.args[1]);
                break;
            case "UP":
            case "DOWN":
                if (page.isLive) {
                    int key = "UP".equals(cmd) ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN;
                    page.onKeyDown(key, null);
                    page.onKeyUp(key, null);
                }
                break;
        }

        // No value is ever emitted. The emitter is completed only when it is not disposed, so
        // subscribers see completion alone.
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    public CmdSwitchSubscriber(LivePage page, CmdDatas datas) {
        this.page = page;
        this.datas = datas;
    }
}
