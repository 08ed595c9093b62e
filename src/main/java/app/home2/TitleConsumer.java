package app.home2;

import functions.Consumer;

public final class TitleConsumer implements Consumer<StringBuilder> {
    public final MovieDetailsFragment fragment;

    public TitleConsumer(MovieDetailsFragment fr) {
        fragment = fr;
    }

    @Override
    public final void accept(StringBuilder input) {
        // Shows the given text in the speed label.
        fragment.speedText.setText(input);
    }
}
