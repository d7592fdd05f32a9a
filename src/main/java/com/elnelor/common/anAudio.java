package com.elnelor.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import java.io.File;

/**
 * Plays a range of an audio file. Positions are milliseconds; an endPos not above startPos plays to
 * the end of the file. The end of a range (found by update(), or the file's natural end) sends
 * exactly one MSG_PLAY_END to the handler; stop() sends none.
 */
public class anAudio
{
    public static final int MSG_PLAY_END = 9201;

    public float speed = 1.0f;
    public int startPos;
    public int endPos;

    private final Handler handler;
    private MediaPlayer player;
    private boolean playing;

    public anAudio(Context ctx, Handler handler)
    {
        this.handler = handler;
    }

    /** Loads dir + name (with ".mp3" appended when the name alone is not a file) and plays startPos..endPos. */
    public synchronized boolean playFile(String dir, String name)
    {
        stop();
        String path = ((dir == null) ? "" : dir) + ((name == null) ? "" : name);
        if (!new File(path).isFile())
            path += ".mp3";
        try
        {
            if (player == null)
            {
                player = new MediaPlayer();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        finish();
                    }
                });
            }
            player.reset();
            player.setDataSource(path);
            player.prepare();
        }
        catch (Exception e)
        {
            return false;
        }
        playRange(startPos, endPos);
        return playing;
    }

    /** Plays another range of the file already loaded. */
    public synchronized void playRange(int startMs, int endMs)
    {
        startPos = startMs;
        endPos = endMs;
        if (player == null)
            return;
        try
        {
            player.seekTo(startMs);
            if (Build.VERSION.SDK_INT >= 23)
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
        catch (Exception e)
        {
            // the speed cannot be set on this player: play at normal speed
        }
        try
        {
            player.start();
            playing = true;
        }
        catch (IllegalStateException e)
        {
            playing = false;
        }
    }

    /** Pauses playback without reporting an end. */
    public synchronized void stop()
    {
        playing = false;
        try
        {
            if (player != null && player.isPlaying())
                player.pause();
        }
        catch (IllegalStateException e)
        {
        }
    }

    /** Called periodically from a ticker thread: ends the range once the position reaches endPos. */
    public synchronized void update()
    {
        try
        {
            if (playing && endPos > startPos && player.getCurrentPosition() >= endPos)
            {
                player.pause();
                finish();
            }
        }
        catch (IllegalStateException e)
        {
        }
    }

    private synchronized void finish()
    {
        if (!playing)
            return;
        playing = false;
        if (handler != null)
            handler.sendEmptyMessage(MSG_PLAY_END);
    }
}
