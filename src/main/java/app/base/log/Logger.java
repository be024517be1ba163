/*
 * Sends each line to logcat and, when a file path is configured, appends a copy to that file.
 * Every public method funnels into write with a fixed priority, and several names share one
 * priority. The static config is shared by all threads: until init runs it is null, and lines
 * still go to logcat but not to any file. A release config stops all output.
 */
package app.base.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's one logger. Lines go to logcat and, when init was given a file path, to that file too.
 * A release configuration logs nothing.
 */
public class Logger {
    /**
     * Volatile, so a config set by init on one thread is seen by loggers on other threads.
     */
    private static volatile LogConfig config;

    public static void init(LogConfig logConfig) {
        config = logConfig;
    }

    private static void write(int priority, String tag, String msg) {
        // Read once into a local, so the release check and the file path come from the same config
        // even if init runs meanwhile.
        LogConfig current = config;
        if (current != null && current.release) {
            return;
        }
        // String.valueOf turns a null tag or message into the text "null" before it reaches
        // Log.println.
        Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        if (current != null && current.filePath != null) {
            // The class lock lets only one thread append at a time, so lines from different
            // threads are not interleaved in the file; the writer opens in append mode and is
            // closed after every line.
            synchronized (Logger.class) {
                try (FileWriter out = new FileWriter(current.filePath, true)) {
                    out.write(tag + ": " + msg + "\n");
                } catch (IOException ignored) {
                    // the log file is a copy only
                }
            }
        }
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    /**
     * Writes the message as one DEBUG line, the same as log.
     */
    public static void logLong(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void l(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * The stack trace goes on the lines after the message, in both logcat and the file.
     */
    public static void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
