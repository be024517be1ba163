/*
 * Turns any caught failure into a MidaRioException that carries a string error code, a Chinese
 * user-facing message and the caller's tag. convert tests the throwable against known types in a
 * fixed chain of instanceof checks, and the first match decides the code and message. Anything
 * that matches none of them falls through to code 1000. The HTTP status constants sit alongside as
 * public values.
 */
package app.network.error;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.ServerException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * describe: 将异常转换为带错误码和提示信息的 MidaRioException
 */

public class ErrorMapper {

    /**
     * Each value is the standard HTTP status number for the meaning given in its trailing comment.
     */
    public static final int HTTP_UNAUTHORIZED = 401; //请求认证失败
    public static final int HTTP_FORBIDDEN = 403; //访问被拒绝
    public static final int HTTP_NOT_FOUND = 404; //请求URL没找到
    public static final int HTTP_TIMEOUT = 408; //请求超时
    public static final int HTTP_SERVER_ERROR = 500; //服务器内部错误
    public static final int HTTP_BAD_GATEWAY = 502; //网关错误
    public static final int HTTP_UNAVAILABLE = 503; //服务器异常
    public static final int HTTP_GATEWAY_TIMEOUT = 504; //网关超时


    /**
     * Maps any failure to a MidaRioException with a fixed code and user-facing message. The tag is
     * passed through unchanged. throwable must be non-null, since a null reaches the last branch
     * and getClass() throws.
     */
    public static MidaRioException convert(Throwable throwable, String tag) {
        //自定义异常的判断和处理
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // Every retrofit HTTP failure gets code 1003 whatever its status, so a 401 and a 503
            // both reach the caller as the same network error.
            MidaRioException ex = new MidaRioException(throwable, "1003", tag);
            httpException.code();
            ex.errMessage = "网络错误";   //均视为网络错误
            return ex;
        } else if (throwable instanceof ServerException) {
            ServerException serverException = (ServerException) throwable;
            // Server-reported errors keep the server's own code and message. This is the only
            // branch whose code is not a fixed literal.
            MidaRioException ex = new MidaRioException(serverException, serverException.code, tag);
            ex.errMessage = serverException.message;
            return ex;
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            // Gson, org.json and android.net parse failures all share code 1001.
            MidaRioException ex = new MidaRioException(throwable, "1001", tag);
            ex.errMessage = "解析数据错误，请稍后重试!";
            return ex;
        } else if (throwable instanceof ConnectException) {
            MidaRioException ex = new MidaRioException(throwable, "1002", tag);
            ex.errMessage = "服务不可用，请稍后重试!";
            return ex;
        } else if (throwable instanceof SocketTimeoutException) {
            // A read or connect timeout maps to 1005.
            MidaRioException ex = new MidaRioException(throwable, "1005", tag);
            ex.errMessage = "网络连接超时，请稍后重试！";
            return ex;
        } else if (throwable instanceof UnknownHostException) {
            MidaRioException ex = new MidaRioException(throwable, "1006", tag);
            ex.errMessage = "网络链接异常,请稍后重试!";
            return ex;
        } else if (throwable instanceof UnknownServiceException) {
            // UnknownServiceException reuses ConnectException's code 1002 and message, so the two
            // cannot be told apart by code.
            MidaRioException ex = new MidaRioException(throwable, "1002", tag);
            ex.errMessage = "服务不可用，请稍后重试!";
            return ex;
        } else if (throwable instanceof NoRouteToHostException) {
            MidaRioException ex = new MidaRioException(throwable, "1008", tag);
            ex.errMessage = "无法访问远程主机,请检查手机网络!";
            return ex;
        } else if (throwable instanceof SSLHandshakeException) {
            // A failed TLS handshake maps to 1007. A bracketed note about certificate validation
            // is appended to the usual unavailable message.
            MidaRioException ex = new MidaRioException(throwable, "1007", tag);
            ex.errMessage = "服务不可用，请稍后重试[证书验证失败]!";
            return ex;
        } else {
            // The fallback puts the exception's simple class name in the message. For example, an
            // IllegalStateException yields 未知异常，请稍后重试[IllegalStateException]!, which is the only
            // way such failures differ, since all of them share 1000.
            MidaRioException ex = new MidaRioException(throwable, "1000", tag);
            ex.errMessage = "未知异常，请稍后重试[" + throwable.getClass().getSimpleName() + "]!";
            return ex;
        }
    }


}
