package app.vod.task;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a poster from its absolute URL into an image view (Glide); the callers set the default
 * image themselves when there is no URL.
 */
public final class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}
