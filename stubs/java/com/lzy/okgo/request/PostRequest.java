package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST sent through OkGo's client, with the common headers and OkGo's retry count. */
public class PostRequest<T> {
    private final String url;
    private Object tag;
    private RequestBody requestBody;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Sends asynchronously. convertResponse runs on okhttp's thread, then onSuccess or onError is
     * posted to the main thread.
     */
    public void execute(final AbsCallback<T> callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final int retryCount = OkGo.getInstance().getRetryCount();
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            private int retried = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException is retried here until the retry count is used up, while OkGo's
                // own cache policy retries only a SocketTimeoutException.
                if (!call.isCanceled() && retried < retryCount) {
                    retried++;
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, Response.<T>error(e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Only a 2xx answer carries a body for the callback to convert.
                if (!response.isSuccessful()) {
                    // Every code outside 2xx ends as an error in this stub, whereas OkGo reports
                    // only 404 and codes from 500 up as errors and hands the rest to
                    // convertResponse.
                    response.close();
                    deliver(callback, Response.<T>error(new IOException("HTTP " + response.code())));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    response.close();
                    deliver(callback, Response.<T>error(t));
                    return;
                }
                response.close();
                deliver(callback, Response.success(body));
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
