package sourceproviders;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The data sources of a RangedMediaSource: those of the factory it is given.
 */
public final class DataSourceProvider implements DataSource.Factory {
    public final int kind;
    private final DataSource.Factory factory;

    public DataSourceProvider(int kind, DataSource.Factory factory) {
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
