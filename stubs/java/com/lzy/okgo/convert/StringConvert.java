package com.lzy.okgo.convert;

import okhttp3.ResponseBody;

/** Reads a response body into a string. */
public class StringConvert {

    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
