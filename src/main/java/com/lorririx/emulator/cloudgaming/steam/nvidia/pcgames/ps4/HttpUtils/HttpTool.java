/*
 * Posts a request body to a URL through one shared OkHttpClient with 10-second connect and read
 * timeouts, and reports the result to an HttpResultListener. A call that fails at the transport
 * level is re-sent with the same Request up to three more times before onFailure gets the last
 * exception. Any HTTP response, whatever its status code, goes to onResponse. Callbacks run on
 * OkHttp's dispatcher threads, not the UI thread.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils;

import com.zjrx.common.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpTool {

    private static final int maxLoadTimes = 3;
    private static HttpTool mHttpTool;

    /**
     * Created lazily on first use. Every later call returns the same client and its timeouts.
     */
    public static HttpTool getInstance() {
        if (mHttpTool == null) {
            mHttpTool = new HttpTool();
        }
        return mHttpTool;
    }


    OkHttpClient mHttpClient;

    HttpTool() {
        //创建OkHttpClient对象
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .build();
    }

    public static void httpPost(String url, RequestBody builds, HttpResultListener mListener) {
        try {
            //创建请求对象
            final Request request = new Request.Builder()
                    .url(url)
                    .post(builds)
                    .build();
            //创建call对象
            HttpTool.getInstance().mHttpClient.newCall(request).enqueue(new Callback() {
                // Retries of this request alone, so posts in flight together keep their own counts.
                private int serversLoadTimes = 0;

                //请求失败的方法
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.d("httpPost_onFailure=" + e.getMessage());
                    // Trace: the counter starts at 0 and rises to 3, giving four attempts in
                    // total. On the fourth failure the count is 3, which is not below 3, so the
                    // listener is called.
                    if (serversLoadTimes < maxLoadTimes) {
                        //继续尝试请求
                        serversLoadTimes++;
                        // An OkHttp Call runs only once, so a new Call is built. Passing this
                        // keeps the same callback and its retry counter.
                        HttpTool.getInstance().mHttpClient.newCall(request).enqueue(this);

                    } else {
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.onFailure(e);//回调
                        }
                    }
                }

                //请求成功的方法
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (mListener != null) {
                            // The body can be read only once. A 404 or 500 still arrives here, so
                            // callers must check responseCode themselves.
                            mListener.onResponse(response.body().string(), response.code(), response.message());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Errors while reading the body, or thrown inside the listener's
                        // onResponse, are reported as failures.
                        mListener.onFailure(e);
                    } finally {
                        response.close();
                    }

                }
            });

        } catch (Exception e) {
            // Catches errors raised before sending, such as a malformed URL rejected by
            // Request.Builder.url.
            e.printStackTrace();
            if (mListener != null) {
                mListener.onFailure(e);//回调
            }
        }

    }
}
