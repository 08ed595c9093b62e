package com.linklib.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * The Dns of the image client: it resolves through the system resolver.
 */
public final class MHttpDns implements Dns {
    public final Context context;

    public MHttpDns(Context context) {
        this.context = context;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
