package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnelor.common.FileCls;
import com.elnelor.struct.ACCOUNT_USER;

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
        // loginMember sends its requests through the client that start() launched, so it must come
        // second; it registers mobile 13800000000, which the first test expects in the phone
        // field.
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
        // setup() runs create, start and resume, so the form is already filled from the stored
        // account when it is read.
        VipModifyActivity activity = Robolectric.buildActivity(VipModifyActivity.class).setup().get();
        assertEquals("13800000000", activity.binding.editPhoneNum.getText().toString());
        activity.binding.editNickName.setText("小明明");
        activity.binding.editEmail.setText("xm@example.com");
        activity.binding.editQQ.setText("12345");
        activity.binding.editWW.setText("xm_ww");
        activity.binding.btnSubmit.performClick();
        // The reply arrives on the client's thread, so the dialog only appears after the main
        // looper has run.
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("谢谢您的支持"));
        assertEquals("12345", env.localDb.account.qq);
        // loginMember set this from the sixth field of the login reply; saving the modified info
        // must leave it as it was.
        assertEquals("Phone:dev01", env.localDb.account.deviceList);
        // The pipes on both sides make the check match the whole nickname field of the saved line,
        // not part of some other field.
        assertTrue(FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", "").contains("|小明明|"));

        // the member centre's refresh (VipLogin) builds the account afresh; VipModify opens from it
        ACCOUNT_USER saved = env.localDb.account;
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The test compares by identity, so it passes only once VipActivity has replaced the
        // account object, not when it edits the old one in place.
        AppTestEnv.await(() -> env.localDb.account != saved);
        vip.binding.btnModify.performClick();
        // The modify button asks for the password first, and only the right one lets btnOK start
        // VipModifyActivity.
        vip.binding.editPassword.setText("pw12");
        vip.binding.btnOK.performClick();
        VipModifyActivity again = AppTestEnv.next(vip, VipModifyActivity.class);
        // The three fields must come back through the refreshed account, since this screen's form
        // is new.
        assertEquals("小明明 xm@example.com xm_ww", again.binding.editNickName.getText() + " "
                + again.binding.editEmail.getText() + " " + again.binding.editWW.getText());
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
        // After the rejected attempt the stored password is still the one from login.
        assertEquals("pw12", env.localDb.account.password);

        activity.binding.editOldPass.setText("pw12");
        // The new-password fields keep their text from the first attempt; only the old password is
        // corrected.
        activity.binding.btnSubmit.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("修改密码成功"));
        assertEquals("newpw", env.localDb.account.password);
        // The saved line begins with name and password separated by pipes, so the new password is
        // stored in second place.
        assertTrue(FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", "").startsWith("小明|newpw|"));
        // Logging in at the service with the new password proves the change reached the service,
        // not only the device.
        assertTrue(env.call(h -> env.client.vipLogin("小明", "newpw", 3, h)).startsWith("success|"));
    }

    @Test
    public void accountPageShowsTheMemberAndItsTransactions() throws Exception
    {
        env.stub.setBalance("小明", 50);
        // The purchase goes straight through the client: 50 − 15 = 35, which the account page must
        // then show.
        env.call(h -> env.client.balanceBuy("小明", "pw12", 15, 1, "enbook", h));
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(AppTestEnv.text(activity.view).contains("会员帐号：小明\n"));
        // These lines need no wait, but the transaction list at the next step comes from the
        // service and does.
        assertTrue(AppTestEnv.text(activity.view).contains("已绑定设备：1部\n"));
        AppTestEnv.await(() -> AppTestEnv.text(activity.view).contains("enbook  15元  交易编号：T"));
        assertTrue(AppTestEnv.text(activity.view).contains("余额：35.00元\n"));
        // The stored balance is updated in the same two-decimal form the page shows.
        assertEquals("35.00", env.localDb.account.balance);
    }

    @Test
    public void balanceFromTheAccountPageBuysTheListedBooks() throws Exception
    {
        env.stub.setBalance("小明", 10);
        MainActivity main = env.fullMode().get();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Waiting for the account page's balance makes 10 the balance known before the purchase.
        AppTestEnv.await(() -> AppTestEnv.text(account.view).contains("余额：10.00元\n"));
        main.btnCategory1.performClick();                         // 绘本
        BookListActivity list = AppTestEnv.list(main);
        assertEquals("小熊的梦\n锁", BookListJobsTest.cell(list, 1));
        // With a member logged in, the bar offers balance purchase between the other two options.
        assertEquals("扫码购买\n余额购买\n淘宝购买\n", AppTestEnv.text(list.binding.bottomBar));
        list.binding.btnBalance.performClick();
        BalancePayActivity activity = AppTestEnv.next(list, BalancePayActivity.class);
        assertTrue(AppTestEnv.text(activity.view).contains("价格：15元\n"));
        activity.view.editPassword.setText("pw12");
        activity.view.btnPay.performClick();
        // exitOnBack is still false right after the tap, and becomes true once the
        // insufficient-funds dialog is up.
        assertEquals(false, activity.view.state.exitOnBack);
        // A balance of 10 is below the price of 15 shown above.
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("余额不足"));
        assertTrue(activity.view.state.exitOnBack);

        env.stub.setBalance("小明", 20);
        // The same screen pays again, now with 20 − 15 = 5 left over.
        activity.view.btnPay.performClick();
        // The screen finishing is the sign the purchase went through.
        AppTestEnv.await(activity::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5.00", env.localDb.account.balance);
        main.btnCategory1.performClick();
        // The reopened list shows book 1 without its lock.
        assertEquals("小熊的梦\n", BookListJobsTest.cell(AppTestEnv.list(main), 1));
    }
}
