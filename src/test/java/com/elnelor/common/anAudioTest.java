/*
 * Checks when anAudio posts MSG_PLAY_END to its Handler, under Robolectric's shadow media player.
 * A 5000 ms fake file is registered, ranges are played while the main looper's clock is advanced,
 * and update() is called so the player can notice that a range has ended. Every message is
 * collected in one list, so counts accumulate across the three scenarios.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class anAudioTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachRangeEndsWithOneMessageAndStopSendsNone() throws Exception
    {
        File file = tmp.newFile("grp_word_1.mp3");
        // The MediaInfo arguments are duration 5000 ms and preparation delay 0, so playback starts
        // without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<Integer> sent = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                sent.add(msg.what);
            }
        };
        anAudio audio = new anAudio(RuntimeEnvironment.getApplication(), handler);
        audio.startPos = 1000;
        audio.endPos = 2000;

        // the name without ".mp3" finds the file; the range end is found by update()
        assertTrue(audio.playFile(tmp.getRoot() + "/", "grp_word_1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        audio.update();
        // After 600 ms the position is about 1600 ms, short of endPos 2000, so update sends
        // nothing.
        assertEquals(0, sent.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        audio.update();
        // By 2200 ms the range has ended, yet two update calls still send one message; idle()
        // delivers it.
        audio.update();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(anAudio.MSG_PLAY_END), sent);

        // a stopped range reports nothing, even past its end
        audio.playRange(0, 500);
        audio.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        audio.update();
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1, the message from the first range.
        assertEquals(1, sent.size());

        // an open range plays to the end of the file and reports once
        audio.playRange(4000, 0);
        // From 4000 ms with end 0, 1500 ms runs past the 5000 ms duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        audio.update();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(anAudio.MSG_PLAY_END, anAudio.MSG_PLAY_END), sent);
    }
}
