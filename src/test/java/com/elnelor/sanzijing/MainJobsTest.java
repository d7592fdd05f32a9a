/*
 * Drives MainActivity through Robolectric as the launcher would start it, and checks each
 * home-screen job in turn: the review build on the first start and the full screen after it, the
 * privacy page, forced and optional updates, category and book buttons, the free lesson, the side
 * buttons and the double-back exit. Each test gets a fresh AppTestEnv from prepare and releases it
 * in stop. The stub's replies (announce, notice, forceUpdate) are set before a launch, and the
 * assertions then read that launch's screen. opened and clickOk read what the last action left
 * behind: the next started intent and the newest alert dialog. NoExit lets a test see the
 * System.exit status without ending the JVM.
 */
package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.elnelor.common.FileCls;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen's jobs, each from MainActivity started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest
{
    /**
     * Announcement reply in '#'-separated fields; the tests expect the third field as the button's
     * text and the fourth as the page the button opens.
     */
    static final String ANNOUNCE = "FF336699#FFFFFF00#新书上架#http://127.0.0.1/news.html";
    /**
     * Notice reply; the tests expect the fifth comma field as the notice text, and the copy
     * action's '#' parts as the clipboard text and the message shown after copying.
     */
    static final String COPY_NOTICE = "0,0,0,0,加群领资料,copy#12345#群号已复制";

    /**
     * Built fresh for each test; it holds the stub service, the local data store and the app
     * directory that the assertions read.
     */
    AppTestEnv env;

    @Before
    public void prepare() throws Exception
    {
        env = AppTestEnv.prepare();
    }

    @After
    public void stop() throws Exception
    {
        env.stop();
    }

    /** The screen the activity opened last, or the address it asked to view. */
    static String opened(Activity activity)
    {
        // Runs queued main-looper work first, so a start posted by a click is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so each call sees only starts made after the
        // previous call; an empty result means nothing was started, which the tests use to assert
        // that no screen opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its short class name, such as .BookListActivity; an implicit
        // view intent gives its address.
        return intent == null ? "" : intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : intent.getDataString();
    }

    static void clickOk()
    {
        // Presses the positive button of whichever dialog was shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Turns System.exit into a SecurityException and keeps its status, so the JVM lives on. */
    static class NoExit extends SecurityManager
    {
        /**
         * Null until exit is called; after that, the code that was passed to System.exit.
         */
        Integer status;

        /**
         * Allows every other permission check, so installing this manager does not block the code
         * under test.
         */
        @Override
        public void checkPermission(Permission perm)
        {
        }

        @Override
        public void checkExit(int status)
        {
            // Records the status before throwing, so the test can still assert it after the exit
            // call unwinds.
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void firstStartIsTheReviewBuildAndTheNextTheFullHomeScreen() throws Exception
    {
        // Set before the launch so the home screen of the second launch shows these replies.
        env.stub.announce = ANNOUNCE;
        env.stub.notice = COPY_NOTICE;
        ActivityController<MainActivity> first = env.launch();
        MainActivity review = first.get();
        assertTrue(review.reviewMode);
        // The review books laid out last on the screen: each its image button (no text), then its name.
        assertTrue(AppTestEnv.text(review.backLayout).endsWith("\n三字经\n\n数学一年级上册\n"));
        assertEquals(View.INVISIBLE, review.categoryLayout.getVisibility());
        assertEquals(View.INVISIBLE, review.btnSuggest.getVisibility());
        // The update finishes in the background; await polls until its dialog appears.
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("应用更新完成"));
        assertEquals("187", env.localDb.getValue("UnlimitVerion", ""));
        assertEquals("ulove", FileCls.readIni(env.dir + "MannualOpen.ini", "MannualOpen", "MannualOpen", ""));
        // After a pause and resume, the review screen must still keep the book layout hidden.
        first.pause().resume();
        assertEquals(View.INVISIBLE, review.bookLayout.getVisibility());

        // A second launch on the same env is no longer the first start, so the full home screen
        // appears.
        MainActivity main = env.launch().get();
        assertFalse(main.reviewMode);
        assertNull(main.startupError);
        assertNotNull(main.imgTitle.getDrawable());
        assertTrue(main.textVer.getText().toString().startsWith("版本 V"));
        assertEquals("三字经 数学一年级上册", main.textBook1.getText() + " " + main.textBook2.getText());
        // The sixth category has no button of its own, so its name is read from categoryList.
        assertEquals("英语课本 绘本 听读 小学数学 电影 我的书架", main.btnCategory0.getText() + " " + main.btnCategory1.getText()
                + " " + main.btnCategory2.getText() + " " + main.btnCategory3.getText() + " "
                + main.btnCategory4.getText() + " " + main.categoryList.get(5).bookName);
        assertEquals("会员登录", main.btnVip.getText().toString());
        assertEquals(View.VISIBLE, main.btnMall.getVisibility());
        assertEquals(View.VISIBLE, main.btnSuggest.getVisibility());
        assertEquals("新书上架", main.btnAnnounce.getText().toString());
        assertEquals("加群领资料", main.textNotice.getText().toString());
        assertEquals(View.VISIBLE, main.noticeLayout.getVisibility());
    }

    @Test
    public void privacyShowsUntilAcceptedAndDeclineExits() throws Exception
    {
        // The shipped main_book.txt names the page; the first start opens it.
        PrivacyActivity privacy = AppTestEnv.next(env.launch().get(), PrivacyActivity.class);
        // The privacy button opens the page address from main_book.txt as a view intent.
        privacy.btnGo.performClick();
        assertEquals("http://127.0.0.1:3001/privacy.html", opened(privacy));
        NoExit noExit = new NoExit();
        // Installed only around the decline click and removed in finally, so a failed step cannot
        // leave exit blocked for later tests.
        System.setSecurityManager(noExit);
        try
        {
            // Declining ends in System.exit with status 0, which NoExit records.
            privacy.btnNo.performClick();
        }
        finally
        {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), noExit.status);
        privacy.btnYes.performClick();
        assertTrue(privacy.isFinishing());
        // Accepting stores Privacy=1 in user.ini; the next launch then starts no screen, shown by
        // the empty string.
        assertEquals(1, FileCls.readIni(env.dir + "user.ini", "System", "Privacy", 0));
        assertEquals("", opened(env.launch().get()));
    }

    @Test
    public void updateFromTheLoginReplyIsForcedOrOffered() throws Exception
    {
        // Comma fields; the tests expect a leading 1 to make the dialog uncancelable, followed by
        // the download address and the message.
        env.stub.forceUpdate = "1,http://127.0.0.1/app.apk,请更新到新版本";
        MainActivity main = env.fullMode().get();
        assertEquals("请更新到新版本", AppTestEnv.dialogText());
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        clickOk();
        assertEquals("http://127.0.0.1/app.apk", opened(main));

        // The next start's Login brings an optional update; the start after shows it.
        env.stub.forceUpdate = "0,http://127.0.0.1/app2.apk,有新版本可用";
        // This launch only fetches the reply and saves it as ForceUpdateInfo; awaiting that value
        // makes sure the next launch reads it.
        env.launch();
        AppTestEnv.await(() -> env.localDb.getValue("ForceUpdateInfo", "").startsWith("0,"));
        main = env.launch().get();
        assertEquals("有新版本可用", AppTestEnv.dialogText());
        // An optional update gets a titled dialog, unlike the forced one.
        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickOk();
        assertEquals("http://127.0.0.1/app2.apk", opened(main));
    }

    @Test
    public void categoryOpensItsListAndAProtectedOneAsksTheMemberPassword() throws Exception
    {
        // Naming picbook under CategoryNeedPass makes the second category button require a
        // logged-in member and that member's password.
        FileCls.writeIni(env.dir + "mainconfig.txt", "System", "CategoryNeedPass", "picbook");
        MainActivity main = env.fullMode().get();
        main.btnCategory0.performClick();
        assertEquals(".BookListActivity", opened(main));
        // Opening a category leaves the book id, category name and index path on localDb for the
        // list screen.
        assertEquals("enbook 英语课本 /enbook.ini", env.localDb.getBookId() + " " + env.localDb.bookCategory + " "
                + env.localDb.indexPath);
        main.btnCategory4.performClick();
        assertEquals(".BookListActivity", opened(main));
        assertEquals("movie", env.localDb.bookKind);

        main.btnCategory1.performClick();
        // With no member logged in, the protected category only shows this message.
        assertEquals("会员才能进入", AppTestEnv.dialogText());
        env.loginMember("小明", "pw12");
        main.btnCategory1.performClick();
        assertEquals("请输入会员密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        main.passwordInput.setText("pw1");
        clickOk();
        assertEquals("您输入的会员密码有误", AppTestEnv.dialogText());
        // A wrong password starts nothing.
        assertEquals("", opened(main));
        main.btnCategory1.performClick();
        // The padded entry still opens the list, so spaces around the password do not count.
        main.passwordInput.setText(" pw12 ");
        clickOk();
        assertEquals(".BookListActivity", opened(main));
        assertEquals("picbook", env.localDb.getBookId());
    }

    @Test
    public void homeBookOpensTheScreenOfItsKindAndTheSlotsFollowTheFavourites() throws Exception
    {
        ActivityController<MainActivity> controller = env.fullMode();
        MainActivity main = controller.get();
        main.btnBook1.performClick();
        assertEquals(".BookActivity", opened(main));
        assertEquals("szj1a /szj/szj1a.ini", env.localDb.getBookId() + " " + env.localDb.indexPath);
        // Opening the book creates its szj1a_pay.ini in the app directory.
        assertTrue(new File(env.dir + "szj1a_pay.ini").isFile());
        main.btnBook2.performClick();
        // The second home book is of another kind and opens the exam screen.
        assertEquals(".ExamBookActivity", opened(main));

        // A shelf line in '|'-separated fields; the tests rely on the image path, name, book id
        // and index path that it carries.
        FileCls.appendLine(env.dir + "mybook.ini",
                "/picbook/picbook1a_book.jpg|196|小熊的一天|picbook1a|/picbook/picbook1a.ini|1|0|||||||");
        env.localDb.addFavorite("picbook1a");
        AppTestEnv.copyContent(env.dir, "picbook/picbook1a_book.txt");     // as opening it from its list left it
        // Resuming rebuilds the slots from the favourites: the single favourite fills slot one and
        // the second slot is hidden.
        controller.pause().resume();
        assertEquals("小熊的一天", main.textBook1.getText().toString());
        assertEquals(View.GONE, main.bookLayout2.getVisibility());
        main.btnBook1.performClick();
        // This book is of the reading kind, so the slot now opens ReadActivity.
        assertEquals(".ReadActivity", opened(main));
        assertEquals("picbook1a", env.localDb.getBookId());
    }

    @Test
    public void theFreeLessonOfAnUnboughtHomeBookReadsToItsEndAndTheNextOffersThePurchase() throws Exception
    {
        MainActivity main = env.fullMode().get();
        main.btnBook1.performClick();                           // 三字经, not bought: AppInfo LocalFree is lesson 0
        BookActivity book = AppTestEnv.next(main, BookActivity.class);
        // Lessons after the free one are labelled as locked in the list.
        assertEquals("三字经（二）（未解锁）", book.lessonList.getAdapter().getItem(1).toString());
        book.lessonList.performItemClick(null, 1, 1);
        assertEquals("该课需要购买后才能使用，现在购买吗？", AppTestEnv.dialogText());
        clickOk();
        assertEquals(".ScanPayActivity", opened(book));

        // the free lesson offers its text only (the book has no words); the reader stops at the lesson's end
        book.lessonList.performItemClick(null, 0, 0);
        assertEquals("[课文]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ReadActivity read = AppTestEnv.next(book, ReadActivity.class);
        // Waits for a drawable backed by a bitmap, so the next click acts on a loaded page.
        AppTestEnv.await(() -> read.binding.imgPage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) read.binding.imgPage.getDrawable()).getBitmap() != null);    // its picture downloaded
        read.binding.btnNext.performClick();
        assertEquals("试读结束，购买后可以阅读全部课文。", AppTestEnv.dialogText());
        // currentPage stays at 1 when the end-of-trial dialog appears.
        assertEquals(1, env.localDb.currentPage);
    }

    @Test
    public void mallMemberSuggestWebPageAnnouncementAndNoticeButtons() throws Exception
    {
        env.stub.announce = ANNOUNCE;
        env.stub.notice = COPY_NOTICE;
        MainActivity main = env.fullMode().get();
        // With no MallUrl set, the mall button opens the mall as a book list.
        main.btnMall.performClick();
        assertEquals(".BookListActivity", opened(main));
        assertEquals("mall 商城", env.localDb.bookKind + " " + env.localDb.bookCategory);
        // Once MallUrl is set, the same button opens that address instead.
        FileCls.writeIni(env.dir + "mainconfig.txt", "Mall", "MallUrl", "http://127.0.0.1/mall.html");
        main.btnMall.performClick();
        assertEquals("http://127.0.0.1/mall.html", opened(main));

        main.btnVip.performClick();
        // The member button starts LoginActivity for a result, so the test has to feed that result
        // back by hand.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        env.loginMember("小明", "pw12");
        // RESULT_OK after a login renames the button to the member centre.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("会员中心", main.btnVip.getText().toString());
        main.btnVip.performClick();
        assertEquals(".VipActivity", opened(main));

        main.btnSuggest.performClick();
        assertEquals(".SuggestActivity", opened(main));
        main.btnHand.performClick();
        assertEquals("http://127.0.0.1:3001/app.html", opened(main));
        main.btnAnnounce.performClick();
        assertEquals("http://127.0.0.1/news.html", opened(main));
        // The copy action puts 12345 on the clipboard and shows its message.
        main.btnNotice.performClick();
        assertEquals("群号已复制", AppTestEnv.dialogText());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        main.btnCloseNotice.performClick();
        assertEquals(View.GONE, main.noticeLayout.getVisibility());

        // An open action in the notice makes the button open the address instead of copying.
        env.stub.notice = "0,0,0,0,新版上线,open#http://127.0.0.1/new.html";
        MainActivity next = env.launch().get();
        // The notice reaches this new launch asynchronously, so the test waits for its text.
        AppTestEnv.await(() -> next.textNotice.getText().toString().equals("新版上线"));
        next.btnNotice.performClick();
        assertEquals("http://127.0.0.1/new.html", opened(next));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception
    {
        MainActivity main = env.fullMode().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try
        {
            // The first back press is consumed and only shows a toast.
            assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals("再按一次退出程序", AppTestEnv.toastText());
            // Sleeping past two seconds makes the next press count as a new first press.
            Thread.sleep(2100);
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // That press did not exit.
            assertNull(noExit.status);
            // A third press within two seconds of the second calls System.exit, which comes out as
            // NoExit's exception.
            assertThrows(SecurityException.class, () -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        }
        finally
        {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(main.isFinishing());
    }
}
