package com.elnelor.common;

import android.os.Handler;

/**
 * Starts on construction: after ms, sends an empty message "what" to handler (on the handler's
 * looper), once or, when repeat is true, every ms from then on. Callers keep no reference, so a
 * repeating timer runs as long as the process does.
 */
public class fsTimer
{
    public fsTimer(final int ms, final boolean repeat, final Handler handler, final int what)
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                handler.sendEmptyMessage(what);
                if (repeat)
                    handler.postDelayed(this, ms);
            }
        }, ms);
    }
}
