/*
 * A callback pair: onSuccess receives the result and onError receives the exception.
 */
package app.net.service;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;

public interface ResultCallback<T> {

  /**
   * 成功
   */
  void onSuccess(T o);

  /**
   * 失败
   */
  void onError(MidaRioException e);
}
