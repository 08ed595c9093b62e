/*
 * Lets the user turn a stored cache flag on or off with two option rows, each showing an image for
 * the chosen state. onCreate reads the flag from AppAdapter with a default of true, shows it, and
 * posts a runnable to the matching row. CacheClickListener saves a changed choice, empties the
 * cache directory when caching is turned off, shows a restart tip and dismisses. onStop unlinks
 * the listener so clicks after stop do nothing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;

import java.io.File;

import app.vod.task.CacheStorage;

public final class CacheSetDialog extends Dialog
{
    public RelativeLayout enableContainer;
    public RelativeLayout disableContainer;
    public ImageView enableImage;
    public ImageView disableImage;
    public boolean enabled;
    public CacheClickListener clickListener;

    /**
     * 0 and 4 are View.VISIBLE and View.INVISIBLE; INVISIBLE keeps the hidden image's layout
     * space.
     */
    public final void updateSelection(final boolean enable) {
        if (enable) {
            this.enableImage.setVisibility(0);
            this.disableImage.setVisibility(4);
        }
        else {
            this.enableImage.setVisibility(4);
            this.disableImage.setVisibility(0);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_cache_set_dialog);
        this.enableContainer = (RelativeLayout)this.findViewById(R.id.enable_cache);
        this.disableContainer = (RelativeLayout)this.findViewById(R.id.disable_cache);
        this.enableImage = (ImageView)this.findViewById(R.id.enable_cache_img);
        this.disableImage = (ImageView)this.findViewById(R.id.disable_cache_img);
        this.clickListener = new CacheClickListener(this);
        this.enableContainer.setOnClickListener(this.clickListener);
        this.disableContainer.setOnClickListener(this.clickListener);
        final String cacheEnabled = this.getContext().getString(R.string.home_cache_key);
        this.enabled = AppAdapter.getInstance().getB(cacheEnabled, true);
        this.updateSelection(this.enabled);
        if (this.enabled) {
            // Posting defers the runnable until after onCreate returns; kind 0 goes with the
            // enable row and 1 with the disable row.
            this.enableContainer.post(new CacheOptionRunnable(this, 0));
        }
        else {
            this.disableContainer.post(new CacheOptionRunnable(this, 1));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Clearing both references cuts the listener off from the dialog, so a click arriving
        // after stop sees a null dialog and returns.
        if (this.clickListener != null) {
            this.clickListener.dialog = null;
            this.clickListener = null;
        }
    }

    public CacheSetDialog(final Context context) {
        super(context, R.style.Dialog);
    }

    public static final class CacheClickListener implements View.OnClickListener
    {
        public CacheSetDialog dialog;


        @Override
        public final void onClick(final View v) {
            if (this.dialog == null) {
                return;
            }
            // Any view other than the enable row counts as disable, since only these two rows use
            // this listener.
            final boolean enable = this.dialog.enableContainer == v;
            // Picking the state already stored only closes the dialog, with nothing saved or
            // deleted.
            if (enable == this.dialog.enabled) {
                this.dialog.dismiss();
                return;
            }
            this.dialog.updateSelection(enable);
            final String cacheEnabled = this.dialog.getContext().getString(R.string.home_cache_key);
            AppAdapter.getInstance().saveB(cacheEnabled, enable);
            if (!enable) {
                // Delete the files already in the cache directory
                final Context context = this.dialog.getContext();
                // Locks on the CacheStorage class object, so the deletion is serialised with other
                // code that synchronises on it.
                synchronized (CacheStorage.class) {
                    if (context != null) {
                        final File[] files = CacheStorage.getCacheDir(context).listFiles();
                        // listFiles returns null when the directory is missing or cannot be read,
                        // hence the check.
                        if (files != null) {
                            for (File file : files) {
                                file.delete();
                            }
                        }
                    }
                }
            }
            final String tip = this.dialog.getContext().getString(R.string.restart_to_take_effect);
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.dialog.getContext(), tip, 0).show();
            this.dialog.dismiss();
        }

        public CacheClickListener(final CacheSetDialog dialog) {
            this.dialog = dialog;
        }
    }
}
