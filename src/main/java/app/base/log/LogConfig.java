package app.base.log;

/** How Logger logs: release builds log nothing; a file path, when set, gets a copy of each line. */
public class LogConfig {
    public final boolean release;
    public final String filePath;

    private LogConfig(boolean release, String filePath) {
        this.release = release;
        this.filePath = filePath;
    }

    public static LogConfig create(boolean release, String filePath) {
        return new LogConfig(release, filePath);
    }
}
