/*
 * Wraps each kind of Volley request behind a static factory method, so a caller picks the response
 * type (raw bytes, a Gson-mapped object, a JSON array, a JSON object or text) and gets back a
 * Request ready to queue. Each method hands the HttpRequest and the ResponseListener to the
 * matching request class.
 */
package app.net;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import app.network.request.ByteArrayRequest;
import app.network.request.GsonRequest;
import app.network.request.JsonArrayRequest;
import app.network.request.JsonObjectRequest;
import app.network.request.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求工厂
 */
public class RequestFactory {

  /**
   * 创建获取HttpResp字节流对象
   *
   * @param header 请求头
   * @param listener 请求回调
   * @param tag 请求标识
   */
  public static Request<byte[]> createByteArrayRequest(HttpRequest header,
                                                       ResponseListener<byte[]> listener, Object tag) {
    // The body reaches the listener as bytes, with no parsing step.
    return new ByteArrayRequest(header, listener);
  }

  /**
   * 创建对象的请求，可使用GSON反序列化
   */
  public static <T> Request<T> createObjectRequest(TypeToken<T> type, HttpRequest header,
                                                   ResponseListener<T> listener, Object tag) {
    // A TypeToken keeps generic arguments such as a list of beans, which a Class object cannot
    // carry, so use this overload for generic results.
    return new GsonRequest<>(type, header, listener);
  }

  /**
   * 创建对象的请求，可使用GSON反序列化
   */
  public static <T> Request<T> createClassRequest(Class<T> clazz, HttpRequest header,
                                                  ResponseListener<T> listener, Object tag) {
    // For non-generic targets a plain Class is enough, and it builds the same GsonRequest type.
    return new GsonRequest<>(clazz, header, listener);
  }

  /**
   * 创建JsonArray请求
   */
  public static Request<JSONArray> createJsonArrayRequest(HttpRequest header,
                                                          ResponseListener<JSONArray> listener, Object tag) {
    return new JsonArrayRequest(header, listener);
  }

  /**
   * 创建JsonObject请求
   */
  public static Request<JSONObject> createJsonObjectRequest(HttpRequest header,
                                                            ResponseListener<JSONObject> listener, Object tag) {
    return new JsonObjectRequest(header, listener);
  }

  /**
   * 创建String请求
   */
  public static Request<String> createStringRequest(HttpRequest header,
                                                    ResponseListener<String> listener, Object tag) {
    return new StringRequest(header, listener);
  }
}
