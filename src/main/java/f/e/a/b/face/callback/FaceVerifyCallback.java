package f.e.a.b.face.callback;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;

/** The base of every view a presenter reports to: loading state and errors. */
public interface FaceVerifyCallback {
    void showLoading();

    void hideLoading();

    void onError(MidaRioException e);

    void onErrorWithCode(String code, MidaRioException e);
}
