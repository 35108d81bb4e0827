package net.norvivia;

import com.android.volley.VolleyError;

/**
 * Default retry policy for requests.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    /**
     * The current timeout in milliseconds.
     */
    private int timeoutMs;

    /**
     * The current retry count.
     */
    private int attemptCount;

    /**
     * The maximum number of retries.
     */
    private final int maxRetries;

    /**
     * The backoff multiplier for the policy.
     */
    private final float backoffMultiplier;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public DefaultRetryPolicy() {
        // The defaults are a 2500 ms timeout, one retry and a multiplier of 1.
        this(2500, 1, 1f);
    }

    /**
     * Constructs a new retry policy.
     *
     * @param timeoutMs         The initial timeout for the policy.
     * @param maxRetries        The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return attemptCount;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     *
     * @param error The error code of the last attempt.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        // The count is raised before the check. With maxRetries 1, the first retry() passes (1 <=
        // 1) and the second throws (2 > 1).
        attemptCount++;
        // Each retry adds timeoutMs * backoffMultiplier, truncated to int. With the defaults, 2500
        // becomes 5000 and then 10000. A multiplier of 0 keeps the timeout fixed.
        timeoutMs += (int) (timeoutMs * backoffMultiplier);
        // The backoff has already been applied when the error is rethrown.
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptRemaining() {
        // With maxRetries 0, the very first retry() call throws.
        return attemptCount <= maxRetries;
    }
}
