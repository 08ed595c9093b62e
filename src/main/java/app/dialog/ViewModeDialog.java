/*
 * Chooses a stored view mode with two rows of the shared switch-mode layout. The hard row saves 1
 * and the soft row saves 2 under the module_view_mode key in AppAdapter. onCreate marks the soft
 * row only when the stored mode is 2, and the hard row for any other value, then posts a
 * ViewModeOptionRunnable to the marked row. A click saves the choice, updates the images, shows a
 * toast and dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.utils.AppMain;

import app.util.AppUtils;

public final class ViewModeDialog extends Dialog {
    public RelativeLayout hardContainer;
    public RelativeLayout softContainer;
    public ImageView hardImage;
    public ImageView softImage;
    public ViewModeClickListener clickListener;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personnal_center_switch_mode);
        this.hardContainer = this.findViewById(R.id.hard);
        this.softContainer = this.findViewById(R.id.soft);
        this.hardImage = this.findViewById(R.id.hard_img);
        this.softImage = this.findViewById(R.id.soft_img);
        this.clickListener = new ViewModeClickListener(this);
        this.hardContainer.setOnClickListener(this.clickListener);
        this.softContainer.setOnClickListener(this.clickListener);
        final Context context = this.getContext();
        final int mode = AppAdapter.getInstance().getInt(context.getString(R.string.module_view_mode));
        // Any stored value other than 2 marks the hard row; a stored 0 and a stored 1 both do.
        if (mode != 2) {
            this.hardImage.setVisibility(View.VISIBLE);
            this.softImage.setVisibility(View.INVISIBLE);
            // Kind 1 is posted with the hard row and 0 with the soft row.
            this.hardContainer.post(new ViewModeOptionRunnable(this, 1));
        }
        else {
            this.hardImage.setVisibility(View.INVISIBLE);
            this.softImage.setVisibility(View.VISIBLE);
            this.softContainer.post(new ViewModeOptionRunnable(this, 0));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Once unlinked, a click arriving after stop returns without saving.
        if (this.clickListener != null) {
            this.clickListener.dialog = null;
            this.clickListener = null;
        }
    }

    public ViewModeDialog(final Context context) {
        super(context, R.style.Dialog);
    }

    public static final class ViewModeClickListener implements View.OnClickListener
    {
        public ViewModeDialog dialog;


        @Override
        public final void onClick(final View v) {
            if (this.dialog == null) {
                return;
            }
            // A view matching neither row saves nothing, yet the toast and dismiss below still
            // run.
            if (this.dialog.hardContainer == v) {
                this.dialog.hardImage.setVisibility(View.VISIBLE);
                this.dialog.softImage.setVisibility(View.INVISIBLE);
                // The key is the same string resource onCreate reads, taken here from the clicked
                // view's context.
                AppAdapter.getInstance().saveInt(v.getContext().getString(R.string.module_view_mode), 1);
            }
            else if (this.dialog.softContainer == v) {
                this.dialog.hardImage.setVisibility(View.INVISIBLE);
                this.dialog.softImage.setVisibility(View.VISIBLE);
                AppAdapter.getInstance().saveInt(v.getContext().getString(R.string.module_view_mode), 2);
            }
            final Context context = v.getContext();
            // The toast uses a custom layout and text view, placed at the bottom with a 30 dp
            // offset converted to pixels, for the short duration.
            AppMain.showToast(context, context.getString(R.string.mode_seccess), R.layout.clear_memory_tips_layout, R.id.clear_memory_tips_text_v, Gravity.BOTTOM, 0, AppUtils.dpToPx(30.0f), Toast.LENGTH_SHORT);
            this.dialog.dismiss();
        }

        public ViewModeClickListener(final ViewModeDialog dialog) {
            this.dialog = dialog;
        }
    }
}
