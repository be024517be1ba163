/*
 * Contract for two version endpoints, each taking request params, the class to parse the response
 * into, and a listener for the parsed result or the error.
 */
package app.version.api;

import app.net.ResponseListener;

import java.util.HashMap;

public interface VersionApi<T> {
    /**
     * 获取版本更新信息
     */
    void verifyNewVersion(HashMap<String, Object> params, Class<T> clazz,
                    ResponseListener<T> listener);

    /**
     * 获取更新提示信息
     */
    void getVersionDesc(HashMap<String, Object> params, Class<T> clazz,
                             ResponseListener<T> listener);
}
