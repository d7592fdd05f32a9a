package com.elnelor.data;

import android.os.Handler;

/**
 * This is a plain field holder with no behaviour of its own.
 */
class UiHandlerHolder {

    String url;
    Handler handler;
    int retryCount;
    String token;
}
