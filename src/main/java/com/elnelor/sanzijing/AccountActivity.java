/*
 * Hosts an AccountView built with this activity's messageHandler and lets that view drive the
 * activity. Key presses go to the view first. Messages the view posts are either turned into
 * activity actions or passed back to the view, so the two exchange work through the handler.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.elnelor.common.anUtils;

public class AccountActivity extends fsActivity
{

    AccountView view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        view = new AccountView(this, messageHandler);
        setContentView(view);
    }

    /**
     * A key the view handles is consumed. If that key is Back on a top-level page, the activity
     * also finishes. Unhandled keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (view != null && view.handleKeyDown(keyCode, event))
        {
            if (keyCode == KeyEvent.KEYCODE_BACK && view.currentPage.isTopLevel)
            {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                // The anUtils codes map to close, open URL, notice and message. MSG_IDLE is
                // dropped, and any other code goes back to view.onMessage with msg.obj as a
                // String.
                if (msg.what == anUtils.MSG_CLOSE)
                {
                    finish();
                }
                else if (msg.what == anUtils.MSG_OPEN_URL)
                {
                    openUrl((String) msg.obj);
                }
                else if (msg.what == anUtils.MSG_SHOW_NOTICE)
                {
                    showNotice((String) msg.obj);
                }
                else if (msg.what == anUtils.MSG_IDLE)
                {
                    // ignored here
                }
                else if (msg.what == anUtils.MSG_SHOW_MESSAGE)
                {
                    showMessage((String) msg.obj, null);
                }
                else
                {
                    view.onMessage(msg.what, (String) msg.obj);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
}
