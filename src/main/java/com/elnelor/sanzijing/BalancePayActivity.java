/*
 * Hosts a PayView and routes the messages it posts through messageHandler. Finish, progress, toast
 * and show-message codes are handled by the activity, an ignore code is dropped, and any other
 * code goes back with its string payload to the view's onMessage. Key presses go to the view
 * first, and when it consumes Back while its state has exitOnBack set, the activity closes.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.elnelor.common.anUtils;

public class BalancePayActivity extends fsActivity
{
    PayView view;

    /**
     * Each branch that uses msg.obj casts it to String, so a sender must put a String or null
     * there. A failed cast is caught and printed rather than crashing the handler.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == anUtils.MSG_FINISH) {
                    finish();
                } else if (msg.what == anUtils.MSG_PROGRESS) {
                    showProgress((String) msg.obj);
                } else if (msg.what == anUtils.MSG_TOAST) {
                    showToast((String) msg.obj);
                } else if (msg.what == anUtils.MSG_IGNORE) {
                    // this message needs no handling
                } else if (msg.what == anUtils.MSG_SHOW_MESSAGE) {
                    showMessage((String) msg.obj, null);
                } else {
                    view.onMessage(msg.what, (String) msg.obj);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        view = new PayView(this, messageHandler);
        setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(view!=null && view.handleKeyDown(keyCode, event))
        {
            if(keyCode == KeyEvent.KEYCODE_BACK && view.state.exitOnBack)
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
