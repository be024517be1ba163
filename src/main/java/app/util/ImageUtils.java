package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.zip.CRC32;

/**
 * The card photo as the upload sends it: scaled down, JPEG-compressed, Base64 text and its CRC.
 */
public class ImageUtils {

    /** JPEG bytes of the image file at path, scaled to fit maxWidth x maxHeight and within maxKb; null if unreadable. */
    public static byte[] compressImage(String path, int maxWidth, int maxHeight, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = DateUtils.compressBitmap(bitmap, maxKb);
        bitmap.recycle();
        return bytes;
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String computeCrc(CRC32 crc, byte[] data) {
        return DateUtils.getCrc(crc, data);
    }
}
