package com.linklib.utils;

import com.models.live.datas.Chal;

import java.util.Comparator;

/** Orderings of the live channel lists. */
public final class SortUtils {
    /** By channel number, numerically; channels without a number come last. */
    public static final Comparator<Chal> CHAL_COMPARATOR = Comparator.comparingLong(SortUtils::numberOf);

    private static long numberOf(Chal chal) {
        try {
            return Long.parseLong(chal.getNumber().trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
