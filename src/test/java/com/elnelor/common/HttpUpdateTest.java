/*
 * HttpUpdate is driven against a local HTTP server that serves in-memory bodies by path, while
 * every message it sends is caught in a queue and read back in order. The tests cover a root list
 * compared with the local copy, a missing list and a failed download that still end with their
 * messages, and a local track index used as it is.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUpdateTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Map<String, byte[]> served = new HashMap<>();
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String root;
    private String dir;
    private Handler handler;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the system pick a free port, read back from the server address for root.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // A HEAD reply carries the length as a header but no body, since -1 tells
            // sendResponseHeaders there is none; a path not in served gets 404.
            if (body != null && head)
                exchange.getResponseHeaders().set("Content-Length", "" + body.length);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || head ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                if (body != null && !head)
                    out.write(body);
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/book";
        dir = tmp.getRoot() + "/";
        // records what HttpUpdate sends, from whichever thread
        handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis)
            {
                // post and sendMessage calls all go through sendMessageAtTime, so posted Runnables
                // are caught too; a copy is queued instead of delivered, and the test reads it on
                // its own thread.
                return messages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown()
    {
        server.stop(0);
    }

    @Test
    public void rootCheckQueuesMissingAndChangedFilesThatStartDownloads() throws Exception
    {
        serve("/book/root.ini", "/a.ini|3\n/b.ini|2\n/课本.txt|1\n");
        serve("/book/b.ini", "BB");
        serve("/book/课本.txt", "C");
        write("root.ini", "/a.ini|3\n/b.ini|1\n/课本.txt|1\n");
        write("a.ini", "old A");
        write("b.ini", "old B");
        HttpUpdate updater = new HttpUpdate(root, dir, "/root.ini", true, handler);
        boolean[] clicked = {false};
        updater.updateClickListener = v -> clicked[0] = true;

        // mode 0 checks by itself: b.ini changed in root.ini, 课本.txt is missing, a.ini is current
        updater.setMode(0);
        // The first message from mode 0 is a posted Runnable, and running it calls
        // updateClickListener. b.ini is queued because its number went from 1 to 2, and 课本.txt
        // because it is missing, giving 2 files and a total size of 3 (2 + 1); a.ini, at 3 in both
        // lists, is not queued.
        messages.poll(10, TimeUnit.SECONDS).getCallback().run();
        assertTrue(clicked[0]);
        assertEquals(2, updater.fileCount);
        assertEquals(3, updater.totalSize);
        // The local root.ini now holds the server's line for b.ini.
        assertEquals("/b.ini|2", Files.readAllLines(new File(dir + "root.ini").toPath()).get(1));

        updater.start();
        List<String> done = new ArrayList<>();
        // MSG_FILE_DONE carries the full local path of each finished file, in list order; the loop
        // stops at MSG_ALL_DONE.
        for (Message m = next(); m.what != HttpUpdate.MSG_ALL_DONE; m = next())
            if (m.what == HttpUpdate.MSG_FILE_DONE)
                done.add((String) m.obj);
        assertEquals(List.of(dir + "b.ini", dir + "课本.txt"), done);
        assertEquals("BB", read("b.ini"));
        assertEquals("C", read("课本.txt"));
        assertEquals("old A", read("a.ini"));
        assertEquals(0, updater.pendingFiles);
        assertEquals(100, updater.getPercent());
    }

    @Test
    public void failedDownloadsStillEndWithTheGoOnMessage() throws Exception
    {
        write("list.ini", "//kept");
        serve("/book/grp/book.ini", "//header\n/grp/gone.mp3|1\n");
        HttpUpdate updater = new HttpUpdate(root, dir, "/list.ini", false, handler);

        // the list is not on the server: the local list stays and loads
        assertEquals(-1, updater.checkUpdate(1));
        assertEquals(HttpUpdate.MSG_UPDATE_FINISHED, next().what);
        assertEquals("//kept", read("list.ini"));

        // the book's file is not on the server: the run still ends, with nothing left queued
        updater.downloadFile(root, dir, "/grp/book.ini", 0);
        assertEquals(HttpUpdate.MSG_DOWNLOAD_COMPLETE, next().what);
        // gone.mp3, listed in the fetched book.ini, waits in the queue; its 404 during start still
        // ends in MSG_ALL_DONE with nothing left.
        assertEquals(1, updater.pendingFiles);
        updater.start();
        assertEquals(HttpUpdate.MSG_ALL_DONE, next().what);
        assertEquals(0, updater.pendingFiles);
        // Only book.ini is added, straight into dir with no grp folder, and nothing is kept for
        // the failed gone.mp3.
        assertEquals(List.of("book.ini", "list.ini"), List.of(new File(dir).list()).stream().sorted().toList());
    }

    @Test
    public void locallyMadeTrackIndexIsReadNotFetched() throws Exception
    {
        serve("/book/m/m_track.ini", "/m/m_01.mp4|1\n/m/m_02.mp4|1\n");
        new File(dir + "m").mkdirs();
        write("m/m_track.ini", "/m/m_02.mp4|1\n");
        HttpUpdate updater = new HttpUpdate(root, dir, "/m/m_pay.ini", true, handler);
        updater.loadIndex(root, dir, "/m/m_track.ini", 0);
        assertEquals(HttpUpdate.MSG_INDEX_LOADED, next().what);
        // fileCount 1 matches the local index with one entry, not the server's two, and no
        // m_track.ini is written at the top of dir.
        assertEquals(1, updater.fileCount);
        assertFalse(new File(dir + "m_track.ini").exists());
    }

    private Message next() throws InterruptedException
    {
        // Waiting at most 10 seconds turns a missing message into a failure instead of a hang.
        Message m = messages.poll(10, TimeUnit.SECONDS);
        if (m == null)
            throw new AssertionError("no message from HttpUpdate");
        return m;
    }

    private void serve(String path, String text)
    {
        // Bodies, like the files written and read below, are UTF-8.
        served.put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    private void write(String name, String text) throws Exception
    {
        Files.write(new File(dir + name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir + name).toPath()), StandardCharsets.UTF_8);
    }
}
