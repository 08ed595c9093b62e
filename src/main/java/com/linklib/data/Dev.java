package com.linklib.data;

/**
 * Device information the app reports and shows.
 */
public final class Dev {
    private static final Dev INS = new Dev();

    private String hardware;

    public static Dev Ins() {
        return INS;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getHardware() {
        return hardware;
    }
}
