package app.base.log;

import java.io.File;

/** File paths for the log. */
public class FileUtils {
    public static String getFilePath(String dir, String name) {
        return new File(dir, name).getPath();
    }
}
