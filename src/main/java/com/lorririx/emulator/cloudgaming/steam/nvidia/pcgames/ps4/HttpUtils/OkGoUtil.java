/*
 * Sets up OkGo's global client once at startup, then sends POST requests through it. init has to
 * run before post or basePost. Each request is tagged with its URL and answered through the given
 * BaseResponseCallback. With no callback, a no-op callback is used and the reply is discarded.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.logging.Level;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkGoUtil {
    /**
     * 应在程序入口Application配置OkGo
     *
     * @param application 全局application对象
     */
    public static void init(Application application) {
        // headers and params are left empty, so the common headers and parameters registered below
        // add nothing to requests.
        HttpHeaders headers = new HttpHeaders();
        //header不支持中文，不允许有特殊字符
        HttpParams params = new HttpParams();
        //param支持中文,直接传,不要自己编码
        Level level = Level.INFO;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // BODY level logs complete request and response bodies under the "OkGo" tag.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(level);
        builder.addInterceptor(loggingInterceptor);
        // Cookies are kept in OkGo's database-backed store, so every request made through this
        // client shares them.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(application)));

        OkGo.getInstance().init(application) //必须调用初始化
                .setOkHttpClient(builder.build())//建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.NO_CACHE)//全局统一缓存模式，默认不使用缓存，可以不传
                .setCacheTime(-1)//全局统一缓存时间，默认永不过期，可以不传
                .setRetryCount(3)//全局统一超时重连次数，默认为三次，那么最差的情况会请求4次(一次原始请求，三次重连请求)，不需要可以设置为0
                .addCommonHeaders(headers)//全局公共头
                .addCommonParams(params);//全局公共参数
    }

    /**
     * Thin wrapper that passes every argument unchanged to basePost.
     */
    public static void post(String url, RequestBody requestBody, BaseResponseCallback callback) {
        basePost(url, requestBody, callback);
    }


    public static void basePost(String url, RequestBody jsonBody, BaseResponseCallback callback) {
        // Tagging by URL groups requests for that URL, so OkGo can cancel them together by tag.
        PostRequest request = OkGo.<String>post(url)//
                .tag(url)//
                .upRequestBody(jsonBody);
        if (callback != null) {
            request.execute(callback);
        } else {
            // The fallback callback returns null from convertResponse. The body is never parsed
            // and success is ignored.
            request.execute(new AbsCallback<ResponseDao>() {
                @Override
                public ResponseDao convertResponse(Response response) throws Throwable {
                    return null;
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<ResponseDao> response) {

                }
            });
        }
    }
}
