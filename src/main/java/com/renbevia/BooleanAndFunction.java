package com.renbevia;

import s6.b_2;

public final class BooleanAndFunction implements b_2<Boolean, Boolean, Boolean> {

    @Override
    public final Boolean a(Boolean aBoolean, Boolean aBoolean2) {
        // Unboxing throws NullPointerException on a null argument; a false first argument skips
        // the second.
        return aBoolean && aBoolean2;
    }
}
