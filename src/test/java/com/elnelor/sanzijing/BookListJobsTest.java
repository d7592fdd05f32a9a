package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.data.LocalDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BookListJobsTest
{
    AppTestEnv env;

    @Before
    public void start() throws Exception
    {
        // Each test gets a fresh environment, and restartUnlocked replaces it again.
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
        // The second pipe-separated field of the scanReady2 reply is what markPaid is given.
        env.stub.markPaid(env.call(h -> env.client.scanReady2(group, books, 15, 0, "", "", h)).split("\\|")[1]);
        // Without this Login the paid books would stay locked on the device.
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
        // Any id containing "movie" is given the movie kind.
        db.bookKind = StrCls.contains(id, "movie") ? "movie" : "";
        db.indexPath = "/" + id + ".ini";
        // My books takes its update type as an int read from mybook.ini; every other id reads the
        // entry for its own "/id.ini" from root.ini.
        db.updateType = id.equals("mybook") ? FileCls.readFileInt(env.dir + "mybook.ini") : db.getIntFromFile("root.ini", "/" + id + ".ini");
        return show();
    }

    static BookListActivity show() throws Exception
    {
        BookListActivity list = Robolectric.buildActivity(BookListActivity.class).setup().get();
        // The adapter is only set once the list is loaded, so cells cannot be read before this.
        AppTestEnv.await(() -> list.binding.bookList.getAdapter() != null);
        return list;
    }

    // A cell's visible texts, and 锁 when its lock shows.
    static String cell(BookListActivity list, int i)
    {
        // The adapter's items are the row views themselves, hence the cast.
        View v = (View)list.binding.bookList.getAdapter().getItem(i);
        // AppTestEnv.text skips TextViews that are not visible, so hidden labels do not appear in
        // the result.
        return AppTestEnv.text(v) + (v.findViewById(R.id.imgLock).getVisibility() == View.VISIBLE ? "锁" : "");
    }

    // The list a button of the home screen opens, once loaded.
    static BookListActivity list(MainActivity main, View button) throws Exception
    {
        button.performClick();
        BookListActivity list = AppTestEnv.next(main, BookListActivity.class);
        AppTestEnv.await(() -> list.binding.bookList.getAdapter() != null);
        return list;
    }

    // Taps a book until it opens a screen (once its files are downloaded) or says in a toast why not.
    static void click(BookListActivity list, int i) throws Exception
    {
        // Clearing toasts first means a nonzero count can only come from this tap.
        ShadowToast.reset();
        list.binding.bookList.performItemClick(null, i, i);
        // A tap may first download the book's files, so it waits for either a started screen or a
        // toast.
        AppTestEnv.await(() -> shadowOf(list).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
    }

    // Taps a book; the screen it opens once its files are downloaded.
    static String tap(BookListActivity list, int i) throws Exception
    {
        click(list, i);
        // getNextStartedActivity takes the intent off the queue, so the next tap's check starts
        // empty.
        return shadowOf(list).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theDownloadedListShowsItsBooksLocksAndPurchaseBar() throws Exception
    {
        restartUnlocked();
        BookListActivity list = open("picbook", "绘本");
        // Opening the list downloads its index file into the data folder.
        assertTrue(new File(env.dir + "picbook.ini").isFile());
        assertEquals("绘本", list.binding.textTitle.getText().toString());
        assertEquals(2, list.binding.bookList.getCount());
        assertEquals("小熊的一天\n", cell(list, 0));         // within the category's free count
        assertEquals("小熊的梦\n锁", cell(list, 1));
        // With no member logged in, the bar has no balance option.
        assertEquals("扫码购买\n淘宝购买\n", AppTestEnv.text(list.binding.bottomBar));

        // Paying for two books of the group unlocks the book at index 1.
        buy("picbook", 2);                                   // picbook1b is book 1 of the group
        assertEquals("小熊的梦\n", cell(open("picbook", "绘本"), 1));
        // The listen list has no price, so its bar is GONE rather than just invisible.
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
        // The search runs from the keyboard's search action, not from a button.
        list.binding.editKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("小熊的故事\n动画\n锁", cell(list, 0));
        list.binding.editKeyword.setText("恐龙");
        list.binding.editKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, list.binding.bookList.getCount());
        // Each search is reported as tab-separated keyword, a number and the book kind; the 0 goes
        // with the search that emptied the list.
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
        // The rows of the quick-find list come from provincebook.txt, copied in above.
        AppTestEnv.await(() -> AppTestEnv.text(list.binding.fastFindList).equals("全国课本\n广东\n北京\n"));

        // Row 2 is the Beijing row, which narrows the list to one book.
        list.binding.fastFindList.getChildAt(2).performClick();
        AppTestEnv.await(() -> list.binding.bookList.getCount() == 1);
        assertEquals("英语一年级下册\n", cell(list, 0));
        assertEquals("北京英语", list.binding.textTitle.getText().toString());
        // Filtering by province hides the bar with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.binding.bottomBar.getVisibility());
        // Tapping a row filters in place and starts no screen.
        assertNull(shadowOf(list).getNextStartedActivity());

        // The first row lists all books again and brings the bar back.
        list.binding.fastFindList.getChildAt(0).performClick();
        AppTestEnv.await(() -> list.binding.bookList.getCount() == 2);
        assertEquals(View.VISIBLE, list.binding.bottomBar.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyListedBookShowsItsCoverAndOpensItsScreenOrSaysWhyNot() throws Exception
    {
        MainActivity main = env.fullMode().get();
        String opened = "";
        for (View button : new View[] { main.btnCategory0, main.btnCategory1, main.btnCategory2, main.btnCategory3,
                main.btnCategory4, main.btnMall })
        {
            BookListActivity list = list(main, button);
            for (int i = 0; i < list.binding.bookList.getCount(); i++)
            {
                View cell = (View) list.binding.bookList.getAdapter().getItem(i);
                // The cell's text is the failure message, so a missing cover names its book; a
                // cover that is not a BitmapDrawable fails at the cast.
                assertNotNull(AppTestEnv.text(cell), ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imgBook)).getDrawable()).getBitmap());
                click(list, i);
                Intent intent = shadowOf(list).getNextStartedActivity();
                if (intent == null)
                    opened += ShadowToast.getTextOfLatestToast() + " ";
                else
                {
                    // Building the started screen from its intent runs its setup, so a crash in
                    // any opened screen fails the test.
                    Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
                    opened += intent.getComponent().getShortClassName() + " ";
                }
            }
        }
        // One string holds every book of all six lists in order, so a change in count, order or
        // outcome anywhere shows up here.
        assertEquals(".BookActivity .BookActivity .ReadActivity 该绘本需要付费购买才能使用。 .TrackActivity .TrackActivity "
                + "当前版本不支持此功能 .BookListActivity .ExamBookActivity .MovieBookActivity .MallProductActivity ", opened);
    }

    @Test
    public void aBookWhoseFilesCannotBeHadIsNotOpened() throws Exception
    {
        MainActivity main = env.fullMode().get();
        BookListActivity list = list(main, main.btnCategory0);
        env.content.stop();                                 // the content server is out of reach
        click(list, 1);
        // The tap still starts BookActivity; it is that screen's setup that fails, shows the toast
        // and finishes.
        BookActivity book = AppTestEnv.next(list, BookActivity.class);
        assertEquals("openBookConfig failed", AppTestEnv.toastText());
        assertTrue(book.isFinishing());
    }

    @Test
    public void thePictureBooksPageShowsItsPictureAndAHotAreaPlaysItsRecording() throws Exception
    {
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every player created from here on is collected, so the last one in the list belongs to
        // the latest playback.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String sound = env.dir + "sound0a458fd9fdd38b95dab9f1bac40f0c78.mp3";     // picbook1a_p1.mp3 in the _pay.ini
        // Media info with a duration of 1000 and no preparation delay lets the player for that
        // file prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = env.fullMode().get();
        BookListActivity list = list(main, main.btnCategory1);
        click(list, 0);
        ReadActivity read = AppTestEnv.next(list, ReadActivity.class);
        // Hot areas are added only after the page's files are downloaded; this page has one.
        AppTestEnv.await(() -> read.binding.hotLayout.getChildCount() == 1);     // shown once its files are downloaded
        assertNotNull(((BitmapDrawable) read.binding.imgPage.getDrawable()).getBitmap());

        read.binding.hotLayout.getChildAt(0).performClick();
        assertEquals("小熊起床了。", read.binding.textHot.getText().toString());
        assertEquals(0, read.audio.startPos);
        // The tapped area plays only the stretch from 0 to 200 of the recording.
        assertEquals(200, read.audio.endPos);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(sound), player.getDataSource());

        read.binding.btnNext.performClick();
        assertEquals(2, env.localDb.currentPage);
        read.binding.btnNext.performClick();
        assertEquals("已经是最后一页了", AppTestEnv.toastText());
        // Next on the last page shows a toast and leaves the page at 2.
        assertEquals(2, env.localDb.currentPage);
        read.binding.btnPrev.performClick();
        assertEquals(1, env.localDb.currentPage);
    }

    @Test
    public void checkedBooksAreDeletedFromMyBooks() throws Exception
    {
        restartUnlocked();
        open("enbook", "英语课本");
        // Buying three books puts two files, enbook1a and 1b, under my books.
        buy("enbook", 3);                                    // files enbook1a and 1b under my books
        BookListActivity mine = open("mybook", "我的书架");
        assertEquals(2, mine.binding.bookList.getCount());
        assertEquals(BookActivity.class.getName(), tap(mine, 0));
        // Opening the first book leaves its _pay.ini in the data folder, which deleting must
        // remove.
        assertTrue(new File(env.dir + "enbook1a_pay.ini").isFile());

        mine.binding.btnDel.performClick();
        mine.binding.bookList.performItemClick(null, 0, 0);
        // The delete button counts the checked books.
        assertEquals("删除(1)", mine.binding.btnDelAll.getText().toString());
        mine.binding.btnDelAll.performClick();
        assertEquals("确认要删除选中的课本吗？", AppTestEnv.dialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion runs on the main looper after the dialog's button, so it has to be idled
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mine.binding.bookList.getCount());
        assertEquals("英语一年级下册\n英语课本\n", cell(mine, 0));
        assertFalse(new File(env.dir + "enbook1a_pay.ini").isFile());
    }

    @Test
    public void theMoviePagesBalanceButtonOpensTheBalancePage() throws Exception
    {
        restartUnlocked();
        env.loginMember("小明", "pw12");
        // The balance is set by hand here because no purchase is made in this test.
        env.localDb.account.balance = "20";                         // as PayView leaves it after a balance purchase
        tap(open("movie", "电影"), 0);
        // Built without an intent, the movie screen runs on the database state the tap above left.
        MovieBookActivity movie = Robolectric.buildActivity(MovieBookActivity.class).setup().get();
        movie.binding.btnBalance.performClick();
        assertEquals(BalancePayActivity.class.getName(), shadowOf(movie).getNextStartedActivity().getComponent().getClassName());
    }
}
