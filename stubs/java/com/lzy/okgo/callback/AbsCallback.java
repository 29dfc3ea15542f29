package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Callback of a request. convertResponse runs on okhttp's background thread; onSuccess and
 * onError run on the main thread.
 */
public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
