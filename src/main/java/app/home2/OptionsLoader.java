/*
 * Builds the detail page's option lists (speed, decoder, aspect ratio, subtitles, audio tracks)
 * when subscribed, and writes each adapter and chosen index into the owning MovieDetailsFragment.
 * Every entry is created as a DetailsRvItem with status 1, and the chosen entry is switched to
 * status 0. The Observable emits one TRUE and completes once all adapters are set. As a Consumer
 * it also receives SubtitleInfo and passes it to the fragment's subtitle view.
 */
package app.home2;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.datas.DetailsRvItem;
import com.kimi.tv.s702.R;
import com.models.vod.views.medias.IjkVideoView;
import com.utils.AppMain;
import com.prinolix.db.datas.VODDetail;
import com.prinolix.utils.VodUtils;
import app.util.BitmapUtils;
import app.prefs.SubtitlePrefs;
import app.subtitle.SubtitleInfo;

import androidx.leanback.widget.ArrayObjectAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

public final class OptionsLoader implements ObservableOnSubscribe<Boolean>, Consumer<SubtitleInfo> {
    public final MovieDetailsFragment owner;

    public OptionsLoader(MovieDetailsFragment owner) {
        this.owner = owner;
    }

    /**
     * Shows the subtitle view and hands it the new subtitle source each time one arrives.
     */
    @Override
    public void accept(SubtitleInfo subtitle) {
        // Subtitle info is dropped while subtitleTargetView is null.
        if (owner.subtitleTargetView != null) {
            owner.subtitleTargetView.setVisibility(View.VISIBLE);
            owner.subtitleTargetView.setSubtitlePath(subtitle);
        }
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        // 依次初始化各个选项的适配器和数据
        Resources resources = owner.getResources();
        // 1. 初始化速度设置数据
        String defaultSpeedKey = resources.getString(R.string.movie_details_page_default_speed_key);
        String[] speedKeys = resources.getStringArray(R.array.movie_details_page_speed_key_arr);
        String[] speedVals = resources.getStringArray(R.array.movie_details_page_speed_val_arr);
        int speedLength = speedKeys.length;
        List<DetailsRvItem> speeds = new ArrayList<>(speedLength);
        for (int i = 0 ; i < speedLength ; i++) {
            String val = speedKeys[i];
            // Keys and values are index-matched arrays. The key equal to the default speed key
            // sets speedIndex; if none match, speedIndex keeps whatever value it already had.
            speeds.add(new DetailsRvItem(val, speedVals[i], 1, null));
            if (defaultSpeedKey.equals(val)) {
                owner.speedIndex = i;
            }
        }
        speeds.get(owner.speedIndex).setStatus(0);
        owner.speedAdapter = new ArrayObjectAdapter(owner.speedSelector);
        owner.speedAdapter.addAll(0, speeds);
        // 2. 初始化解码设置
        String[] decodeKeys = resources.getStringArray(R.array.movie_details_page_dec_key_arr);
        String[] decodeVals = resources.getStringArray(R.array.movie_details_page_dec_val_arr);
        int decLength = decodeKeys.length;
        List<DetailsRvItem> decodes = new ArrayList<>(decLength);
        for (int i = 0 ; i < decLength ; i++) {
            decodes.add(new DetailsRvItem(decodeKeys[i], decodeVals[i], 1, null));
        }
        // Index 0 is chosen when the player settings use MediaCodec, otherwise 1, so the decode
        // arrays must hold at least two entries.
        owner.decodeIndex = owner.playerSettings.isUsingMediaCodec() ? 0 : 1;
        decodes.get(owner.decodeIndex).setStatus(0);
        owner.decodeAdapter = new ArrayObjectAdapter(owner.decodeSelector);
        owner.decodeAdapter.addAll(0, decodes);
        // 4. 高宽比选项
        String[] aspectKeys = resources.getStringArray(R.array.movie_details_page_aspect_ratio_key_arr);
        // These values are index-matched to aspectKeys and compared as strings with the stored int
        // preference, which falls back to IjkVideoView's default. The loop reads aspectVals[i] for
        // every key, so aspectKeys must not exceed these four entries.
        String[] aspectVals = new String[] {
                String.valueOf(0),
                String.valueOf(6),
                String.valueOf(4),
                String.valueOf(5)
        };
        final String ratioKey = owner.playerSettings.context.getString(R.string.pref_key_aspect_ratio);
        final String ratioDefault = String.valueOf(owner.playerSettings.prefs.getInt(ratioKey, IjkVideoView.getAspectRatioDefault()));
        int aspectLength = aspectKeys.length;
        List<DetailsRvItem> ratios = new ArrayList<>(decLength);
        for (int i = 0 ; i < aspectLength ; i++) {
            String key = aspectVals[i];
            if (key.equals(ratioDefault)) {
                owner.aspectIndex = i;
            }
            ratios.add(new DetailsRvItem(aspectKeys[i], key, 1, null));
        }
        ratios.get(owner.aspectIndex).setStatus(0);
        owner.aspectAdapter = new ArrayObjectAdapter(owner.aspectSelector);
        owner.aspectAdapter.addAll(0, ratios);
        // 5. 字幕选项
        owner.subtitleAdapter = new ArrayObjectAdapter(owner.subtitleSelector);
        VODDetail detail = owner.detail;
        // Subtitle options are built only when the detail exists and reports subtitles; otherwise
        // subtitleAdapter stays empty.
        if (null != detail && detail.isHaveSub()) {
            // The saved choice is keyed by the movie's VOD id. With none saved, the system
            // language becomes the wanted value.
            String subKey = String.valueOf(owner.movie.getVodId());
            String selected = SubtitlePrefs.getInstance().getSubtitle(subKey);
            if (TextUtils.isEmpty(selected)) {
                selected = VodUtils.getSysLanguage(null);
            }
            // 先加载内置的
            String[] subTitles = resources.getStringArray(R.array.sub_title_arr);
            String[] subVals = resources.getStringArray(R.array.sub_val_arr);
            int len = null == subTitles ? 0 : subTitles.length;
            List<DetailsRvItem> subs = new ArrayList<>(decLength);
            // 关闭按钮固定
            DetailsRvItem closeItem = new DetailsRvItem(resources.getString(R.string.sub_close_key),
                    resources.getString(R.string.sub_close_val),
                    1, null);
            closeItem.setFont(AppMain.logoFont());
            // The close entry always sits at position 0, so built-in subtitles start at 1.
            subs.add(closeItem);
            owner.subtitleIndex = -1;
            for (int i = 0 ; i < len ; i++) {
                DetailsRvItem item = new DetailsRvItem(subTitles[i], subVals[i], 1, null);
                if (item.getVal().equals(selected)) {
                    // subs.size() before the add equals i + 1, the item's final position; for
                    // example, a match at subVals[2] gives subtitleIndex 3.
                    owner.subtitleIndex = subs.size();
                }
                subs.add(item);
            }
            if (-1 == owner.subtitleIndex) {
                // With no match, index 0 is kept only if the close entry's value equals the wanted
                // value; otherwise the first built-in subtitle at index 1 is chosen.
                owner.subtitleIndex = !subs.get(0).getVal().equals(selected) ? 1 : 0;
            }
            DetailsRvItem selectedItem = subs.get(owner.subtitleIndex);
            selectedItem.setStatus(0);
            // The resolved choice is written back, so a fallback becomes the saved subtitle for
            // this movie. Any index above 0 is a real subtitle and is applied at once.
            SubtitlePrefs.getInstance().saveSubtitle(subKey, selectedItem.getVal());
            if (owner.subtitleIndex > 0) {
                MovieDetailsFragment.applySubtitle(owner);
            }
            owner.subtitleAdapter.addAll(0, subs);
        }
        // 6. 声道信息
        ITrackInfo[] trackInfo = owner.videoView.getTrackInfo();
        int infoSize = trackInfo == null ? 0 : trackInfo.length;
        ArrayList<DetailsRvItem> audios = new ArrayList<>(infoSize);
        IjkMediaPlayer ijkMediaPlayer = BitmapUtils.getPlayer(owner.videoView.mediaPlayer);
        int selectedAudioTrack = null == ijkMediaPlayer ? -1 : ijkMediaPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        for(int index = 0; index < infoSize; ++index) {
            ITrackInfo info = trackInfo[index];
            if (info.getFormat() instanceof IjkMediaFormat) {
                if (ITrackInfo.MEDIA_TRACK_TYPE_AUDIO == info.getTrackType()) {
                    // audioIndex is the position in the audio list, while each item's value keeps
                    // the track's index in the full track array. For example, tracks [video,
                    // audio, audio] with track 2 selected give labels 1 and 2, values "1" and "2",
                    // and audioIndex 1.
                    if (selectedAudioTrack == index) {
                        owner.audioIndex = audios.size();
                    }
                    audios.add(new DetailsRvItem(owner.getString(R.string.audio_track_fmt, audios.size() + 1),
                            String.valueOf(index),
                            1, null));
                }
            }
        }
        owner.audioAdapter = new ArrayObjectAdapter(owner.audioSelector);
        // A single audio track offers no choice, so the list is emptied and the selector shows
        // nothing.
        if (audios.size() <= 1) {
            audios.clear();
        }
        // audioIndex can point past the list, for example after it was emptied or when no track
        // matched this time, so it is bounds-checked before marking.
        if (owner.audioIndex < audios.size()) {
            audios.get(owner.audioIndex).setStatus(0);
        }
        owner.audioAdapter.addAll(0, audios);
        // Nothing is emitted to a disposed subscriber, though the adapters have already been
        // replaced.
        if (!emitter.isDisposed()) {
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        }
    }
}
