package com.views;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.AppGlideModule;
import com.linklib.listeners.OnSimpleActListener;

import app.manager.AppManagerBase;
import okhttp3.OkHttpClient;

/**
 * Glide's module: MainActivity builds the image client (client) and keeps the manager and
 * application context here. Requests resume on each start and on each new token.
 */
public final class MGlideModule extends AppGlideModule {
    public static MGlideModule instance;
    public static AppManagerBase manager;
    public static Context appContext;
    public static OkHttpClient client;
    public static boolean paused;

    public MGlideModule() {
        instance = this;
    }

    public static void resumeRequests() {
        Context context = appContext;
        if (context != null) Glide.with(context).resumeRequests();
    }

    public static final class ActListener extends OnSimpleActListener {
        public final Object owner;

        public ActListener(Object owner) {
            this.owner = owner;
        }

        /** One listener per owner: a recreated activity adds its listener to the manager only once. */
        @Override
        public boolean equals(Object o) {
            return o instanceof ActListener && ((ActListener) o).owner == owner;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(owner);
        }

        @Override
        public void onToken() {
            synchronized (MGlideModule.class) {
                if (!paused) resumeRequests();
            }
        }
    }
}
