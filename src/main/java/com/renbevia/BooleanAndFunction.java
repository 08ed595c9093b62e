/*
 * Combines two Boolean results into one that is true only when both are true.
 */
package com.renbevia;

import io.reactivex.rxjava3.functions.BiFunction;

public final class BooleanAndFunction implements BiFunction<Boolean, Boolean, Boolean> {

    @Override
    public final Boolean apply(Boolean first, Boolean second) {
        return first && second;
    }
}
