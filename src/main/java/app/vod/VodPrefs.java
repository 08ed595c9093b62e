/*
 * Reads and writes the media-codec player flags in the private vod_pref SharedPreferences file.
 * Each key name comes from a string resource looked up through the stored context.
 */
package app.vod;

import android.content.Context;
import android.content.SharedPreferences;

import com.kimi.tv.s702.R;

public final class VodPrefs {
    public Context context;
    public SharedPreferences prefs;

    public VodPrefs(Context context) {
        this.context = context;
        // prefs and preferences both point to the same SharedPreferences instance.
        prefs = context.getSharedPreferences("vod_pref", Context.MODE_PRIVATE);
        preferences = prefs;
    }


    public final boolean isUsingMediaCodec() {
        String key = context.getString(R.string.pref_key_using_media_codec);
        // Returns true when the flag has never been written.
        return prefs.getBoolean(key,true);

    }

    public final void setMediaCodecHandleResolutionChange(boolean isOn) {
        String key = context.getString(R.string.pref_key_media_codec_handle_resolution_change);
        // apply() makes the new value readable through prefs at once but writes it to disk
        // asynchronously.
        prefs.edit().putBoolean(key, isOn).apply();
    }

    public final void setUsingMediaCodec(boolean isOn) {
        String key = context.getString(R.string.pref_key_using_media_codec);
        prefs.edit().putBoolean(key, isOn).apply();
    }

    public final void setMediaCodecAutoRotate(boolean isOn) {
        String key = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
        prefs.edit().putBoolean(key, isOn).apply();
    }

    /** prefs, under the name the player page uses. */
    public SharedPreferences preferences;

    public final void setUsingMediaCodecAutoRotate(boolean isOn) {
        // Delegates to setMediaCodecAutoRotate, so both methods write the same key.
        setMediaCodecAutoRotate(isOn);
    }
}
