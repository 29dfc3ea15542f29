package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Header name -> value pairs that OkGo adds to each request. */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
}
