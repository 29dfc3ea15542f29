package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Common parameters. Kept only: requests with a raw body never send them. */
public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
}
