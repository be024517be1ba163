package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads pictures for the photo screens: asynchronously through Universal-Image-Loader, or at once
 * as bytes (a web address) or a bitmap (a local or content URI).
 */
public class BitmapLoader {
    /** The longest side a decoded picture keeps; larger ones are sampled down. */
    private static final int MAX_SIDE = 1600;
    private static BitmapLoader instance;
    private final Context context;

    /** Load callbacks; override the ones needed. */
    public abstract static class LoadingListener extends SimpleImageLoadingListener {
    }

    public interface LoadListener {
        void onLoadComplete(String imageUri, View view, Bitmap bitmap);
    }

    private BitmapLoader(Context context) {
        this.context = context.getApplicationContext();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
        }
    }

    public static synchronized BitmapLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapLoader(context);
        }
        return instance;
    }

    public void loadImage(String uri, LoadingListener listener, ImageLoadingProgressListener progressListener) {
        ImageLoader.getInstance().loadImage(uri, null, null, listener, progressListener);
    }

    public void load(String uri, final LoadListener listener) {
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadComplete(imageUri, view, loadedImage);
            }
        });
    }

    /** The bytes at a web address, or null when it can't be read. Blocks. */
    public byte[] downloadBytes(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            return readAll(connection.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The picture at uri (content:, file: or a path), sampled down to at most MAX_SIDE; when uri
     * can't be opened, the file at path. Null when neither decodes.
     */
    public Bitmap loadBitmap(Context context, String uri, String path) {
        try {
            byte[] data;
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
                data = readAll(in);
            } catch (Exception e) {
                try (InputStream in = new java.io.FileInputStream(path)) {
                    data = readAll(in);
                }
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
