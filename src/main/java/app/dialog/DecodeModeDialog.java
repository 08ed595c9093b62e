/*
 * Switches playback between hardware and software decoding. onCreate sets up the two rows, marks
 * the current mode from VodPrefs.isUsingMediaCodec, and posts a DecodeOptionRunnable to the
 * matching row. Clicking a row writes three MediaCodec flags in VodPrefs together and closes the
 * dialog. onStop detaches the listener from the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kimi.tv.s702.R;

import app.vod.VodPrefs;

public final class DecodeModeDialog extends Dialog {
    public RelativeLayout hardContainer;
    public RelativeLayout softContainer;
    public ImageView hardImage;
    public ImageView softImage;
    public VodPrefs prefs;
    public DecodeModeDialog.DecodeModeClickListener clickListener;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personnal_center_switch_mode);
        this.prefs = new VodPrefs(this.getContext());
        this.hardContainer = this.findViewById(R.id.hard);
        this.softContainer = this.findViewById(R.id.soft);
        this.hardImage = this.findViewById(R.id.hard_img);
        this.softImage = this.findViewById(R.id.soft_img);
        ((TextView)this.findViewById(R.id.prompt)).setText(R.string.switch_decode_prompt);
        ((TextView)this.findViewById(R.id.hard_text)).setText(R.string.hard_decode);
        ((TextView)this.findViewById(R.id.soft_text)).setText(R.string.soft_decode);
        this.clickListener = new DecodeModeClickListener(this);
        this.hardContainer.setOnClickListener(this.clickListener);
        this.softContainer.setOnClickListener(this.clickListener);
        if (this.prefs.isUsingMediaCodec()) {
            this.hardImage.setVisibility(View.VISIBLE);
            this.softImage.setVisibility(View.INVISIBLE);
            // Kind 0 is posted with the hard row and 1 with the soft row.
            this.hardContainer.post(new DecodeOptionRunnable(this, 0));
        }
        else {
            this.hardImage.setVisibility(View.INVISIBLE);
            this.softImage.setVisibility(View.VISIBLE);
            this.softContainer.post(new DecodeOptionRunnable(this, 1));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // After stop the listener holds no dialog, so a queued click returns without touching
        // prefs.
        if (this.clickListener != null) {
            this.clickListener.dialog = null;
            this.clickListener = null;
        }
    }

    public DecodeModeDialog(final Context context) {
        super(context, R.style.Dialog);
    }

    public static final class DecodeModeClickListener implements View.OnClickListener
    {
        public DecodeModeDialog dialog;

        @Override
        public final void onClick(final View v) {
            if (this.dialog == null) {
                return;
            }
            // using is 1 for the hard row and 0 for any other view, so a click on the soft row
            // turns MediaCodec off.
            byte using;
            if (this.dialog.hardContainer == v) {
                using = 1;
            }
            else {
                using = 0;
            }
            // All three flags get the same value, so auto-rotate and resolution-change handling
            // are on exactly when MediaCodec is; clicking the current mode just writes the same
            // values again.
            this.dialog.prefs.setUsingMediaCodec(using != 0);
            this.dialog.prefs.setMediaCodecAutoRotate(using != 0);
            this.dialog.prefs.setMediaCodecHandleResolutionChange(using != 0);
            this.dialog.dismiss();
        }

        public DecodeModeClickListener(final DecodeModeDialog dialog) {
            this.dialog = dialog;
        }
    }
}
