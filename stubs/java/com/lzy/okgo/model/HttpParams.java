package com.lzy.okgo.model;

/** Common parameters; requests with a raw body never send them, so it holds none. */
public class HttpParams {
}
