/*
 * Request description built through the nested Builder; HttpRequest keeps the Builder itself and
 * every getter reads a Builder field, so changes made to the Builder after build() show through
 * the HttpRequest. Defaults are UTF-8, one max retry, NORMAL priority, a form-encoded content type
 * and a TimeoutRetryPolicy of 2000 ms. maxRetries is stored apart from retryPolicy; setting one
 * does not change the other.
 */
package app.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    public Builder builder;

    public HttpRequest(Builder builder) {
        this.builder = builder;
    }

    public String getContentType() {
        return builder.contentType;
    }

    public Map<String, String> getHeaders() {
        return builder.headers;
    }

    public int getMaxRetries() {
        return builder.maxRetries;
    }

    public Map<String, String> getParams() {
        return builder.params;
    }

    public String getEncoding() {
        return builder.encoding;
    }

    public Request.Priority getPriority() {
        return builder.priority;
    }

    public RetryPolicy getRetryPolicy() {
        return builder.retryPolicy;
    }

    public String getUrl() {
        return builder.url;
    }

    public static final class Builder {

        public String encoding = "UTF-8";
        public int maxRetries = 1;
        public Request.Priority priority = Request.Priority.NORMAL;
        public String contentType = "application/x-www-form-urlencoded; charset=utf-8";
        public Map<String, String> headers = new HashMap<>();
        public Map<String, String> params = new HashMap<>();
        public String url;
        /**
         * Following TimeoutRetryPolicy, the timeout stays at 2000 ms and a retry is allowed while
         * the count is at most Volley's DEFAULT_MAX_RETRIES, giving two attempts of 2000 ms each.
         */
        public RetryPolicy retryPolicy = new TimeoutRetryPolicy(2000);

        public Builder(String url) {
            this.url = url;
        }

        public Builder setPriority(Request.Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Replaces the default with Volley's DefaultRetryPolicy; for example (5000, 2, 1f) gives
         * timeouts of 5000, 10000 and 20000 ms across three attempts.
         */
        public Builder setRetryPolicy(int timeOutMills, int retryTime, float coefficient) {
            this.retryPolicy = new DefaultRetryPolicy(timeOutMills, retryTime, coefficient);
            return this;
        }

        public Builder addHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        /**
         * String.valueOf turns a null value into the text "null"; an existing key is overwritten.
         */
        public Builder addParam(String key, Object value) {
            this.params.put(key, String.valueOf(value));
            return this;
        }

        /**
         * Entries are added in the map's iteration order and overwrite keys already present.
         */
        public Builder addParams(Map<String, Object> params) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.headers.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        /**
         * Only stores the number; the retry policy in use is not rebuilt from it.
         */
        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * The new HttpRequest shares this Builder rather than copying its fields.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }

}
