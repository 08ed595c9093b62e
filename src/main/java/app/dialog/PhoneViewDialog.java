/*
 * Shows a QR code for the mobile app download address, with one OK button that closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import app.click.ActionClickListener;
import app.util.BitmapUtils;

import com.kimi.tv.s702.R;

public final class PhoneViewDialog extends Dialog {
    public Button okButton;
    public ImageView qrCodeView;
    public static final int ID = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phone_view_dialog_layout);
        this.okButton = this.findViewById(R.id.phone_view_dialog_ok_v);
        this.qrCodeView = this.findViewById(R.id.phone_view_download_qrcode);
        // Kind 5 falls to ActionClickListener's default branch, which casts the target to
        // PhoneViewDialog and dismisses it.
        this.okButton.setOnClickListener(new ActionClickListener(this, 5));
        final Bitmap qrCode = BitmapUtils.createQrCode("https://mobile.app.example/");
        // A null bitmap leaves the image view as the layout defines it.
        if (qrCode != null) {
            this.qrCodeView.setImageBitmap(qrCode);
        }
    }

    public PhoneViewDialog(final Context context) {
        super(context, R.style.Dialog);
    }


}
