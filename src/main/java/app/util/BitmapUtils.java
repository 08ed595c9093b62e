package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinolix.db.datas.VodMovie;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import java.util.Collections;

/**
 * Bitmap and object helpers: QR codes (ZXing) and Parcel copies.
 */
public final class BitmapUtils {
    private static final int QR_SIZE = 300;

    /**
     * A black-on-white QR code of text, or null when it can't be encoded.
     */
    public static Bitmap createQrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
            int width = matrix.getWidth(), height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A deep copy of a Parcelable (or any Parcel-writable value) by a Parcel round trip.
     */
    public static Object copy(Object src) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(src);
            parcel.setDataPosition(0);
            return parcel.readValue(src.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    public static Parcelable toParcelable(VodMovie movie) {
        return movie;
    }

    /** The ijkplayer behind a player, or null when it is none. */
    public static IjkMediaPlayer getPlayer(IMediaPlayer player) {
        return player instanceof IjkMediaPlayer ? (IjkMediaPlayer) player : null;
    }

    public static IjkMediaPlayer toIjkPlayer(IMediaPlayer player) {
        return getPlayer(player);
    }
}
