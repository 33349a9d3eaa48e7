package com.nordanix.plugins.aads;

/**
 * Receives the outcome of an asynchronous call: either an error or a result.
 */
public interface ResultCallback<T> {

    /**
     * @param error
     *            The failure, or null on success
     * @param result
     *            The result, which may be null even on success
     */
    void onResult(Throwable error, T result);
}
