/*
 * Asks the user to confirm leaving the app, showing a QR code beside sure and cancel buttons. Both
 * buttons share one ExitClickListener that dismisses the dialog and, only for the sure button,
 * calls AppUtils.exitApp. onStop clears the listener's link, so clicks after stop are ignored.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.kimi.tv.s702.R;
import com.utils.AppMain;

import app.util.BitmapUtils;
import app.util.AppUtils;

public final class ExitDialog extends Dialog {
    public Button sureButton;
    public Button cancelButton;
    public ExitClickListener clickListener;
    public ImageView qrCodeView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exit_dialog_ex_layout);
        this.sureButton = this.findViewById(R.id.exit_dialog_sure_v);
        this.cancelButton = this.findViewById(R.id.exit_dialog_cancel_v);
        this.qrCodeView = this.findViewById(R.id.customer_service_qrcode);
        this.clickListener = new ExitClickListener(this);
        this.sureButton.setOnClickListener(this.clickListener);
        this.cancelButton.setOnClickListener(this.clickListener);
        // When createQrCode returns null, the image view keeps its layout content.
        final Bitmap qrCode = BitmapUtils.createQrCode("https://wa.me/qr/EXAMPLE00000");
        if (qrCode != null) {
            this.qrCodeView.setImageBitmap(qrCode);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Breaking the link here makes any later click return early in onClick.
        if (this.clickListener != null) {
            this.clickListener.dialog = null;
            this.clickListener = null;
        }
    }

    public ExitDialog(final Context context) {
        super(context, R.style.Dialog);
    }

    public static final class ExitClickListener implements View.OnClickListener
    {
        public ExitDialog dialog;

        @Override
        public final void onClick(final View v) {
            if (this.dialog == null) {
                return;
            }
            // Both buttons dismiss first; the id check afterwards picks out the sure button.
            this.dialog.dismiss();
            if (R.id.exit_dialog_sure_v == v.getId()) {
                // Passes the AppMain context, not the dialog's own.
                AppUtils.exitApp(AppMain.ctx());
            }
        }

        public ExitClickListener(final ExitDialog dialog) {
            this.dialog = dialog;
        }
    }
}
