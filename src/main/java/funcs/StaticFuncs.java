package funcs;

import io.reactivex.rxjava3.functions.Function;

/**
 * Shared RxJava functions. topicsMapper ends a topic-movies load in TRUE once its result is in.
 */
public final class StaticFuncs {
    public static final Function<Object, Boolean> topicsMapper = result -> Boolean.TRUE;

    private StaticFuncs() {
    }
}
