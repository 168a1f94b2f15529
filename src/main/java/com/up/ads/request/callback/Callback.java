package com.up.ads.request.callback;

/**
 * Result of an asynchronous request. Either method may be called on a worker thread, and
 * onFailed often gets null when there is no exception to pass on.
 */
public interface Callback<T> {
    void onSuccess(T t);

    /**
     * Handle e == null; a failure need not carry a cause.
     */
    void onFailed(Exception e);
}
