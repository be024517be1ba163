/*
 * Callback pair for a request: onSuccess gets the parsed result, onError gets the VolleyError.
 */
package app.net;

import com.android.volley.VolleyError;

public interface ResponseListener<T> {
	public void onSuccess(T t);

	public void onError(VolleyError error);
}
