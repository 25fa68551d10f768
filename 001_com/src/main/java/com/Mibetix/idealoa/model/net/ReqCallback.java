/*
 * Receives a request's result: the response, or a failure message.
 */
package com.Mibetix.idealoa.model.net;

public interface ReqCallback<T> {
    void onSucceed(T response);
    void onFailure(String exception);
}
