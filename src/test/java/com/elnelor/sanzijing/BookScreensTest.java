package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.elnelor.common.FileCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.stub.ContentStub;
import com.elnelor.stub.ServiceStub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BookScreensTest
{
    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so no downloads carry
     * over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    String dir;
    LocalDatabase db;
    List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception
    {
        dir = tmp.getRoot() + "/";
        Application app = RuntimeEnvironment.getApplication();
        anUtils.setResources(app.getResources(), app.getPackageName(), dir);
        anUtils.audioDir = dir;
        for (String name : new String[] { "main_book.txt", "mainconfig.txt", "bookconfig.txt", "textconfig.txt" })
            anUtils.copyAssetFile(name);
        GlobalCache.keyData = new KeyData(dir, "dev-1");
        db = new LocalDatabase();
        // The same id is given twice, matching the KeyData built just above.
        db.init(dir, GlobalCache.keyData.bundId, "dev-1", "dev-1", "brand,14", "Phone-x", "2.0", null);
        db.markMannualOpen();       // not the review build: purchase checks in force
        GlobalCache.localDatabase = db;
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    void idle()
    {
        // Runs the work posted to the main thread so far, including replies that have already
        // arrived.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String row(ListView list, int i)
    {
        // A row is its adapter item's toString(), not the text of its view.
        return list.getAdapter().getItem(i).toString();
    }

    @Test
    public void tracksAreListedAndATrackIsDownloadedBeforeItPlays() throws Exception
    {
        // Port 0 takes a free port, and the finally block stops the server even when an assertion
        // fails.
        ContentStub server = ContentStub.start(AppTestEnv.CONTENT, 0);
        try
        {
            AppTestEnv.copyContent(dir, "story/story1a_book.txt", "story/story1a_pay.ini");
            String file = dir + "story1a_01.mp3";
            // Without media info for the file, the player could not prepare the downloaded track.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
            db.setBookId("story1a");
            db.setBookCategory("小熊的故事");
            // The track is downloaded from here into the data folder before it plays.
            db.audioBaseUrl = "http://127.0.0.1:" + server.port();
            TrackActivity track = Robolectric.buildActivity(TrackActivity.class).setup().get();
            assertEquals(1, track.binding.trackList.getCount());
            assertEquals("小熊的故事", row(track.binding.trackList, 0));

            track.binding.trackList.performItemClick(null, 0, 0);
            // Polls for up to 250 × 20 ms, about 5 s, until the first player is created.
            for (int i = 0; i < 250 && players.isEmpty(); i++)
            {
                Thread.sleep(20);
                idle();
            }
            // The file exists before the player starts, so it was downloaded and not streamed.
            assertTrue(new File(file).isFile());
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        }
        finally
        {
            server.stop();
        }
    }

    @Test
    public void examPapersAreListedAndAFreePapersQuestionsShown() throws Exception
    {
        db.setBookId("ma1a");
        db.setBookCategory("数学一年级上册");
        GlobalCache.examDatabase.init(dir);
        GlobalCache.examDatabase.openUser("dev-1");
        ServiceStub stub = ServiceStub.start(0);
        FileCls.writeIni(dir + "mainconfig.txt", "System", "DDNS1", "127.0.0.1:" + stub.port());
        SyncClient client = new SyncClient(dir, "dev-1", GlobalCache.keyData.bundId, "2.0", "x", "x", db, false);
        new Thread(client).start();
        GlobalCache.syncClient = client;
        ExamBookActivity exam = Robolectric.buildActivity(ExamBookActivity.class).setup().get();
        ListView list = exam.binding.examList;
        assertEquals(3, list.getCount());
        assertEquals("第一单元", row(list, 0));
        // The third paper is marked as not unlocked.
        assertEquals("期中测试（未解锁）", row(list, 2));

        list.performItemClick(null, 2, 2);
        // Tapping a locked paper opens nothing.
        assertNull(exam.openPaper);

        // the free paper is not stored: it is asked for (261), and the service's reply is saved and shown
        list.performItemClick(null, 0, 0);
        // The paper's file appearing marks the reply as saved; the client and stub are stopped
        // right after, because this class has no @After.
        AppTestEnv.await(() -> new File(dir + "exampaper_ma1a_u1.ini").isFile());
        AppTestEnv.stopClient(client);
        stub.stop();
        assertEquals("第一单元", exam.binding.textTitle.getText().toString());
        assertEquals(5, list.getCount());
        // A question row holds the question and four lettered choices, one per line.
        assertEquals("1. 1+1=?\nA. 1\nB. 2\nC. 3\nD. 4", row(list, 0));

        // a book with no stored list asks for it; the reply's papers are stored and listed
        db.setBookId("ma1b");
        exam = Robolectric.buildActivity(ExamBookActivity.class).setup().get();
        // The list is empty until the reply comes.
        assertEquals(0, exam.binding.examList.getCount());
        // The reply is posted straight to the screen's handler: "success|3" followed by the first
        // line of paper_ma1a.down without its first two characters.
        exam.handler.obtainMessage(260, "success|3" + anUtils.readFileLines("paper_ma1a.down")[0].substring(2)).sendToTarget();
        // Idling delivers the posted message, which stores and lists the papers.
        idle();
        assertEquals("第二单元", row(exam.binding.examList, 1));
    }
}
