/*
 * Rewrites the scheme, host and port of each request when an override is set, and leaves the path
 * and query unchanged.
 */
package app.net.service;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主机覆盖拦截器
 */
public final class HostOverrideInterceptor implements Interceptor {

  public volatile String host;

  public volatile String scheme;

  public volatile int port = -1;

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String host = this.host;
    int port = this.port;
    String scheme = this.scheme;
    // Each field is read once into a local. The URL is rewritten only if all three are set, so
    // port -1 (its start value), a null host or a null scheme sends the request unchanged.
    if (host != null && scheme != null && port != -1) {
      HttpUrl newUrl = request.url().newBuilder().scheme(scheme).host(host).port(port).build();
      request = request.newBuilder().url(newUrl).build();
    }
    return chain.proceed(request);
  }

  /**
   * 设置主机覆盖
   */
  public void setHostOverride(String scheme, String host, int port) {
    this.host = host;
    this.port = port;
    this.scheme = scheme;
  }
}
