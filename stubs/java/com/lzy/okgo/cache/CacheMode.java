package com.lzy.okgo.cache;

/** Stand-in for OkGo's cache modes. This app only ever uses NO_CACHE. */
public enum CacheMode {
    NO_CACHE
}
