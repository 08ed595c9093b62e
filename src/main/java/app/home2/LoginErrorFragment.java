/*
 * Login failure page. onCreate reads an optional message from the "error_message" argument.
 * onCreateView builds the view once, filling in that message, the current time, the app name and
 * version code, the MAC, the hardware, the OS version and a QR code image. Whether a message is
 * present decides the exit button's listener, whether the error text shows, and whether back
 * presses go to AppUtils.handleBackPressed. onResume pairs the page with IpInfoCallbackImpl for
 * the IP line.
 */
package app.home2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.click.ActionClickListener;
import app.util.BitmapUtils;
import app.util.AppUtils;
import ui.lifecycle.LifecycleFragment;

import com.kimi.tv.s702.R;
import com.linklib.data.Dev;
import com.linklib.data.UsrInfo;
import com.linklib.utils.Utils;
import com.utils.AppMain;

import java.util.Date;

public class LoginErrorFragment extends LifecycleFragment {

    public static final int DEFAULT_TYPE = 0;
    public boolean hasError;
    public String errorMessage;
    public ImageView qrcodeView;
    public TextView ipView;
    public Button exitButton;
    public TextView errorView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String message = null;
        if (bundle != null) {
            message = bundle.getString("error_message");
        }
        errorMessage = message;
        // A missing bundle, a missing key and an empty string all count as no error.
        hasError = message != null && message.length() > 0;
        if (hasError) {
            // Because this fragment is passed as the lifecycle owner, the callback is active only
            // while the fragment is started and is removed when the fragment is destroyed.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public final void handleOnBackPressed() {
                    AppUtils.handleBackPressed(LoginErrorFragment.this.requireContext());
                }
            });
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything in this block runs only while rootView is null. Otherwise the existing view
        // is returned as it is, including the time and device values set on the first pass.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_login_error_page_layout, container, false);
            qrcodeView = rootView.findViewById(R.id.customer_service_qrcode);
            ipView = rootView.findViewById(R.id.device_ip);
            exitButton = rootView.findViewById(R.id.exit_button);
            errorView = rootView.findViewById(R.id.error_msg);
            // With an error, exit uses the shared ContextClickListener. Without one, exit uses an
            // ActionClickListener built with code 2.
            if (hasError) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(errorMessage);
                exitButton.setOnClickListener(ContextClickListener.INSTANCE);
            } else {
                errorView.setVisibility(View.GONE);
                exitButton.setOnClickListener(new ActionClickListener(this, 2));
            }
            ((TextView) rootView.findViewById(R.id.device_time)).setText(new Date().toString());
            String appInfo = getString(R.string.app_name) + " " + Dev.Ins().getVersionCode(AppMain.ctx());

            // The regex keeps only the first six colon-separated hex pairs. For example,
            // "AA:BB:CC:DD:EE:FF-x" becomes "AA:BB:CC:DD:EE:FF". A string with no such group stays
            // unchanged.
            String mac = UsrInfo.Ins()
                    .getUsrMAC()
                    .replaceAll("([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}).*", "$1");
            String model = Dev.Ins().getHardware();
            String os = Dev.Ins().getSystemVersion();
            ((TextView) rootView.findViewById(R.id.device_app)).setText(appInfo);
            ((TextView) rootView.findViewById(R.id.device_mac)).setText(mac);
            ((TextView) rootView.findViewById(R.id.device_dev)).setText(model);
            ((TextView) rootView.findViewById(R.id.device_sw)).setText(os);

            Bitmap qrCodeBitmap = BitmapUtils.createQrCode("https://wa.me/qr/EXAMPLE000000");
            // If createQrCode returns null, the image view keeps whatever the layout gave it.
            if (qrCodeBitmap != null) {
                qrcodeView.setImageBitmap(qrCodeBitmap);
            }
            exitButton.requestFocus();
        }
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The public IP lookup starts on every onResume call, and IpInfoCallbackImpl writes the
        // result into ipView.
        Utils.getPubIPInfoAsync(new IpInfoCallbackImpl(this));
    }
}
