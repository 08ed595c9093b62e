package subtitleload;

import android.content.Context;

import com.linklib.utils.HostUtil;
import com.linklib.utils.OKHttpUtils;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodSub;
import com.prinolix.utils.VodTagHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import app.subtitle.SubtitleInfo;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Downloads the subtitle of one episode (1-based) of a title in one language, as the title's detail
 * listed it, into the cache, with the account headers, and emits the file. A subtitle the detail did
 * not list, or that can't be fetched, is an error.
 */
public final class SubtitleSource implements ObservableOnSubscribe<SubtitleInfo> {
    public final String lang;
    public final int episode;
    public final int vodId;
    public final Context context;
    public final Map<String, String> headers;

    public SubtitleSource(String lang, int episode, int vodId, Context context, Map<String, String> headers) {
        this.lang = lang;
        this.episode = episode;
        this.vodId = vodId;
        this.context = context;
        this.headers = headers;
    }

    @Override
    public void subscribe(ObservableEmitter<SubtitleInfo> emitter) {
        VodSub sub = VodTagDBMgr.Ins().queryVodTagSub(vodId, episode, lang);
        File file = new File(context.getCacheDir(), "subtitles/" + vodId + "_" + episode + "_" + lang + ".srt");
        file.getParentFile().mkdirs();
        boolean loaded = sub != null && OKHttpUtils.getIns().download(
                VodTagHelper.getInstance().makeAbsUrl(HostUtil.Ins().getCurVodHost(), sub.getUrl()), file, headers);
        if (emitter.isDisposed()) {
            return;
        }
        if (loaded) {
            emitter.onNext(new SubtitleInfo(file.getPath()));
            emitter.onComplete();
        } else {
            emitter.onError(new IOException("no subtitle " + lang + " for " + vodId + "/" + episode));
        }
    }
}
