package com.renbevia;

import s6.c_2;

/**
 * Ends the whole process with status 0, whatever value arrives.
 */
public final class ExitConsumer implements c_2<Boolean> {
    @Override
    public final void accept(Boolean a) {
        System.exit(0);
    }
}
