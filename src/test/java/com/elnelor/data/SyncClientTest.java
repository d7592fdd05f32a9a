/*
 * Runs SyncClient against a local ServiceStub, with the files it reads written into a temporary
 * folder. main_book.txt names the bundle, mainconfig.txt points both DDNS entries at the stub, and
 * sysconfig.ini sets SyncInterval to 1. Replies reach a Handler on its own HandlerThread, which
 * copies each Message into a queue so reply() can block for it. await() polls state written by the
 * client's thread. The database and client are wired as at app startup.
 */
package com.elnelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elnelor.common.FileCls;
import com.elnelor.stub.ServiceStub;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncClientTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ServiceStub stub;
    SyncClient client;
    LocalDatabase localDb;
    String dir;
    Handler handler;
    final BlockingQueue<Message> replies = new LinkedBlockingQueue<Message>();

    @Before
    public void startClient() throws Exception
    {
        // Port 0 lets the stub pick a free port, which both DDNS entries then name.
        stub = ServiceStub.start(0);
        dir = tmp.getRoot() + "/";
        String server = "127.0.0.1:" + stub.port();
        FileCls.writeIni(dir + "main_book.txt", "AppInfo", "BundId", "sanzijing/");
        FileCls.writeIni(dir + "main_book.txt", "AppInfo", "RealBundId", "com.elnelor.sanzijing");
        FileCls.writeIni(dir + "mainconfig.txt", "System", "DDNS1", server);
        FileCls.writeIni(dir + "mainconfig.txt", "System", "DDNS2", server);
        FileCls.writeIni(dir + "sysconfig.ini", "System", "SyncInterval", "1");
        HandlerThread looper = new HandlerThread("replies");
        looper.start();
        // The handler runs on its own thread instead of the Robolectric main looper, so replies
        // are handled while the test thread blocks on the queue.
        handler = new Handler(looper.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The message is copied because the Looper recycles the original once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        };
        // Built as MainActivity.onCreate builds them.
        KeyData keyData = new KeyData(dir, "dev01");
        localDb = new LocalDatabase();
        GlobalCache.keyData = keyData;
        GlobalCache.localDatabase = localDb;
        localDb.init(dir, keyData.bundId, keyData.deviceId, keyData.deviceId, "brand,15", "Phone-x",
                GlobalCache.appVersionName, null);
        client = new SyncClient(dir, keyData.deviceId, keyData.bundId, GlobalCache.appVersionName, "brand,15",
                "Phone-x", localDb, false);
        // realBundleId is read from the already initialized database before the client's thread
        // starts.
        client.realBundleId = localDb.getRealBundleId();
        new Thread(client).start();
        GlobalCache.syncClient = client;
        localDb.syncClient = client;
        client.setUserName(localDb.account.userName);
    }

    @After
    public void stop()
    {
        client.connected = true;
        stub.stop();
    }

    String reply(int what) throws InterruptedException
    {
        // After 15 seconds a missing reply fails, naming the command number.
        Message msg = replies.poll(15, TimeUnit.SECONDS);
        assertNotNull("no reply for " + what, msg);
        assertEquals(what, msg.what);
        return (String) msg.obj;
    }

    static void await(BooleanSupplier condition) throws InterruptedException
    {
        // 150 tries × 100 ms gives 15 s; on timeout it returns silently, and the caller's next
        // assertion reports the failure.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
    }

    @Test
    public void failedOrderAnswersEmptyAndIsReplayedWhenTheServerIsBack() throws Exception
    {
        await(() -> client.loginStatus == 1);
        int port = stub.port();
        stub.stop();
        // With the stub down, the order fails: the handler gets "" for 216, and the command is
        // kept under Register/Cmd in user.ini for replay.
        client.order4("TB1234567", "grp", "", "", 1, 0, handler);
        assertEquals("", reply(216));
        assertEquals("Order4", FileCls.readIni(dir + "user.ini", "Register", "Cmd", ""));

        // Restarting on the same port keeps the configured DDNS address valid, so the saved order
        // is replayed and the paid result stored.
        stub = ServiceStub.start(port);
        stub.markPaid("TB1234567");
        await(() -> localDb.getAccountValue().equals("grp,4095"));
        assertEquals("grp,4095", localDb.getAccountValue());
        // The default "x" shows the key is now empty, not merely missing.
        assertEquals("", FileCls.readIni(dir + "user.ini", "Register", "Cmd", "x"));
    }

    @Test
    public void freePlayReplyIsStoredAndReachesTheHandler() throws Exception
    {
        client.freePlay("mv01", handler);
        // The reply text for 213 is passed through unchanged, and the movie id is stored under
        // FreePlayList.
        assertEquals("success|5|mv01", reply(213));
        assertEquals("mv01", localDb.getValue("FreePlayList", ""));
    }

    // An upload goes by PUT to the upload port of the server in use.
    @Test
    public void uploadGoesToTheServerInUse() throws Exception
    {
        BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        // The fake upload server logs method, path and body, and answers 200 with no body (-1).
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 42420), 0);
        upload.createContext("/", ex -> {
            received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        upload.start();
        try
        {
            FileCls.writeText(dir + "rec.txt", "hello");
            // The path of the request is the remote name, rec_dev01.txt.
            client.sendCommand("Upload", new String[] { dir + "rec.txt", "rec_dev01.txt" }, 2, 0, null);
            assertEquals("PUT /rec_dev01.txt hello", received.poll(15, TimeUnit.SECONDS));
        }
        finally
        {
            upload.stop(0);
        }
    }

    @Test
    public void syncRecordTheServerHoldsIsStoredAsTheServerSentIt() throws Exception
    {
        String record = dir + BaseDB.RECORD_FILE;
        FileCls.writeIni(record, "Pending", "k1", "words\tk1\t100\tapple");
        // The first pending entry is consumed by a sync cycle, and the same entry is written again
        // afterwards.
        await(() -> localDb.getPendingRecord("k1").isEmpty());
        FileCls.writeIni(record, "Pending", "k1", "words\tk1\t100\tapple");
        await(() -> !FileCls.readIni(record, "Record", "k1", "").isEmpty());
        // The stored [Record] value uses "|" where the pending entry had tabs, and the pending
        // entry is cleared.
        assertEquals("words|k1|100|apple", FileCls.readIni(record, "Record", "k1", ""));
        assertEquals("", localDb.getPendingRecord("k1"));
    }
}
