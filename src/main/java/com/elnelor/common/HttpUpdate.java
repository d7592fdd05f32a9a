package com.elnelor.common;

import android.os.Handler;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Background downloader for the content tree under a root URL.
 *
 * An index is a text file of "|"-separated lines; "//" lines and empty lines are skipped and a "["
 * line ends the list. Field 0 of an entry is its path under the root (or a full http URL); the
 * file lands flat in the data folder as dataDir + its file name, and an index file does too. An
 * entry is queued when its file is missing, or, with updateExisting, when its line differs from the
 * previous copy of the index. The index itself is fetched when its local copy is missing, with
 * updateExisting, or for an update type above 0; a failed fetch keeps the old copy. An index path
 * with a folder ("/m/m_track.ini") that already exists as dataDir + path was made locally and is
 * read, not fetched.
 *
 * All network work runs on a background thread, one task at a time, and reports through the
 * handler: checkUpdate and downloadFile end with MSG_DOWNLOAD_COMPLETE (files queued) or
 * MSG_UPDATE_FINISHED (nothing to fetch), loadIndex with MSG_INDEX_LOADED, and start with
 * MSG_FILE_DONE (obj = local path) per file that arrived and MSG_ALL_DONE (= MSG_DOWNLOAD_COMPLETE)
 * after the whole queue was tried, with pendingFiles 0. Failed files are skipped.
 */
public class HttpUpdate
{
    // Message ids; they avoid 1, 2, 211-280, 1000, 1001, 11111 and the anUtils and anAudio ids.
    public static final int MSG_INDEX_LOADED = 9101;
    public static final int MSG_FILE_DONE = 9102;
    public static final int MSG_DOWNLOAD_COMPLETE = 9103;
    public static final int MSG_ALL_DONE = MSG_DOWNLOAD_COMPLETE;
    public static final int MSG_UPDATE_FINISHED = 9104;
    public static final int MSG_PROGRESS = 9105;

    public int fileCount;        // files the last index check queued
    public int totalSize;        // their size in bytes
    public int pendingFiles;     // queued files not tried yet
    public String downloadInfo = "";  // "<files fetched>,<bytes>" of the last run
    public View.OnClickListener updateClickListener;

    private final String rootUrl, dataDir, indexPath;
    private final boolean updateExisting;
    private final Handler handler;
    private final Object lock = new Object();
    private final List<String> queue = new ArrayList<String>();
    private String root = "", dir = "";   // where the queued entries come from and go to
    private volatile long doneBytes;
    private volatile boolean running;

    public HttpUpdate(String rootUrl, String dataDir, String indexPath, boolean updateExisting, Handler h)
    {
        this.rootUrl = (rootUrl != null) ? rootUrl : "";
        this.dataDir = (dataDir != null) ? dataDir : "";
        this.indexPath = (indexPath != null) ? indexPath : "";
        this.updateExisting = updateExisting;
        this.handler = h;
    }

