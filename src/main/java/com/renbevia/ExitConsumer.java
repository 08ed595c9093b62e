/*
 * Ends the whole process with status 0 on any value, whatever that value is.
 */
package com.renbevia;

import io.reactivex.rxjava3.functions.Consumer;

public final class ExitConsumer implements Consumer<Boolean> {
    @Override
    public final void accept(Boolean value) {
        System.exit(0);
    }
}
