package app.util;

/** The API's URLs: the base the splash configured (AppConfig.baseUrl) plus the endpoint's path. */
public class ApiUrls {
    public static String buildUrl(String path) {
        String base = AppConfig.getInstance().baseUrl;
        return base == null ? path : base + path;
    }

    public static String getUrl(String path) {
        return buildUrl(path);
    }
}
