package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnelor.common.FileCls;
import com.elnelor.data.BaseClient;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.stub.ServiceStub;

import java.lang.reflect.Field;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ServiceStub stub;
    SyncClient client;
    LocalDatabase localDb;
    String dir;

    // A member 小明 (password pw12) registered with the service and logged in on this device, as
    // LoginActivity leaves the account.
    @Before
    public void startClient() throws Exception
    {
        stub = ServiceStub.start(0);
        dir = tmp.getRoot() + "/";
        String server = "127.0.0.1:" + stub.port();
        FileCls.writeIni(dir + "main_book.txt", "AppInfo", "BundId", "sanzijing/");
        FileCls.writeIni(dir + "mainconfig.txt", "System", "DDNS1", server);
        FileCls.writeIni(dir + "mainconfig.txt", "System", "DDNS2", server);
        KeyData keyData = new KeyData(dir, "dev01");
        localDb = new LocalDatabase();
        GlobalCache.keyData = keyData;
        GlobalCache.localDatabase = localDb;
        localDb.init(dir, keyData.bundId, keyData.deviceId, keyData.deviceId, "brand,15", "Phone-x",
                GlobalCache.appVersionName, null);
        client = new SyncClient(dir, keyData.deviceId, keyData.bundId, GlobalCache.appVersionName, "brand,15",
                "Phone-x", localDb, false);
        new Thread(client).start();
        GlobalCache.syncClient = client;
        localDb.syncClient = client;
        client.setLastResponse("小明");

        call(h -> client.accountRegister("小明", "pw12", "", "13800000000", "", "", "", "", h));
        localDb.account.userName = "小明";
        localDb.account.password = "pw12";
        localDb.account.mobile = "13800000000";
        localDb.account.deviceList = "Phone:dev01";
        localDb.saveAccountInfo();
    }

    @After
    public void stop() throws Exception
    {
        Field connected = BaseClient.class.getDeclaredField("connected");
        connected.setAccessible(true);
        connected.setBoolean(client, true);
        stub.stop();
    }

    interface Request
    {
        void send(Handler h);
    }

    // Sends a request outside the screens and returns its reply.
    String call(Request request) throws InterruptedException
    {
        BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
        HandlerThread thread = new HandlerThread("reply");
        thread.start();
        request.send(new Handler(thread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                replies.add((String) msg.obj);
            }
        });
        String reply = replies.poll(15, TimeUnit.SECONDS);
        thread.quit();
        return reply;
    }

    // Runs the main looper until the condition holds (replies arrive from the client's thread).
    static void await(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String dialogText()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String text(View view)
    {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(text(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void modifiedInfoIsStoredAndTheDeviceListKept() throws Exception
    {
        VipModifyActivity activity = Robolectric.buildActivity(VipModifyActivity.class).setup().get();
        assertEquals("13800000000", activity.binding.editPhoneNum.getText().toString());
        activity.binding.editNickName.setText("小明明");
        activity.binding.editEmail.setText("xm@example.com");
        activity.binding.editQQ.setText("12345");
        activity.binding.btnSubmit.performClick();
        await(() -> dialogText().equals("谢谢您的支持"));
        assertEquals("小明明", localDb.account.nickName);
        assertEquals("12345", localDb.account.qq);
        assertEquals("xm@example.com", localDb.account.email);
        assertEquals("Phone:dev01", localDb.account.deviceList);
        assertTrue(FileCls.readIni(dir + "vip.ini", "Vip", "accountInfo", "").contains("|小明明|"));
    }

    @Test
    public void passwordChangesOnlyFromTheRightOldPassword() throws Exception
    {
        VipModPassActivity activity = Robolectric.buildActivity(VipModPassActivity.class).setup().get();
        activity.binding.editOldPass.setText("wrong");
        activity.binding.editPassword.setText("newpw");
        activity.binding.editPassword2.setText("newpw");
        activity.binding.btnSubmit.performClick();
        assertEquals("原密码错误", dialogText());
        assertEquals("pw12", localDb.account.password);

        activity.binding.editOldPass.setText("pw12");
        activity.binding.btnSubmit.performClick();
        await(() -> dialogText().equals("修改密码成功"));
        assertEquals("newpw", localDb.account.password);
        assertTrue(FileCls.readIni(dir + "vip.ini", "Vip", "accountInfo", "").startsWith("小明|newpw|"));
        assertTrue(call(h -> client.vipLogin("小明", "newpw", 3, h)).startsWith("success|"));
    }

    @Test
    public void accountPageShowsTheMemberAndItsTransactions() throws Exception
    {
        stub.setBalance("小明", 50);
        String paid = call(h -> client.balanceBuy("小明", "pw12", 15, 1, "en1a", h));
        assertEquals("success|购买成功|35", paid);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(text(activity.view).contains("会员帐号：小明\n"));
        assertTrue(text(activity.view).contains("已绑定设备：1部\n"));
        await(() -> text(activity.view).contains("en1a  15元  交易编号：T"));
    }

    @Test
    public void balancePayShowsTheServicesRefusal() throws Exception
    {
        localDb.setBookId("en1a");
        BalancePayActivity activity = Robolectric.buildActivity(BalancePayActivity.class).setup().get();
        assertTrue(text(activity.view).contains("价格：15元\n"));
        activity.view.editPassword.setText("pw12");
        activity.view.btnPay.performClick();
        assertEquals(false, activity.view.state.exitOnBack);
        await(() -> dialogText().equals("余额不足"));
        assertTrue(activity.view.state.exitOnBack);

        stub.setBalance("小明", 20);
        activity.view.btnPay.performClick();
        await(activity::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", localDb.account.balance);
    }
}
