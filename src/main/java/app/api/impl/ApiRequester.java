/*
 * Sends one multipart file upload and returns the parsed reply directly instead of through a
 * listener, so the calling thread waits until the server answers.
 */
package app.api.impl;

import android.content.Context;

import app.base2.BaseRequest;
import app.net.HeaderBuilder;
import app.net.HttpClient2;
import app.util.ApiUrls;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ApiRequester extends BaseRequest {
    public ApiRequester(Context context) {
        super(context);
    }

    /**
     *
     * @param parameter
     *           提交参数，以key-value形式传递的参数
     * @param bean
     *           响应的json数据对应的javabean对象
     * @param data
     *            字节流
     * @param fileName
     *            文件名
     * @param r_api
     *            URL应用名字
     */
    public  <T> T request(HashMap<String, String> parameter, Class<T> bean,
                                       byte[] data, String fileName, String r_api) {
        String url = ApiUrls.buildUrl(r_api);
        Map<String, String> headers = HeaderBuilder.buildHeaders(context);
        // fileName is forwarded unchanged, unlike QualificationApiImpl.uploadFile, which always
        // sends "pic" in this position.
        String response = HttpClient2.postFile(context,url, headers, parameter, 90000, data, fileName);
        // Gson returns null for a null or empty response, so callers must handle a null bean.
        return new Gson().fromJson(response, bean);
    }

}
