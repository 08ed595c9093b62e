/*
 * Builds the heading text for the movies filter and shows it in the owner's results view.
 * subscribe emits one of two things: the UI names of every kind whose selected position is
 * non-zero, joined with "·", or the second kind's name when a second kind is chosen. accept, as
 * the consumer, then writes that text.
 */
package app.home2;

import com.kimi.tv.s702.R;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

public final class KindNameBuilder implements Consumer, ObservableOnSubscribe {
    public final MoviesFragment owner;

    public KindNameBuilder(MoviesFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        StringBuilder sb = new StringBuilder();
        // Worked example: positions [0, 2, 1] give "name1·name2·", and the trailing dot is removed
        // below.
        if (owner.secondKindPosition.get() == -1) {
            for (int i = 0, s = this.owner.selectedPositions.size(); i < s; i++) {
                if (this.owner.selectedPositions.get(i) != 0) {
                    sb.append(this.owner.selectedKinds.get(i).getUiName()).append("·");
                }
            }
        } else {
            sb.append(this.owner.secondKind.getUiName());
        }
        int length = sb.length();
        if (length > 0) {
            if (sb.charAt(length - 1) == '·') {
                sb.deleteCharAt(length - 1);
            }
        } else {
            sb.append(this.owner.getContext().getString(R.string.kind_key_all));
        }
        emitter.onNext(sb);
        emitter.onComplete();

    }

    @Override
    public void accept(Object o) {
        StringBuilder heading = (StringBuilder) o;
        this.owner.screenResults.setText(heading);
    }
}
