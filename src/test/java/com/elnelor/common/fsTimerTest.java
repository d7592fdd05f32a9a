/*
 * Checks fsTimer against the main looper's fake clock: a timer starts when constructed and sends
 * its message id to the handler every period, once if one-shot and repeatedly otherwise. count is
 * indexed by msg.what, so ids 1 and 2 are counted apart.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class fsTimerTest
{
    @Test
    public void oneShotFiresOnceAndRepeatingKeepsFiring()
    {
        final int[] count = new int[3];
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                count[msg.what]++;
            }
        };
        new fsTimer(1000, false, handler, 1);
        new fsTimer(1000, true, handler, 2);
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(0, count[1] + count[2]);
        // At 3000 ms in all, the one-shot timer has fired once and the repeating one at 1000, 2000
        // and 3000 ms.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        assertEquals(1, count[1]);
        assertEquals(3, count[2]);
    }
}
