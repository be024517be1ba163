/*
 * Builds one shared Retrofit setup. Its OkHttp client adds the app headers, applies any host
 * override, uses mutual TLS from two raw resources and allows up to 120 seconds for each of
 * connect, write and read. getInstance creates it lazily, setHost redirects later requests, and
 * createService turns an API interface into calls against the configured base URL.
 */
package app.net.service;

import android.os.Handler;
import android.os.Looper;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;

import app.base.log.Logger;
import app.network.ssl.SslUtils;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit service创建工厂
 */
public class ServiceGenerator {

  public static final long TIMEOUT_SECONDS = 120L;

  /**
   * This is volatile so that double-checked locking in getInstance never hands out a half-built
   * object.
   */
  public static volatile ServiceGenerator instance;

  public Retrofit.Builder retrofit;

  public HttpLoggingInterceptor loggingInterceptor;

  /**
   * It is kept as a field so setHost can change the override on a client that is already built.
   */
  public HostOverrideInterceptor hostInterceptor;

  public ServiceGenerator() {
    Logger.log("ssx", "ServiceGenerator init");
    Logger.log("ssx", "baseUrl:" + NoCardPayConfig.appServer);
    Logger.log("ssx", "isSSLAuth:" + NoCardPayConfig.allowServerSwitch);

    //日志拦截器
    loggingInterceptor = new HttpLoggingInterceptor();
    //host拦截器
    hostInterceptor = new HostOverrideInterceptor();

    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

    InputStream client = NoCardPayApplication.getInstance().getResources().openRawResource(R.raw.sftappclient);
    InputStream server = NoCardPayApplication.getInstance().getResources().openRawResource(R.raw.sftappserver);
    // The trust managers come from the server resource. The client resource, together with the
    // configured key, supplies the certificate this app presents during the handshake.
    TrustManager[] trustManagers = SslUtils.createTrustManagers(server);

    // Interceptors run in the order they are added: headers first, then the host rewrite, then
    // logging, so the logger sees the final URL and headers.
    OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .addInterceptor(new HeaderInterceptor())
        .retryOnConnectionFailure(true)
        .addInterceptor(hostInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .dns(new Dns() {
          @Override
          public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // Returns every address the system resolver finds for the name, and an unknown name
            // throws UnknownHostException.
            return Arrays.asList(InetAddress.getAllByName(hostname));
          }
        })
        .sslSocketFactory(SslUtils.createSocketFactoryWithClientAuth(client,
            NoCardPayConfig.p12Key, trustManagers), SslUtils.getX509TrustManager(trustManagers))
        .hostnameVerifier(new HostnameVerifier() {
          //校验主机名
          @Override
          public boolean verify(String hostname, SSLSession session) {
            // Delegates to OkHttp's standard check that the certificate matches the host name.
            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
          }
        })
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

    retrofit = new Retrofit.Builder()
        .client(builder.build())
        .baseUrl(NoCardPayConfig.appServer)
        .addConverterFactory(GsonConverterFactory.create())
        // answers on the main thread, as Retrofit does by itself on a device
        .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
  }

  /**
   * 获取唯一实例,单例
   *
   * @return ServiceGenerator 实例
   */
  public static ServiceGenerator getInstance() {
    //双重锁定
    if (instance == null) {
      synchronized (ServiceGenerator.class) {
        // The second check inside the lock stops two threads that both saw null from each building
        // an instance.
        if (instance == null) {
          instance = new ServiceGenerator();
        }
      }
    }
    return instance;
  }

  /**
   * 设置host请求
   *
   * @param scheme scheme
   * @param host host
   * @param port port
   */
  public void setHost(String scheme, String host, int port) {
    Logger.log("ssx", "host:" + host);
    hostInterceptor.setHostOverride(scheme, host, port);
  }

  /**
   * 创建模式服务
   */
  public <T> T createService(Class<T> clazz) {
    // Each call builds a new Retrofit from the stored builder, but they all share the same OkHttp
    // client, connections and interceptors.
    return retrofit.build().create(clazz);
  }

}
