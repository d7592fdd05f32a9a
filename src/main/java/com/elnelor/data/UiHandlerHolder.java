/*
 * Data-only record pairing an Android Handler with command, id and params.
 */
package com.elnelor.data;

import android.os.Handler;

class UiHandlerHolder {

    String command;
    Handler handler;
    int msgId;
    String params;
}
