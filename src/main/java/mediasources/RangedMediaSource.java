package mediasources;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.WrappingMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.util.Util;

import extractorproviders.ExtractorProvider;
import mediaranges.TimeRange;
import sourceproviders.DataSourceProvider;

/**
 * A catch-up programme's media: the channel's catch-up URL asked for the programme's window
 * (?start=&end=, epoch seconds), played as HLS when the URL is a playlist, else as a progressive
 * stream through the extractors.
 */
public final class RangedMediaSource extends WrappingMediaSource {

    public RangedMediaSource(Uri uri, DataSourceProvider dataSources, ExtractorProvider extractors,
                             Handler handler, MediaSourceEventListener listener, TimeRange range) {
        super(create(withRange(uri, range), dataSources, extractors));
        if (handler != null && listener != null) addEventListener(handler, listener);
    }

    /** The URL of the window: start and end added as query parameters. */
    public static Uri withRange(Uri uri, TimeRange range) {
        return uri.buildUpon().appendQueryParameter("start", range.start).appendQueryParameter("end", range.end).build();
    }

    private static MediaSource create(Uri uri, DataSourceProvider dataSources, ExtractorProvider extractors) {
        MediaItem item = MediaItem.fromUri(uri);
        if (Util.inferContentType(uri) == C.CONTENT_TYPE_HLS) {
            return new HlsMediaSource.Factory(dataSources).createMediaSource(item);
        }
        return new ProgressiveMediaSource.Factory(dataSources, extractors).createMediaSource(item);
    }
}
