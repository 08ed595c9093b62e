package app.home2;

public final class MovieScanMapper implements s6.d_2<Boolean, Object> {
    public final SearchFragment owner;

    public MovieScanMapper(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(final Boolean skipIntervalCheck) {
        // The incoming flag is unused; every value runs a full scanMovies.
        return owner.movieScanner.scanMovies(z1.a_2.B(), owner.g(), owner.crossFadeBackground);
    }
}
