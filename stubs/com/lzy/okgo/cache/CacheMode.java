package com.lzy.okgo.cache;

/**
 * Stand-in for OkGo's CacheMode (com.lzy.okgo): a small working replacement written for this app.
 * The stand-in keeps no cache: every request goes to the network whatever mode it names.
 */
public enum CacheMode {
    DEFAULT, NO_CACHE, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST
}
