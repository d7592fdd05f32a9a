/*
 * Drives the member screens (login, register, password reset, member centre, order-number unlock
 * and suggestion) against the stub service that AppTestEnv.start runs. Accounts and payments are
 * set up directly through env.client calls, with env.call returning the reply as a string, and
 * through the stub. The screens are then clicked, and their dialogs, toasts, vip.ini and localDb
 * fields are checked. Service replies arrive asynchronously, so results are polled with
 * awaitDialog or AppTestEnv.await rather than read at once. rows and row flatten VipActivity's
 * list adapter into text lines, which the tests match and use to find the row holding a given
 * text.
 */
package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elnelor.common.FileCls;
import com.elnelor.data.BaseClient;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest
{
    AppTestEnv env;

    @Before
    public void startClient() throws Exception
    {
        // Starts the environment with a client, which the tests use to register, log in and pay
        // directly.
        env = AppTestEnv.start();
    }

    @After
    public void stop() throws Exception
    {
        env.stop();
    }

    static void clickDialog(int which)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idles the main looper after the click, so work posted by the button has run before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitDialog(String text) throws InterruptedException
    {
        // Polls because the dialog follows an asynchronous service reply.
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals(text));
    }

    @Test
    public void loginSavesTheMemberOrSaysWhyNot() throws Exception
    {
        env.call(h -> env.client.accountRegister("xiaohong", "pw34", "", "13900000000", "", "", "", "", h));
        // the member's one device slot is taken by another device
        Field device = BaseClient.class.getDeclaredField("deviceId");
        device.setAccessible(true);
        device.set(env.client, "pad02");
        env.call(h -> env.client.vipLogin("xiaohong", "pw34", 0, h));
        device.set(env.client, "dev01");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.binding.editAccount.setText("abc");
        activity.binding.editPassword.setText("pw34");
        activity.binding.btnLogin.performClick();
        // The length check comes before any service call, so the dialog is already there without
        // waiting.
        assertEquals("帐号最少4个字符", AppTestEnv.dialogText());

        activity.binding.editAccount.setText("xiaohong");
        activity.binding.editPassword.setText("pw35");
        activity.binding.btnLogin.performClick();
        awaitDialog("帐号或密码错误");

        activity.binding.editPassword.setText("pw34");
        // The change-device box stays hidden until the service reports a full device list.
        assertEquals(View.INVISIBLE, activity.binding.checkChangeDevice.getVisibility());
        activity.binding.btnLogin.performClick();
        awaitDialog("绑定设备数已满，勾选“更换设备”登录需要扣除20积分");
        assertEquals(View.VISIBLE, activity.binding.checkChangeDevice.getVisibility());

        // Ticking the box asks to replace the bound device, which costs 20 points that this
        // account lacks.
        activity.binding.checkChangeDevice.performClick();
        activity.binding.btnLogin.performClick();
        awaitDialog("积分不足，更换设备需要20积分");
        // localDb already holds the account name, while vip.ini still has no saved account line.
        assertEquals("xiaohong", env.localDb.account.userName);
        assertEquals("", FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", ""));
        // Accepting the offer opens the payment screen, with book id integral.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ScanPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("integral", env.localDb.getBookId());

        // A new account with a free device slot.
        env.call(h -> env.client.accountRegister("xiaolan", "pw56", "", "13700000000", "", "", "", "", h));
        activity.binding.editAccount.setText("xiaolan");
        activity.binding.editPassword.setText("pw56");
        activity.binding.btnLogin.performClick();
        awaitDialog("会员登录成功");
        // A successful login saves the account line to vip.ini, starting with the name and
        // password, and binds dev01.
        assertTrue(FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", "").startsWith("xiaolan|pw56|"));
        assertEquals("Phone:dev01", env.localDb.account.deviceList);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerChecksTheFieldsThenCompletesTheProfile() throws Exception
    {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Same order as the first five entries of each case row; the sixth entry is the expected
        // dialog.
        EditText[] fields = { activity.binding.editAccount, activity.binding.editPassword,
                activity.binding.editPassword2, activity.binding.editPhoneNum, activity.binding.editRecommend };
        String[][] cases = {
                { "abc", "pw12", "pw12", "13800000000", "", "帐号最少4个字符" },
                { "小明小明", "pw12", "pw12", "13800000000", "", "帐号存在非法字符" },
                { "xiaoming", "pw1", "pw1", "13800000000", "", "密码最少4个字符" },
                { "xiaoming", "pw|12", "pw|12", "13800000000", "", "密码存在非法字符" },
                { "xiaoming", "pw12", "pw13", "13800000000", "", "密码与确认确密码不相同" },
                { "xiaoming", "pw12", "pw12", "", "", "请填写手机号码" },
                { "xiaoming", "pw12", "pw12", "1380000000a", "", "手机号码存在非法字符" },
                { "xiaoming", "pw12", "pw12", "138000000", "", "非法手机号码" },
                { "xiaoming", "pw12", "pw12", "13800000000", "123", "推荐人代码错误" },
                { "xiaoming", "pw12", "pw12", "13800000000", "10001", "帐号注册成功" } };
        // Each row breaks one rule, and the last row breaks none, so the rows run in turn on one
        // screen.
        for (String[] c : cases)
        {
            for (int i = 0; i < fields.length; i++)
                fields[i].setText(c[i]);
            activity.binding.btnRegister.performClick();
            // Awaited because the final case waits for the service.
            awaitDialog(c[5]);
        }
        // Confirming the success switches the same screen to the profile form.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("完善资料", activity.binding.textTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.groupInfo.getVisibility());

        activity.binding.btnRegister.performClick();
        // An empty profile is refused before anything is sent.
        assertEquals("请至少填写一项信息用于找回密码", AppTestEnv.dialogText());
        activity.binding.editNickName.setText("小明");
        activity.binding.editQQ.setText("12345");
        activity.binding.btnRegister.performClick();
        awaitDialog("谢谢您的支持");
        // Logs in directly to read the stored profile; the limit -1 keeps trailing empty fields,
        // so the QQ number sits at index 14 and the nickname at 19.
        String[] member = env.call(h -> env.client.vipLogin("xiaoming", "pw12", 3, h)).split("\\|", -1);
        assertEquals("12345", member[14]);
        assertEquals("小明", member[19]);
        // registering does not log in
        assertEquals("", FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", ""));
    }

    @Test
    public void forgottenPasswordIsResetFromTheServicesQuestions() throws Exception
    {
        env.call(h -> env.client.accountRegister("xiaoming", "pw12", "", "13800000000", "", "", "", "", h));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.editAccount.setText("nobody");
        login.binding.btnGetPass.performClick();
        awaitDialog("帐号不存在");
        // Looking up by phone number finds the account and starts GetPassActivity for it.
        login.binding.editAccount.setText("13800000000");
        login.binding.btnGetPass.performClick();
        // The start follows the service reply, so the test waits until it is recorded; peek leaves
        // it in place for getNextStartedActivity below.
        AppTestEnv.await(() -> shadowOf(login).peekNextStartedActivity() != null);

        // Built from that intent, so this screen receives what the login screen passed, including
        // the account name shown below.
        GetPassActivity activity = Robolectric.buildActivity(GetPassActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("xiaoming", activity.binding.editInfo0.getText().toString());
        assertEquals("请输入注册手机号", activity.binding.editInfo1.getHint().toString());
        // This account uses only one check field, so the third one stays hidden.
        assertEquals(View.INVISIBLE, activity.binding.editInfo2.getVisibility());
        activity.binding.btnSubmit.performClick();
        // The message puts 请填写 in front of the field's hint.
        assertEquals("请填写请输入注册手机号", AppTestEnv.dialogText());
        activity.binding.editInfo1.setText("13900000000");
        activity.binding.editPassword.setText("newpw");
        activity.binding.editPassword2.setText("newpw");
        activity.binding.btnSubmit.performClick();
        // A phone number that does not match is refused by the service.
        awaitDialog("验证信息不正确");
        activity.binding.editInfo1.setText("13800000000");
        activity.binding.btnSubmit.performClick();
        awaitDialog("重设密码成功");

        login.binding.editAccount.setText("xiaoming");
        login.binding.editPassword.setText("newpw");
        login.binding.btnLogin.performClick();
        awaitDialog("会员登录成功");
        assertTrue(FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", "").startsWith("xiaoming|newpw|"));
    }

    /** The member centre's rows as shown, a line each. */
    static String rows(VipActivity activity)
    {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < activity.listAdapter.getCount(); i++)
            all.append(AppTestEnv.text(activity.listAdapter.getView(i, null, null)).replace("\n", "")).append("\n");
        return all.toString();
    }

    /**
     * Returns a new view of the first row whose text contains text, or null; the tests click its
     * itemButton.
     */
    static View row(VipActivity activity, String text)
    {
        for (int i = 0; i < activity.listAdapter.getCount(); i++)
            if (AppTestEnv.text(activity.listAdapter.getView(i, null, null)).contains(text))
                return activity.listAdapter.getView(i, null, null);
        return null;
    }

    @Test
    public void memberCentreListsTheAccountAndManagesItsDevices() throws Exception
    {
        env.loginMember("小明", "pw12");
        // Level 1 up to 2027 shows in the rows as 黄金会员, valid to 2027-12-31.
        env.stub.setLevel("小明", 1, 2027);
        // The vipScanReady reply is '|'-separated; its second field is the order id that markPaid
        // settles.
        String movie = env.call(h -> env.client.vipScanReady("m01", 30, 20, "小明", 1, "alipay", "movie", h)).split("\\|")[1];
        env.stub.markPaid(movie);
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity activity = controller.get();
        AppTestEnv.await(() -> rows(activity).contains("已购买电影：1 部"));
        assertTrue(rows(activity).startsWith("会员帐号：小明\n会员等级：黄金会员\n等级有效期：2027-12-31\n"));
        assertTrue(rows(activity).contains("积分：0\n已绑定设备：1部(最多可绑定1部设备)\n[当前设备]Phone:dev01"));
        // With 0 points, unbinding only shows a toast.
        row(activity, "Phone:dev01").findViewById(R.id.itemButton).performClick();
        assertEquals("解绑设备需要扣除20积分,您的积分不足无法解绑。", AppTestEnv.toastText());

        // Paying for enbook brings two products and 20 points, as the rows then show.
        String books = env.call(h -> env.client.vipScanReady("enbook", 3, 30, "小明", 1, "alipay", "", h)).split("\\|")[1];
        env.stub.markPaid(books);
        // Resuming reloads the account into the rows.
        controller.pause().resume();
        AppTestEnv.await(() -> rows(activity).contains("积分：20\n"));
        assertTrue(rows(activity).contains("已购买产品：2 个\n英语课本-1年级上册\n英语课本-1年级下册\n已购买电影：1 部\nm01(有效期至："));
        // With enough points, the button opens the password form.
        row(activity, "Phone:dev01").findViewById(R.id.itemButton).performClick();
        activity.binding.editPassword.setText("pw13");
        activity.binding.btnOK.performClick();
        assertEquals("密码错误", AppTestEnv.toastText());
        row(activity, "Phone:dev01").findViewById(R.id.itemButton).performClick();
        activity.binding.editPassword.setText("pw12");
        activity.binding.btnOK.performClick();
        // The unbind reply is asynchronous, so the test waits for its toast.
        AppTestEnv.await(() -> AppTestEnv.toastText().equals("解绑成功"));
        assertEquals("", env.localDb.account.deviceList);
        // The unbind used up the 20 points.
        assertTrue(rows(activity).contains("积分：0\n已绑定设备：0部"));

        // With no device bound, resuming asks whether to bind this one.
        controller.pause().resume();
        awaitDialog("帐号未绑定当前设备，是否要绑定当前设备？");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        AppTestEnv.await(() -> AppTestEnv.toastText().equals("绑定成功"));
        assertEquals("Phone:dev01", env.localDb.account.deviceList);
        assertTrue(FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", "").contains("|Phone:dev01|"));

        // Changing the profile also asks for the password first.
        activity.binding.btnModify.performClick();
        activity.binding.editPassword.setText("pw13");
        activity.binding.btnOK.performClick();
        assertEquals("密码错误", AppTestEnv.toastText());
        activity.binding.btnModify.performClick();
        activity.binding.editPassword.setText("pw12");
        activity.binding.btnOK.performClick();
        assertEquals(VipModifyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a recommender (nickname with "recommend") gets the operate buttons and the share code
        env.call(h -> env.client.accountModify("小明", "pw12", "recommend小明", "13800000000", "", "", "", "", "", h));
        controller.pause().resume();
        // Resuming reloads the account; the test waits until localDb marks it as a recommender.
        AppTestEnv.await(() -> env.localDb.isRecommend());
        activity.finish();
        // The recommender layout is checked on a freshly built screen.
        VipActivity recommender = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals(View.INVISIBLE, recommender.binding.btnModify.getVisibility());
        // The operate button tagged 1 opens the password-change screen.
        recommender.binding.operateLayout.findViewWithTag(1).performClick();
        assertEquals(VipModPassActivity.class.getName(), shadowOf(recommender).getNextStartedActivity().getComponent().getClassName());
        recommender.binding.btnShare.performClick();
        assertEquals("http://127.0.0.1:3001/app.html", shadowOf(recommender).getNextStartedActivity().getDataString());

        // Logging out asks for confirmation, then clears the account line in vip.ini.
        recommender.binding.btnLogout.performClick();
        assertEquals("确定要退出当前帐号吗？", AppTestEnv.dialogText());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(recommender.isFinishing());
        assertEquals("", FileCls.readIni(env.dir + "vip.ini", "Vip", "accountInfo", ""));
    }

    @Test
    public void taobaoOrderUnlocksOnlyOncePaid() throws Exception
    {
        MainActivity main = env.fullMode().get();
        main.btnCategory1.performClick();                         // 绘本
        // The category button has just opened the book list, which gives the order-number button.
        BookListActivity list = AppTestEnv.list(main);
        list.binding.btnTaobao.performClick();
        AboutActivity activity = AppTestEnv.next(list, AboutActivity.class);
        assertEquals("绘本", activity.binding.textBook.getText().toString());
        // An invalid number only brings a dialog, and the field keeps just its digits.
        activity.binding.editSN.setText("12-34");
        activity.binding.btnRegister.performClick();
        assertEquals("输入有误", AppTestEnv.dialogText());
        assertEquals("1234", activity.binding.editSN.getText().toString());

        // not paid: the service says wait, and after a second wait the manual form shows
        activity.binding.editSN.setText("TB-2024-0001");
        activity.binding.btnRegister.performClick();
        // After the first wait, idling 30 seconds of looper time fires the delayed retry without
        // any real waiting.
        AppTestEnv.await(() -> activity.retryCount == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppTestEnv.await(() -> activity.binding.confirmLayout.getVisibility() == View.VISIBLE);
        activity.binding.btnOK.performClick();
        // The manual form needs an amount before it is sent.
        assertEquals("请输入付款金额", AppTestEnv.dialogText());
        activity.binding.editCost.setText("30");
        activity.binding.editPayTime.setText("2026-12-16");
        activity.binding.editNickName.setText("小明妈妈");
        activity.binding.btnOK.performClick();
        awaitDialog("未查到付款记录");
        // Without a payment record, nothing is unlocked.
        assertEquals("", env.keyData.getRightStr());

        // The stub records the order under the number without its dashes.
        env.stub.markPaid("TB20240001");
        activity.binding.btnRegister.performClick();
        awaitDialog("解锁成功");
        // The unlock is kept as keyData's right string.
        assertEquals("picbook,4095", env.keyData.getRightStr());
        main.btnCategory1.performClick();
        // The category's list now shows this book in cell 1.
        assertEquals("小熊的梦\n", BookListJobsTest.cell(AppTestEnv.list(main), 1));

        // 000000 releases the binding, clearing both the right string and the saved SN.
        activity.binding.editSN.setText("000000");
        activity.binding.btnRegister.performClick();
        awaitDialog("解除绑定成功");
        assertEquals("", env.keyData.getRightStr());
        assertEquals("", env.localDb.getValue("SN", ""));

        // a trial used on a device with nothing unlocked: the order number is refused
        env.client.freePlay("mv01", null);
        AppTestEnv.await(() -> env.localDb.getUsedTrialCount() > 0);
        activity.binding.editSN.setText("TB20240002");
        activity.binding.btnRegister.performClick();
        // Refused at once, with an offer to open the account screen.
        assertEquals("绑定设备才能解锁。", AppTestEnv.dialogText());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a new SuggestActivity for the text and submits it, returning the screen so the caller
     * can check whether it closed.
     */
    static SuggestActivity suggest(String text)
    {
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        activity.editSuggest.setText(text);
        activity.btnSubmit.performClick();
        return activity;
    }

    @Test
    public void suggestionIsSentAndMaintenanceWordsAreNot() throws Exception
    {
        // Blank text keeps the screen open.
        SuggestActivity empty = suggest(" ");
        assertFalse(empty.isFinishing());

        // "set" with a word other than hwp8 stores nothing and closes the screen
        assertTrue(suggest("set abc").isFinishing());
        assertEquals("", env.localDb.getValue("termctrl", ""));

        // "000000" drops this device's unlock and asks the service to release it
        env.keyData.setRightStr("enbook,4095");
        // Gives this device an unlock together with its saved order number.
        env.localDb.setValue("SN", "TB20240001");
        suggest("000000");
        awaitDialog("解除绑定成功");
        assertEquals("", env.keyData.getRightStr());
        assertEquals("", env.localDb.getValue("SN", ""));

        SuggestActivity activity = suggest("请增加更多绘本");
        assertEquals("留言成功", activity.textHint.getText().toString());
        assertTrue(activity.isFinishing());
        // The suggestion reaches the stub's usage log asynchronously, as a tab-separated entry
        // with two empty trailing fields.
        AppTestEnv.await(() -> !env.stub.usage().isEmpty());
        assertEquals("[Suggest\t请增加更多绘本\t\t]", env.stub.usage().toString());
    }
}