    /** Mode 0: check the index now and, when files are queued, click updateClickListener on the handler's thread. */
    public void setMode(int mode)
    {
        if (mode != 0)
            return;
        background(new Runnable()
        {
            public void run()
            {
                if (readIndex(rootUrl, dataDir, indexPath, 0) > 0 && updateClickListener != null && handler != null)
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            updateClickListener.onClick(null);
                        }
                    });
            }
        });
    }

    /**
     * For MSG_DOWNLOAD_COMPLETE: starts the queued files and returns false while any are pending,
     * true once the download has ended.
     */
    public boolean downloadEnded()
    {
        if (pendingFiles <= 0)
            return true;
        start();
        return false;
    }

    /** Downloads the queued files; does nothing while a run is active or when nothing is queued. */
    public void start()
    {
        if (running || pendingFiles <= 0)
            return;
        running = true;
        background(new Runnable()
        {
            public void run()
            {
                int fetched = 0;
                doneBytes = 0;
                while (!queue.isEmpty())
                {
                    String path = queue.remove(0);
                    File dest = new File(dir + fileName(path));
                    if (fetch(root, path, dest))
                    {
                        fetched++;
                        send(MSG_FILE_DONE, dest.getPath());
                    }
                    pendingFiles = queue.size();
                }
                downloadInfo = fetched + "," + doneBytes;
                running = false;
                send(MSG_ALL_DONE, null);
            }
        });
    }

    /** Loads an index (resetting the queue) without downloading; MSG_INDEX_LOADED follows. Returns 1 when a load was started. */
    public int loadIndex(String rootUrl, String dataDir, String indexPath, int updateType)
    {
        if (indexPath == null || indexPath.length() == 0)
            return 0;
        background(new Runnable()
        {
            public void run()
            {
                readIndex(rootUrl, dataDir, indexPath, updateType);
                send(MSG_INDEX_LOADED, null);
            }
        });
        return 1;
    }

    /** Checks this updater's index; returns -1 while the check runs, 0 when there is no root to check. */
    public int checkUpdate(int updateType)
    {
        if (rootUrl.length() == 0)
        {
            send(MSG_UPDATE_FINISHED, null);
            return 0;
        }
        background(new Runnable()
        {
            public void run()
            {
                send(readIndex(rootUrl, dataDir, indexPath, updateType) > 0 ? MSG_DOWNLOAD_COMPLETE : MSG_UPDATE_FINISHED, null);
            }
        });
        return -1;
    }

    /** Checks the index at path (a book's file list) like checkUpdate. */
    public boolean downloadFile(String rootUrl, String dataDir, String path, int updateType)
    {
        background(new Runnable()
        {
            public void run()
            {
                send(readIndex(rootUrl, dataDir, path, updateType) > 0 ? MSG_DOWNLOAD_COMPLETE : MSG_UPDATE_FINISHED, null);
            }
        });
        return true;
    }

    /** Downloaded share of totalSize in the current run, 0 to 100. */
    public int getPercent()
    {
        return (totalSize > 0) ? (int) Math.min(100, doneBytes * 100 / totalSize) : 0;
    }

    public int getProgress()
    {
        return getPercent();
    }

    // Runs task on its own thread, after any earlier task of this updater.
    private void background(Runnable task)
    {
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                synchronized (lock)
                {
                    task.run();
                }
            }
        }, "HttpUpdate");
        t.setDaemon(true);
        t.start();
    }

    // Reads the index, queues the entries to fetch and returns their count.
    private int readIndex(String rootUrl, String dataDir, String path, int updateType)
    {
        root = (rootUrl != null) ? rootUrl : "";
        dir = (dataDir != null) ? dataDir : "";
        path = (path != null) ? path : "";
        queue.clear();
        fileCount = pendingFiles = totalSize = 0;
        long size = 0;
        File local = new File(dir + fileName(path));
        File made = new File(dir + path);
        List<String> before = readLines(local);
        List<String> now = before;
        if (path.lastIndexOf('/') > 0 && made.isFile())
            now = readLines(made);
        else if ((!local.isFile() || updateExisting || updateType > 0) && fetch(root, path, local))
            now = readLines(local);
        for (String line : now)
        {
            if (line.startsWith("["))
                break;
            String entry = line.split("\\|")[0];
            if (line.startsWith("//") || entry.length() == 0)
                continue;
            if (!new File(dir + fileName(entry)).isFile() || (updateExisting && !before.isEmpty() && !before.contains(line)))
            {
                queue.add(entry);
                size += contentLength(root, entry);
            }
        }
        fileCount = pendingFiles = queue.size();
        // sizes the server does not tell count 1 byte per file, so a queue always has a size
        totalSize = (int) Math.min(Integer.MAX_VALUE, Math.max(size, fileCount));
        doneBytes = 0;
        return fileCount;
    }

    // Downloads root + path into dest through a temporary file; an error leaves dest as it was.
    private boolean fetch(String root, String path, File dest)
    {
        File temp = new File(dest.getPath() + ".part");
        HttpURLConnection conn = null;
        if (dest.isDirectory())
            return false;
        try
        {
            conn = open(root, path, "GET");
            if (conn.getResponseCode() / 100 != 2)
                return false;
            File parent = dest.getParentFile();
            if (parent != null)
                parent.mkdirs();
            int percent = getPercent();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp))
            {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; )
                {
                    out.write(buf, 0, n);
                    doneBytes += n;
                    if (getPercent() != percent)
                    {
                        percent = getPercent();
                        send(MSG_PROGRESS, null);
                    }
                }
            }
            dest.delete();
            return temp.renameTo(dest);
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            temp.delete();
            if (conn != null)
                conn.disconnect();
        }
    }

    private long contentLength(String root, String path)
    {
        try
        {
            HttpURLConnection conn = open(root, path, "HEAD");
            long n = (conn.getResponseCode() / 100 == 2) ? conn.getContentLengthLong() : 0;
            conn.disconnect();
            return Math.max(n, 0);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    // A full URL is used as it is; a path under the root has each segment URL-encoded.
    private static HttpURLConnection open(String root, String path, String method) throws Exception
    {
        String url = path;
        if (!path.startsWith("http"))
        {
            StringBuilder sb = new StringBuilder(root);
            String[] segments = path.split("/", -1);
            for (int i = 0; i < segments.length; i++)
                sb.append((i > 0) ? "/" : "").append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            url = sb.toString();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static String fileName(String path)
    {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static List<String> readLines(File f)
    {
        List<String> lines = new ArrayList<String>();
        if (!f.isFile())
            return lines;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)))
        {
            for (String line; (line = reader.readLine()) != null; )
                lines.add((lines.isEmpty() ? line.replace("\uFEFF", "") : line).trim());
        }
        catch (Exception e)
        {
            // a read error keeps the lines read so far
        }
        return lines;
    }

    private void send(int what, String obj)
    {
        if (handler != null)
            handler.obtainMessage(what, obj).sendToTarget();
    }
}
