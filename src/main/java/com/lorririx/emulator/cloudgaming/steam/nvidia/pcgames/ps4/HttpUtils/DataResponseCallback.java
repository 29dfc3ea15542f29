/*
 * Reads each HTTP body as text, parses it with fastjson into a ResponseDao, and passes it to
 * onResponseSuccess. An OkGo error instead sends a fixed "please check the network and try again"
 * message to onResponseFail.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.convert.StringConvert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class DataResponseCallback<T> extends BaseResponseCallback {


    private Class<? super T> rawType;

    public DataResponseCallback(String... strings) {
        super(strings);
        // The type argument is found by reflection, so every instance must come from a subclass
        // that names a concrete T, such as an anonymous new DataResponseCallback<ResponseDao>()
        // {}. A raw subclass makes the superclass a plain Class, and the constructor throws.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        rawType = (Class<? super T>) parameterized.getActualTypeArguments()[0];


    }

    public abstract void onResponseSuccess(T data);


    @Override
    public void onSuccess(com.lzy.okgo.model.Response<ResponseDao> response) {
        super.onSuccess(response);
        // The body is always a ResponseDao, so this unchecked cast only holds when T is
        // ResponseDao.
        onResponseSuccess((T) response.body());
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<ResponseDao> response) {
        super.onError(response);
        onResponseFail("请检查网络后重试");
    }

    @Override
    public ResponseDao convertResponse(okhttp3.Response response) throws Throwable {
        String body = new StringConvert().convertResponse(response);
        // The body has already been read in full, so closing here is fine. saveNetLog therefore
        // receives an already-closed response.
        response.close();
        this.saveNetLog(response);
        return JSON.parseObject(body, ResponseDao.class);
    }
}
