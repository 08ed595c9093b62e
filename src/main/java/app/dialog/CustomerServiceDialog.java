/*
 * Shows a customer service panel with a QR code image, the app label with its version name, and
 * the device's Ethernet MAC. An OK button closes it through ActionClickListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.click.ActionClickListener;
import app.util.BitmapUtils;

import com.kimi.tv.s702.R;
import com.linklib.utils.NetType;
import com.utils.AppMain;

public final class CustomerServiceDialog extends Dialog {
    public ImageView qrCodeView;
    public TextView verCodeText;
    public TextView macCodeText;
    public static final int ID = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personnal_center_customer_service_layout);
        this.qrCodeView = this.findViewById(R.id.customer_service_qrcode);
        this.verCodeText = this.findViewById(R.id.ver_code);
        this.macCodeText = this.findViewById(R.id.mac_code);
        // Kind 4 in ActionClickListener casts the target to CustomerServiceDialog and dismisses
        // it.
        this.findViewById(R.id.ok).setOnClickListener(new ActionClickListener(this, 4));
        // Any exception while reading the label, the version or the MAC is swallowed, leaving
        // those text views as the layout set them.
        try {
            final String packageName = AppMain.ctx().getPackageName();
            final String appLabel = AppMain.ctx().getPackageManager().getApplicationLabel(AppMain.ctx().getApplicationInfo()).toString();
            final String versionName = AppMain.ctx().getPackageManager().getPackageInfo(packageName, 0).versionName;
            this.verCodeText.setText(appLabel + " " + versionName);
            this.macCodeText.setText(NetType.ETH.getMac(this.getContext()));
        }
        catch (Exception ex) {}
        final Bitmap qrCode = BitmapUtils.createQrCode("https://wa.me/qr/EXAMPLE00000");
        // When createQrCode returns null, the image view keeps its layout content.
        if (qrCode != null) {
            this.qrCodeView.setImageBitmap(qrCode);
        }
    }

    public CustomerServiceDialog(final Context context) {
        super(context, R.style.Dialog);
    }

}
