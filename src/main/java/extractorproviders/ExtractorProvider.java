/*
 * Supplies container extractors for progressive streams by returning the default ExoPlayer set on
 * every call. The kind value is only stored.
 */
package extractorproviders;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/**
 * The container extractors of a progressive RangedMediaSource: ExoPlayer's default set.
 */
public final class ExtractorProvider implements ExtractorsFactory {
    public final int kind;

    public ExtractorProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Extractor[] createExtractors() {
        // A fresh array is built on each call because extractor instances hold per-stream state.
        return new DefaultExtractorsFactory().createExtractors();
    }
}
