package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnelor.common.FileCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseClient;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.stub.ContentStub;
import com.elnelor.stub.ServiceStub;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's data folder filled from the shipped assets as MainActivity.onCreate fills it, the
 * service and content stand-ins on free loopback ports, and the data layer built as MainActivity
 * builds it. Screens opened with Robolectric then run against these.
 */
public class AppTestEnv
{
    /** The content server's files (the stand-ins serve them). */
    public static final File CONTENT = new File(System.getProperty("app.basedir", "."), "stubs/content");

    public ServiceStub stub;
    public ContentStub content;
    public SyncClient client;
    public LocalDatabase localDb;
    public KeyData keyData;
    public String dir;

    /** The stand-ins started and the data folder filled from the assets and pointed at them. */
    public static AppTestEnv prepare() throws Exception
    {
        AppTestEnv env = new AppTestEnv();
        env.stub = ServiceStub.start(0);
        env.stub.contentDir = CONTENT;
        env.content = ContentStub.start(env.stub.contentDir, 0);
        String root = "http://127.0.0.1:" + env.content.port();
        env.stub.settings = "configRoot=" + root;
        android.content.Context context = RuntimeEnvironment.getApplication();
        env.dir = context.getFilesDir().getAbsolutePath() + "/";
        anUtils.appPath = env.dir;
        anUtils.audioDir = anUtils.mediaUrlPrefix = env.dir;
        anUtils.deviceId = "Phone-robolectric";
        anUtils.osVersion = anUtils.getOsVersion();
        anUtils.deviceSpec = anUtils.getDeviceBrand();
        anUtils.clientId = "dev01";
        anUtils.setResources(context.getResources(), context.getPackageName(), env.dir);
        for (String name : new String[] { "main_book.txt", "main_setui.txt", "mainconfig.txt", "debugconfig.txt",
                "bookconfig.txt", "textconfig.txt" })
            anUtils.copyAssetFile(name, true);
        String server = "127.0.0.1:" + env.stub.port();
        for (String config : new String[] { "mainconfig.txt", "debugconfig.txt" })
        {
            FileCls.writeIni(env.dir + config, "System", "DDNS1", server);
            FileCls.writeIni(env.dir + config, "System", "DDNS2", server);
            FileCls.writeIni(env.dir + config, "System", "VideoRoot", root);
            FileCls.writeIni(env.dir + config, "BookRoot", "default", root);
        }
        return env;
    }

    public static AppTestEnv start() throws Exception
    {
        AppTestEnv env = prepare();
        env.keyData = new KeyData(env.dir, anUtils.clientId);
        env.localDb = new LocalDatabase();
        GlobalCache.keyData = env.keyData;
        GlobalCache.localDatabase = env.localDb;
        env.localDb.init(env.dir, env.keyData.bundId, env.keyData.deviceId, env.keyData.deviceId,
                anUtils.deviceSpec + "," + anUtils.osVersion, anUtils.deviceId, GlobalCache.appVersionName, null);
        GlobalCache.examDatabase.init(BaseDB.dataDir);
        GlobalCache.examDatabase.openUser(env.keyData.deviceId);
        env.client = new SyncClient(env.dir, env.keyData.deviceId, env.keyData.bundId, GlobalCache.appVersionName,
                anUtils.deviceSpec + "," + anUtils.osVersion, anUtils.deviceId, env.localDb, false);
        env.client.realBundleId = env.localDb.getRealBundleId();
        new Thread(env.client).start();
        GlobalCache.syncClient = env.client;
        env.localDb.syncClient = env.client;
        env.client.setUserName(env.localDb.account.userName);
        return env;
    }

    /**
     * Files of the content server, as the downloads leave them in the data folder dir: each path a
     * file, or a folder whose files all go, under stubs/content.
     */
    public static void copyContent(String dir, String... paths) throws Exception
    {
        for (String path : paths)
        {
            File from = new File(CONTENT, path);
            for (File f : from.isDirectory() ? from.listFiles() : new File[] { from })
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The screen opened as its opener opens it, with the given texts as extras Param1, Param2, .... */
    public static <T extends Activity> T open(Class<T> cls, String... params)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < params.length; i++)
            intent.putExtra("Param" + (i + 1), params[i]);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the given one started, opened with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls)
    {
        return nextController(from, cls).get();
    }

    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Stops the client's thread and both stand-ins. */
    public void stop() throws Exception
    {
        stopClient(client);
        stub.stop();
        content.stop();
    }

    /** Ends a client's thread: its loop ends when connected is set. */
    public static void stopClient(SyncClient client) throws Exception
    {
        Field connected = BaseClient.class.getDeclaredField("connected");
        connected.setAccessible(true);
        connected.setBoolean(client, true);
    }

    /**
     * MainActivity started on the prepared folder as the launcher starts it; the client and data
     * layer it builds replace the previous start's, whose client is ended.
     */
    public ActivityController<MainActivity> launch() throws Exception
    {
        if (client != null)
            stopClient(client);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        client = main.get().syncClient;
        localDb = main.get().localDb;
        return main;
    }

    /** The first start (review build) until it reports the service's unlock, then the next start. */
    public ActivityController<MainActivity> fullMode() throws Exception
    {
        launch();
        await(() -> dialogText().equals("应用更新完成"));
        ActivityController<MainActivity> main = launch();
        // its download of root.ini's files ended, so no later download of one of them runs beside it
        await(() -> main.get().updater.downloadInfo.length() > 0);
        shadowOf(main.get()).clearNextStartedActivities();   // the privacy page the starts opened
        return main;
    }

    /** The book list a screen opened (a home screen category button), once loaded. */
    public static BookListActivity list(Activity from) throws Exception
    {
        BookListActivity list = next(from, BookListActivity.class);
        await(() -> list.binding.bookList.getAdapter() != null);
        return list;
    }

    /** A member registered with the service and logged in on this device, as LoginActivity leaves it. */
    public void loginMember(String name, String password) throws Exception
    {
        call(h -> client.accountRegister(name, password, "", "13800000000", "", "", "", "", h));
        String[] reply = call(h -> client.vipLogin(name, password, 0, h)).split("\\|", -1);
        localDb.account.userName = name;
        localDb.account.password = password;
        localDb.account.mobile = "13800000000";
        localDb.account.deviceList = reply[5];
        localDb.saveAccountInfo();
        client.setUserName(name);
    }

    public interface Request
    {
        void send(Handler h);
    }

    /** Sends a request outside the screens and returns its reply. */
    public String call(Request request) throws InterruptedException
    {
        BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
        HandlerThread thread = new HandlerThread("reply");
        thread.start();
        request.send(new Handler(thread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                replies.add(String.valueOf(msg.obj));
            }
        });
        String reply = replies.poll(15, TimeUnit.SECONDS);
        thread.quit();
        return reply;
    }

    /** Runs the main looper until the condition holds (replies arrive from the client's thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static String dialogText()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static String toastText()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Every text shown under the view, a line each. */
    public static String text(View view)
    {
        if (view instanceof TextView)
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(text(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
