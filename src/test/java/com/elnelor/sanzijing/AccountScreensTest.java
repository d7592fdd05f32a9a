package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnelor.common.FileCls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest
{
    AppTestEnv env;

    // A member 小明 (password pw12) registered with the service and logged in on this device, as
    // LoginActivity leaves the account.
    @Before
    public void startClient() throws Exception
    {
        env = AppTestEnv.start();
        env.loginMember("小明", "pw12");
    }

    @After
    public void stop() throws Exception
    {
        env.stop();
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
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("谢谢您的支持"));
        assertEquals("小明明", env.localDb.account.nickName);
        assertEquals("12345", env.localDb.account.qq);
        assertEquals("xm@example.com", env.localDb.account.email);
        assertEquals("Phone:dev01", env.localDb.account.deviceList);
        assertTrue(FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", "").contains("|小明明|"));
    }

    @Test
    public void passwordChangesOnlyFromTheRightOldPassword() throws Exception
    {
        VipModPassActivity activity = Robolectric.buildActivity(VipModPassActivity.class).setup().get();
        activity.binding.editOldPass.setText("wrong");
        activity.binding.editPassword.setText("newpw");
        activity.binding.editPassword2.setText("newpw");
        activity.binding.btnSubmit.performClick();
        assertEquals("原密码错误", AppTestEnv.dialogText());
        assertEquals("pw12", env.localDb.account.password);

        activity.binding.editOldPass.setText("pw12");
        activity.binding.btnSubmit.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("修改密码成功"));
        assertEquals("newpw", env.localDb.account.password);
        assertTrue(FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", "").startsWith("小明|newpw|"));
        assertTrue(env.call(h -> env.client.vipLogin("小明", "newpw", 3, h)).startsWith("success|"));
    }

    @Test
    public void accountPageShowsTheMemberAndItsTransactions() throws Exception
    {
        env.stub.setBalance("小明", 50);
        env.call(h -> env.client.balanceBuy("小明", "pw12", 15, 1, "en1a", h));
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(AppTestEnv.text(activity.view).contains("会员帐号：小明\n"));
        assertTrue(AppTestEnv.text(activity.view).contains("已绑定设备：1部\n"));
        AppTestEnv.await(() -> AppTestEnv.text(activity.view).contains("en1a  15元  交易编号：T"));
    }

    @Test
    public void balancePayShowsTheServicesRefusal() throws Exception
    {
        env.localDb.setBookId("en1a");
        BalancePayActivity activity = Robolectric.buildActivity(BalancePayActivity.class).setup().get();
        assertTrue(AppTestEnv.text(activity.view).contains("价格：15元\n"));
        activity.view.editPassword.setText("pw12");
        activity.view.btnPay.performClick();
        assertEquals(false, activity.view.state.exitOnBack);
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("余额不足"));
        assertTrue(activity.view.state.exitOnBack);

        env.stub.setBalance("小明", 20);
        activity.view.btnPay.performClick();
        AppTestEnv.await(activity::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", env.localDb.account.balance);
    }
}
