/*
 * ApiClient.post takes this interface without a type argument and always passes the reply body
 * String to succeedOnResult.
 */
package com.zenvono.commonapi.net;

/**
 * Result of one server request. beginOnNetWork() runs on the main thread before the request,
 * then either succeedOnResult or failedOnError, posted to the main Looper.
 */
public interface RequestCallback<T> {

    void beginOnNetWork();

    void succeedOnResult(T result);

    void failedOnError(int code, String msg);
}
