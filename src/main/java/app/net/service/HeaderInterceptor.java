/*
 * Adds the shared headers to every outgoing request and reads some of them back from the response,
 * so state from one reply feeds the next request. Before sending, it takes the version, session
 * ID, terminal user ID and device ID from AppConfig, plus an encrypted key-exchange header when
 * CryptoManager has key-exchange text. After the reply, a non-empty terminal user ID or session ID
 * is saved to AppConfig. The key-exchange reply goes to CryptoManager only when this request sent
 * one.
 */
package app.net.service;

import android.text.TextUtils;

import app.util.AppConfig;
import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.net.header.HeaderNames;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * 添加请求头拦截器
 */
public class HeaderInterceptor implements Interceptor {
  @NotNull
  @Override
  public Response intercept(@NotNull Chain chain) throws IOException {
    // This runs on every request, before getKeyExchangeText is read further down.
    CryptoManager.getInstance().init();

    //准备请求
    Request.Builder builder = chain.request().newBuilder();
    //通用的请求头
    Map<String, String> headerMap = new HashMap<>();
    //版本号
    headerMap.put(HeaderNames.HEADER_VERSION, AppConfig.getInstance().version);
    //会话id
    String sessionID = AppConfig.getInstance().getValue(HeaderNames.HEADER_SESSION_ID);
    // This checks only for null, so an empty session ID can reach the map, but the loop below
    // drops empty values and no empty header is sent.
    if (sessionID != null) {
      headerMap.put(HeaderNames.HEADER_SESSION_ID, sessionID);
    }
    //终端用户ID
    String terminalUserId = AppConfig.getInstance().getValue(HeaderNames.HEADER_TERMINAL_USER_ID);
    if (!TextUtils.isEmpty(terminalUserId)) {
      headerMap.put(HeaderNames.HEADER_TERMINAL_USER_ID, terminalUserId);
    }
    //设备唯一标识
    String tudid = AppConfig.getInstance().getTudid();
    if (!TextUtils.isEmpty(tudid)) {
      headerMap.put(HeaderNames.HEADER_TUDID, tudid);
    }

    //请求内容类型
    headerMap.put("Content-Type", "application/x-www-form-urlencoded");
    //数据类型
    headerMap.put("X-HPDataType", "json");

    //组装加密信息
    boolean isNeedKeyExchange = false;
    String keyExchange = CryptoManager.getInstance().getKeyExchangeText();
    // Non-null text marks this request as carrying the key exchange, which later decides whether
    // the response header is passed back.
    if (keyExchange != null) {
      isNeedKeyExchange = true;
      Logger.log("ssx", "密钥交换");
      byte[] keyData;
      try {
        keyData = keyExchange.getBytes(StandardCharsets.UTF_8);
      } catch (Exception e) {
        // If the UTF-8 conversion throws, this falls back to the platform default charset.
        keyData = keyExchange.getBytes();
      }
      headerMap.put(HeaderNames.HEADER_KEY_EXCHANGE, "testrsaid|" +
          CryptoManager.getInstance().encrypt(keyData));
    }

    //请求头 <key,value>
    for (Map.Entry<String, String> entry : headerMap.entrySet()) {
      String value = entry.getValue();
      if (!TextUtils.isEmpty(value)) {
        builder.addHeader(entry.getKey(), value);
      }
    }

    // Everything after this call works on the response, once the later interceptors and the
    // network call have returned.
    Response response = chain.proceed(builder.build());
    Headers responseHeaders = response.headers();
    String keyExchangeResp = responseHeaders.get(HeaderNames.HEADER_KEY_EXCHANGE);
    String terminalUserIdResp = responseHeaders.get(HeaderNames.HEADER_TERMINAL_USER_ID);
    if (!TextUtils.isEmpty(terminalUserIdResp)) {
      //保存终端用户ID,作为后续请求的请求头
      AppConfig.getInstance().putValue(HeaderNames.HEADER_TERMINAL_USER_ID, terminalUserIdResp);
    }
    String sessionResp = responseHeaders.get(HeaderNames.HEADER_SESSION_ID);
    if (!TextUtils.isEmpty(sessionResp)) {
      //如果响应头返回了session,将其保存
      AppConfig.getInstance().putValue(HeaderNames.HEADER_SESSION_ID, sessionResp);
    }

    // The header value is null when the server omits it, and it is still passed to setKeyExchange
    // in that case.
    if (isNeedKeyExchange) {
      Logger.log("ssx", "keExchange:" + !TextUtils.isEmpty(keyExchangeResp));
      //保存密钥（服务端返回的）
      CryptoManager.getInstance().setKeyExchange(keyExchangeResp);
    }

    return response;
  }
}
