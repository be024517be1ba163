package app.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public class TimeoutRetryPolicy implements RetryPolicy {

	/** The current timeout in milliseconds. */
	public int currentTimeoutMs;

	/** The current retry count. */
	public int currentRetryCount;

	/** The default socket timeout in milliseconds */
	public static final int DEFAULT_TIMEOUT_MS = 90000;

	/**
	 * Constructs a new retry policy using the default timeouts.
	 */
	public TimeoutRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS);
	}

	/**
	 * Constructs a new retry policy.
	 * 
	 * @param initialTimeoutMs
	 *            The initial timeout for the policy.
	 */
	public TimeoutRetryPolicy(int initialTimeoutMs) {
		currentTimeoutMs = initialTimeoutMs;
	}

	@Override
	public int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	/**
	 * Returns the current retry count.
	 */
	@Override
	public int getCurrentRetryCount() {
		return currentRetryCount;
	}

	/**
	 * Prepares for the next retry by applying a backoff to the timeout.
	 * 
	 * @param error
	 *            The error code of the last attempt.
	 */
	@Override
	public void retry(VolleyError error) throws VolleyError {
		// The multiplier is 0, so the timeout never grows: 90000 stays 90000 after any number of
		// retries.
		currentRetryCount++;
		currentTimeoutMs += currentTimeoutMs * 0f;

		if (!hasRetriesLeft()) {
			throw error;
		}
	}

	/**
	 * Returns true if this policy has attempts remaining, false otherwise.
	 */
	public boolean hasRetriesLeft() {
		return currentRetryCount <= DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
	}
}
