package app.util;

import android.content.Context;

import java.io.File;

/**
 * Files the camera writes its photos to: one per name, in the app's cache.
 */
public class FileUtils {
    private static final String DIR = "images";

    /** The file for name (its folder made), e.g. "IDCardFront" → cache/images/IDCardFront.jpg. */
    public static File createImageFile(Context context, String name) {
        File dir = new File(context.getCacheDir(), DIR);
        dir.mkdirs();
        return new File(dir, name + ".jpg");
    }

    /** Deletes the file createImageFile made for name, if it is there. */
    public static void deleteImageFile(Context context, String name) {
        new File(new File(context.getCacheDir(), DIR), name + ".jpg").delete();
    }

    public static File getCacheFile(Context context, String name) {
        return createImageFile(context, name);
    }

    public static void deleteCacheFile(Context context, String name) {
        deleteImageFile(context, name);
    }
}
