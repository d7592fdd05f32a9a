/*
 * Lists the tracks of the current book by name and plays the one tapped. openTrack plays a file
 * that is already in the data folder. Otherwise it writes the track's address into temp.ini,
 * remembers the track in pendingTrack and starts an HttpUpdate on that index. When the download
 * ends, the handler calls play on pendingTrack, which checks for the file again and then reports a
 * failure, opens MovieActivity for an .mp4 file, or plays the file as audio.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.StrCls;
import com.elnelor.common.anAudio;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityTrackBinding;
import com.elnelor.struct.TRACK_INFO;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of a wave, video or paid picture book. A track is played from the data folder; a
 * track not there yet is downloaded first (its address comes from the book's _pay.ini).
 */
public class TrackActivity extends fsActivity
{
    ActivityTrackBinding binding;
    LocalDatabase database;
    anAudio audio;
    HttpUpdate updater;
    List<TRACK_INFO> tracks = new ArrayList<TRACK_INFO>();
    TRACK_INFO pendingTrack;        // the track being downloaded

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Both completion messages lead to play, whose own existence check turns a failed
            // download into the error message; progress messages in between only update the status
            // text with the updater's percentage.
            if ((msg.what == HttpUpdate.MSG_DOWNLOAD_COMPLETE && updater.downloadEnded())
                    || msg.what == HttpUpdate.MSG_UPDATE_FINISHED)
            {
                hideProgress();
                play(pendingTrack);
            }
            else if (msg.what == HttpUpdate.MSG_PROGRESS)
                showStatus(String.format("请等待[%d%%]...", updater.getProgress()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_track);
        database = GlobalCache.localDatabase;
        // anAudio gets no handler here, and no tick timer is started.
        audio = new anAudio(this, null);

        binding.btnBack.setOnClickListener(backListener);
        binding.textTitle.setText(StrCls.split(database.getBookCategory(), ",")[0]);
        database.loadTracks(tracks, database.getBookType(database.getBookId()));
        List<String> names = new ArrayList<String>();
        // names is built in track order, so a list position indexes tracks directly.
        for (int i = 0; i < tracks.size(); i++)
            names.add(tracks.get(i).name);
        binding.trackList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        binding.trackList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                openTrack(tracks.get(position));
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        audio.stop();
        super.onDestroy();
    }

    void openTrack(TRACK_INFO track)
    {
        if (FileCls.exists(LocalDatabase.dataDir + track.trackUrl))
        {
            play(track);
            return;
        }
        // a one-entry index of the track's address, downloaded like a book's file list
        String url = database.getPayFileUrl(track.trackUrl);
        // temp.ini is overwritten on every download and pendingTrack holds a single track, so a
        // second tap during a download replaces the first track.
        FileCls.writeText(LocalDatabase.dataDir + "temp.ini", url);
        pendingTrack = track;
        // A new updater is made for each download; the handler reads this field, so it always
        // consults the latest one.
        updater = new HttpUpdate(database.audioBaseUrl, LocalDatabase.dataDir, "temp.ini", false, handler);
        showProgress("请等待...", 60);
        updater.checkUpdate(0);
    }

    void play(TRACK_INFO track)
    {
        if (!FileCls.exists(LocalDatabase.dataDir + track.trackUrl))
            showMessage("文件下载失败，请检查网络。");
        else if (track.trackUrl.endsWith(".mp4"))
            openActivity(MovieActivity.class, 0, track.name, anUtils.mediaUrlPrefix + track.trackUrl);
        else
        {
            // Start and end are reset to 0 before each audio track is played.
            audio.startPos = 0;
            audio.endPos = 0;
            audio.playFile(LocalDatabase.dataDir, track.trackUrl);
        }
    }
}
