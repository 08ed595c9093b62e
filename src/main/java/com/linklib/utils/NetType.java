package com.linklib.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * The device's network interfaces. getMac gives the hardware address as "AA:BB:CC:DD:EE:FF".
 */
public enum NetType {
    ETH("eth0"),
    WIFI("wlan0");

    /**
     * What Android reports for a MAC address that can't be read.
     */
    public static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    public final String interfaceName;

    NetType(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getMac(Context context) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(interfaceName);
            byte[] address = ni == null ? null : ni.getHardwareAddress();
            if (address == null || address.length == 0) return UNKNOWN_MAC;
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                if (mac.length() > 0) mac.append(':');
                mac.append(String.format("%02X", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            return UNKNOWN_MAC;
        }
    }
}
