package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.data.LocalDatabase;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookListJobsTest
{
    AppTestEnv env;

    @Before
    public void start() throws Exception
    {
        env = AppTestEnv.start();
    }

    @After
    public void stop() throws Exception
    {
        env.stop();
    }

    // MainActivity sends Login at start; the reply's UnlimitVerion lifts review mode, and the next
    // start builds the data layer afresh.
    void restartUnlocked() throws Exception
    {
        env.call(h -> env.client.login(h));
        env.stop();
        start();
        assertFalse(env.localDb.isRestricted());
    }

    // The test's own purchase: a QR order for these books of the group, paid, then the Login that
    // brings the rights to the device.
    void buy(String group, int books) throws Exception
    {
        env.stub.markPaid(env.call(h -> env.client.scanReady2(group, books, 15, 0, "", "", h)).split("\\|")[1]);
        env.call(h -> env.client.login(h));
    }

    // The state MainActivity.openCategory sets for a category button, then the list once loaded.
    BookListActivity open(String id, String name) throws Exception
    {
        LocalDatabase db = env.localDb;
        db.audioBaseUrl = db.getBookRoot(id);
        db.setBookId(id);
        db.bookCategory = name;
        db.setCoverUrl("");
        db.bookKind = StrCls.contains(id, "movie") ? "movie" : "";
        db.bookFolder = "/" + id + ".ini";
        db.sortOrder = id.equals("mybook") ? FileCls.readFileInt(env.dir + "mybook.ini") : db.getIntFromFile("root.ini", "/" + id + ".ini");
        return show();
    }

    static BookListActivity show() throws Exception
    {
        BookListActivity list = Robolectric.buildActivity(BookListActivity.class).setup().get();
        AppTestEnv.await(() -> list.binding.bookList.getAdapter() != null);
        return list;
    }

    // A cell's visible texts, and 锁 when its lock shows.
    static String cell(BookListActivity list, int i)
    {
        View v = (View)list.binding.bookList.getAdapter().getItem(i);
        return AppTestEnv.text(v) + (v.findViewById(R.id.imgLock).getVisibility() == View.VISIBLE ? "锁" : "");
    }

    // Taps a book; the screen it opens once its files are downloaded.
    static String tap(BookListActivity list, int i) throws Exception
    {
        list.binding.bookList.performItemClick(null, i, i);
        AppTestEnv.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theDownloadedListShowsItsBooksLocksAndPurchaseBar() throws Exception
    {
        restartUnlocked();
        BookListActivity list = open("picbook", "绘本");
        assertTrue(new File(env.dir + "picbook.ini").isFile());
        assertEquals("绘本", list.binding.textTitle.getText().toString());
        assertEquals(2, list.binding.bookList.getCount());
        assertEquals("小熊的一天\n", cell(list, 0));         // within the category's free count
        assertEquals("小熊的梦\n锁", cell(list, 1));
        assertEquals("扫码购买\n淘宝购买\n", AppTestEnv.text(list.binding.bottomBar));

        buy("picbook", 2);                                   // picbook1b is book 1 of the group
        assertEquals("小熊的梦\n", cell(open("picbook", "绘本"), 1));
        assertEquals(View.GONE, open("listen", "听读").binding.bottomBar.getVisibility());   // no price
    }

    @Test
    public void aKeywordFiltersTheListAndIsSentToTheService() throws Exception
    {
        restartUnlocked();
        BookListActivity list = open("movie", "电影");
        assertEquals(MovieBookActivity.class.getName(), tap(list, 0));    // back from a movie, the list is still this list
        list.binding.btnFind.performClick();
        assertEquals("", list.binding.textTitle.getText().toString());
        list.binding.editKeyword.setText("小熊");
        list.binding.editKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("小熊的故事\n动画\n锁", cell(list, 0));
        list.binding.editKeyword.setText("恐龙");
        list.binding.editKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, list.binding.bookList.getCount());
        AppTestEnv.await(() -> env.stub.usage().containsAll(Arrays.asList("SearchBook\t小熊\t1\tmovie", "SearchBook\t恐龙\t0\tmovie")));
    }

    @Test
    public void aProvinceRowListsItsEnglishBooksAndTheFirstRowAllAgain() throws Exception
    {
        restartUnlocked();
        AppTestEnv.copyContent(env.dir, "root.ini", "provincebook.txt");    // as MainActivity's root update leaves them
        BookListActivity list = open("enbook", "英语课本");
        assertEquals(2, list.binding.bookList.getCount());
        assertEquals(BookActivity.class.getName(), tap(list, 0));      // back from a book, the list is still this list
        list.binding.btnFind.performClick();
        AppTestEnv.await(() -> AppTestEnv.text(list.binding.fastFindList).equals("全国课本\n广东\n北京\n"));

        list.binding.fastFindList.getChildAt(2).performClick();
        AppTestEnv.await(() -> list.binding.bookList.getCount() == 1);
        assertEquals("英语一年级下册\n", cell(list, 0));
        assertEquals("北京英语", list.binding.textTitle.getText().toString());
        assertEquals(View.INVISIBLE, list.binding.bottomBar.getVisibility());
        assertNull(shadowOf(list).getNextStartedActivity());

        list.binding.fastFindList.getChildAt(0).performClick();
        AppTestEnv.await(() -> list.binding.bookList.getCount() == 2);
        assertEquals(View.VISIBLE, list.binding.bottomBar.getVisibility());
    }

    @Test
    public void pictureAndListeningBooksOpenByKindOrSayWhyNot() throws Exception
    {
        restartUnlocked();
        BookListActivity pictures = open("picbook", "绘本");
        pictures.binding.bookList.performItemClick(null, 1, 1);
        assertEquals("该绘本需要付费购买才能使用。", AppTestEnv.toastText());
        assertNull(shadowOf(pictures).getNextStartedActivity());
        assertEquals(ReadActivity.class.getName(), tap(pictures, 0));
        assertTrue(new File(env.dir + "picbook1a_page.txt").isFile());

        BookListActivity listen = open("listen", "听读");
        assertEquals(TrackActivity.class.getName(), tap(listen, 0));
        listen.binding.bookList.performItemClick(null, 2, 2);
        assertEquals("当前版本不支持此功能", AppTestEnv.toastText());
        assertNull(shadowOf(listen).getNextStartedActivity());
        assertEquals(BookListActivity.class.getName(), tap(listen, 3));
        assertEquals("小熊的故事\n", cell(show(), 0));     // the group's own list
    }

    @Test
    public void examMovieMallAndEnglishBooksOpenTheirScreens() throws Exception
    {
        BookListActivity exams = open("ma", "小学数学");      // review mode: the shipped list
        assertEquals(View.GONE, exams.binding.bottomBar.getVisibility());
        assertEquals(ExamBookActivity.class.getName(), tap(exams, 0));

        restartUnlocked();
        assertEquals(MovieBookActivity.class.getName(), tap(open("movie", "电影"), 0));
        assertEquals(BookActivity.class.getName(), tap(open("enbook", "英语课本"), 0));
        LocalDatabase db = env.localDb;
        db.audioBaseUrl = db.getBookRoot("mall");           // as MainActivity.openMall
        db.setBookId("mall");
        db.bookCategory = db.getConfigValue("Mall", "MallName", "");
        db.bookFolder = "/mall/mall.ini";
        db.sortOrder = db.getIntFromFile("root.ini", "/mall.ini");
        db.bookKind = "mall";
        assertEquals(MallProductActivity.class.getName(), tap(show(), 0));
    }

    @Test
    public void checkedBooksAreDeletedFromMyBooks() throws Exception
    {
        restartUnlocked();
        open("enbook", "英语课本");
        buy("enbook", 3);                                    // files enbook1a and 1b under my books
        BookListActivity mine = open("mybook", "我的书架");
        assertEquals(2, mine.binding.bookList.getCount());
        assertEquals(BookActivity.class.getName(), tap(mine, 0));
        assertTrue(new File(env.dir + "enbook1a_pay.ini").isFile());

        mine.binding.btnDel.performClick();
        mine.binding.bookList.performItemClick(null, 0, 0);
        assertEquals("删除(1)", mine.binding.btnDelAll.getText().toString());
        mine.binding.btnDelAll.performClick();
        assertEquals("确认要删除选中的课本吗？", AppTestEnv.dialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mine.binding.bookList.getCount());
        assertEquals("英语一年级下册\n英语课本\n", cell(mine, 0));
        assertFalse(new File(env.dir + "enbook1a_pay.ini").isFile());
    }

    @Test
    public void theBalanceButtonOpensTheBalancePage() throws Exception
    {
        restartUnlocked();
        env.loginMember("小明", "pw12");
        env.localDb.account.balance = "20";                         // as PayView leaves it after a balance purchase
        BookListActivity books = open("enbook", "英语课本");
        assertEquals("余额购买", books.binding.btnBalance.getText().toString());
        books.binding.btnBalance.performClick();
        assertEquals(BalancePayActivity.class.getName(), shadowOf(books).getNextStartedActivity().getComponent().getClassName());

        tap(open("movie", "电影"), 0);
        MovieBookActivity movie = Robolectric.buildActivity(MovieBookActivity.class).setup().get();
        movie.binding.btnBalance.performClick();
        assertEquals(BalancePayActivity.class.getName(), shadowOf(movie).getNextStartedActivity().getComponent().getClassName());
    }
}
