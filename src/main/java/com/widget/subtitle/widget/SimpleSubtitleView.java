/*
 * Parses an SRT file into cues and shows the cue that matches the player's position. setSubtitle
 * stores the cues in the engine and starts a refresh on the main looper. Each refresh finds the
 * cue covering the engine's mediaPlayer position, shows its text and schedules the next refresh
 * 500 ms later. Setting the cues to null ends the chain and clears the view.
 */
package com.widget.subtitle.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.subtitle.SubtitleInfo;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Shows the subtitle cue of the player's position: the engine reads an SRT file and, twice a
 * second while it has cues, puts the current cue's text on the view, over the backup background.
 */
public class SimpleSubtitleView extends TextView {
    public static final int MSG_REFRESH = 0x888;

    public final Engine engine = new Engine(this);
    public Drawable backupBackground;

    public SimpleSubtitleView(Context context) {
        super(context);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackupBackground(Drawable background) {
        backupBackground = background;
    }

    public void setSubtitlePath(SubtitleInfo info) {
        setSubtitle(info == null ? null : Engine.parse(info.path));
    }

    /** null stops the subtitles. */
    public void setSubtitle(List<Cue> cues) {
        engine.cues = cues;
        // Pending refreshes are dropped first, so repeated calls still leave a single refresh
        // chain running.
        engine.handler.removeMessages(MSG_REFRESH);
        if (cues != null) {
            engine.handler.sendEmptyMessage(MSG_REFRESH);
        } else {
            show(null);
        }
    }

    public void show(String text) {
        setText(text);
        // The backup background appears only behind non-empty text, so the gap between cues shows
        // no box.
        setBackground(TextUtils.isEmpty(text) ? null : backupBackground);
    }

    public static final class Cue {
        public final long start;
        public final long end;
        public final String text;

        public Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    public static final class Engine {
        public final SimpleSubtitleView view;
        public final Handler handler;
        public IMediaPlayer mediaPlayer;
        public List<Cue> cues;

        public Engine(SimpleSubtitleView view) {
            this.view = view;
            // The handler runs on the main looper, so refresh and its view updates happen on the
            // UI thread. Any message it receives triggers a refresh.
            handler = new Handler(Looper.getMainLooper(), msg -> {
                refresh();
                return true;
            });
        }

        public void refresh() {
            // The list is read once into a local. When it is null, the method returns without
            // rescheduling, which is what stops the chain.
            List<Cue> list = cues;
            if (list == null) {
                return;
            }
            // Without a player the position counts as 0, so only a cue starting at 0 can show.
            long position = mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
            String text = null;
            for (Cue cue : list) {
                // The start is inclusive and the end exclusive: a cue from 1000 to 3000 shows at
                // 1000 but not at 3000. When cues overlap, the first match in list order wins.
                if (cue.start <= position && position < cue.end) {
                    text = cue.text;
                    break;
                }
            }
            view.show(text);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
        }

        /** The cues of an SRT file; none when it can't be read. */
        public static List<Cue> parse(String path) {
            List<Cue> cues = new ArrayList<>();
            try {
                // Carriage returns are removed so that CRLF files split on blank lines the same
                // way LF files do.
                String srt = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).replace("\r", "");
                for (String block : srt.split("\n\n")) {
                    String[] lines = block.trim().split("\n");
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i].contains("-->")) {
                            String[] times = lines[i].split("-->");
                            // The index line before the timing line is skipped. Every line after
                            // the timing line is joined with newlines to form the cue text.
                            cues.add(new Cue(time(times[0]), time(times[1]),
                                    String.join("\n", Arrays.copyOfRange(lines, i + 1, lines.length))));
                            break;
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A malformed timing line throws here, which ends parsing and keeps the cues read
                // before it.
                return cues;
            }
            return cues;
        }

        /** "01:02:03,450" in ms. */
        public static long time(String text) {
            // Worked example: "01:02:03,450" becomes "01:02:03.450", then 1*3600 + 2*60 + 3.45 =
            // 3723.45 s, which rounds to 3723450 ms. Fewer than three parts throws, and parse
            // catches it.
            String[] parts = text.trim().replace(',', '.').split(":");
            return Math.round((Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                    + Double.parseDouble(parts[2])) * 1000);
        }
    }
}
