package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnelor.common.FileCls;
import com.elnelor.struct.QUEST_INFO;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Word practice and tests of the sample English book, and the sample movie's page, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WordMovieJobsTest
{
    AppTestEnv env;

    @Before
    public void setUp() throws Exception
    {
        env = AppTestEnv.start();
    }

    @After
    public void tearDown() throws Exception
    {
        env.stop();
    }

    static void ok(int button)
    {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String row(ListView list, int i)
    {
        return AppTestEnv.text(list.getAdapter().getView(i, null, list));
    }

    ActivityController<WordActivity> wordScreen;

    // The English sample book's first lesson opened from the home screen's 英语课本, once the book's recordings are
    // downloaded: its 单词 (a word book offers no 课文).
    WordActivity openWords() throws Exception
    {
        MainActivity main = env.fullMode().get();
        BookListActivity list = BookListJobsTest.list(main, main.btnCategory0);
        BookListJobsTest.click(list, 0);
        BookActivity book = AppTestEnv.next(list, BookActivity.class);
        AppTestEnv.await(() -> new File(env.dir + "enbook_word_u1.mp3").isFile() && new File(env.dir + "enbook_word_u2.mp3").isFile());
        book.lessonList.performItemClick(null, 0, 0);
        assertEquals("[单词, 练习]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        wordScreen = AppTestEnv.nextController(book, WordActivity.class);
        return wordScreen.get();
    }

    // The threads running a word screen's player ticker.
    static Set<Thread> tickers()
    {
        Set<Thread> found = new HashSet<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement e : t.getValue())
                if (e.getClassName().equals(WordActivity.class.getName() + "$PlaybackTicker"))
                    found.add(t.getKey());
        return found;
    }

    // Lets time pass (the ticker thread ends each word's range) until the condition holds.
    static void play(BooleanSupplier until) throws InterruptedException
    {
        for (int i = 0; i < 100 && !until.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(until.getAsBoolean());
    }

    @Test
    public void wordPracticePlaysTheLessonsWordsAndKeepsTheMarkedOnes() throws Exception
    {
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String sound = env.dir + "enbook_word_u1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Set<Thread> others = tickers();
        WordActivity word = openWords();
        ListView list = word.findViewById(R.id.wordList);
        assertEquals("英语一年级上册  Unit 1", word.textBook.getText().toString());
        assertEquals(2, list.getCount());
        assertEquals("apple\n/ˈæpl/\n苹果\n", row(list, 0));

        // play through: each word's range of the lesson recording in turn, then it stops
        word.btnPlay.performClick();
        assertEquals(0, word.audioPlayer.startPos);
        assertEquals(200, word.audioPlayer.endPos);
        play(() -> word.audioPlayer.startPos == 400);
        assertEquals(600, word.audioPlayer.endPos);
        play(() -> !word.isPlaying);
        assertEquals(2, word.currentIndex);

        // a tapped word plays its range again (the ticker thread, held off meanwhile, could end it at once
        // while the player still reports the position before its seek)
        synchronized (word.audioPlayer)
        {
            list.performItemClick(null, 0, 0);
            assertEquals(0, word.audioPlayer.startPos);
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            assertEquals(DataSource.toDataSource(sound), players.get(0).getDataSource());
        }

        word.btnMode.performClick();
        assertEquals("英", word.btnMode.getText().toString());
        assertEquals("apple\n/ˈæpl/\n\n", row(list, 0));
        word.btnMode.performClick();
        assertEquals("\n\n苹果\n", row(list, 0));
        word.btnMode.performClick();

        // the tapped word marked is the mark library's one word, until the lesson is shown again
        word.btnMark.performClick();
        word.btnMarkLib.performClick();
        assertEquals("英语一年级上册  重点库", word.textBook.getText().toString());
        assertEquals(1, list.getCount());
        assertEquals("apple\n/ˈæpl/\n苹果\n", row(list, 0));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgMark).getVisibility());
        word.btnMarkLib.performClick();
        assertEquals(2, list.getCount());

        // a word with no recording is passed over: play through ends after apple
        word.words.get(1).waveFile = "";
        word.btnPlay.performClick();
        play(() -> !word.isPlaying);
        assertEquals(2, word.currentIndex);

        // the screen closed while playing: its player and ticker thread stop
        Set<Thread> mine = tickers();
        mine.removeAll(others);
        assertEquals(1, mine.size());
        word.btnPlay.performClick();
        word.audioPlayer.endPos = 60000;     // a long range: still playing when the screen closes
        wordScreen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        for (Thread t : mine)
            t.join(2000);
        assertFalse(mine.iterator().next().isAlive());
    }

    // A review build with key sentences opens on them; switching to the words and back stops what plays.
    @Test
    public void switchingBetweenKeySentencesAndWordsStopsPlayback() throws Exception
    {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(env.dir + "enbook_word_u1.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        WordActivity word = openWords();
        env.localDb.setValue("UnlimitVerion", "");                   // the review build
        FileCls.deleteFile(env.dir + "MannualOpen.ini");
        FileCls.writeIni(env.dir + "main_book.txt", "AppInfo", "TextPRM", "1");
        WordActivity keys = Robolectric.buildActivity(WordActivity.class, word.getIntent()).setup().get();
        assertEquals("重点句", keys.textGroup.getText().toString());
        keys.btnMark.performClick();
        assertEquals("单词", keys.textGroup.getText().toString());
        keys.btnPlay.performClick();
        assertTrue(keys.isPlaying);
        keys.btnMark.performClick();
        assertEquals("重点句", keys.textGroup.getText().toString());
        assertFalse(keys.isPlaying);
    }

    @Test
    public void everyTestTypeAsksTheLessonAndItsErrorsFillTheErrorLibraryUntilCleared() throws Exception
    {
        WordActivity word = openWords();
        word.btnTest.performClick();
        TestReadyActivity ready = AppTestEnv.next(word, TestReadyActivity.class);
        assertEquals("单元练习", ready.binding.textTitle.getText().toString());
        assertEquals("英语一年级上册 Unit 1", ready.binding.textBook.getText().toString());
        String[] asks = { "听发音，写出正确的单词", "选择“apple”对应的中文", "选择“苹果”对应的英文单词", "请写出“苹果”对应的英文单词" };
        for (int type = 1; type <= 4; type++)
        {
            Button start = ready.binding.backLayout.findViewWithTag("" + type);
            start.performClick();
            TestActivity test = AppTestEnv.next(ready, TestActivity.class);
            assertEquals(start.getText().toString(), test.binding.textTitle.getText().toString());
            assertEquals("1/2", test.binding.textCount.getText().toString());
            assertEquals(asks[type - 1], test.binding.textQuest.getText().toString());
            answer(test, false);
            assertEquals("回答错误", test.binding.textResult.getText().toString());
            test.binding.btnNext.performClick();
            answer(test, true);
            assertEquals("回答正确", test.binding.textResult.getText().toString());
        }

        // apple was answered wrong in each type: the error library shows it, then the clear row
        word.btnErrLib.performClick();
        ListView list = word.findViewById(R.id.wordList);
        assertEquals("英语一年级上册  错题库", word.textBook.getText().toString());
        assertEquals(2, list.getCount());
        assertTrue(row(list, 0).startsWith("apple\n"));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgError).getVisibility());
        assertEquals("\n\n清空错题库\n", row(list, 1));
        list.performItemClick(null, 1, 1);
        assertEquals("确定要清空错误库吗？", AppTestEnv.dialogText());
        ok(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getCount());
        word.btnErrLib.performClick();
        word.btnErrLib.performClick();
        assertEquals(1, list.getCount());
    }

    // A choice is tapped; a written answer is typed into the dialog the option button opens.
    void answer(TestActivity test, boolean right)
    {
        QUEST_INFO q = test.questions.get(test.current);
        if (q.optionCount == 0)
        {
            test.options[0].performClick();
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(right ? q.answer : "x");
            ok(DialogInterface.BUTTON_POSITIVE);
            return;
        }
        for (Button b : test.options)
            if (b.getText().toString().equals(q.answer) == right)
            {
                b.performClick();
                return;
            }
    }

    @Test
    public void moviePageAsksLoginOffersTheServicesTrialAndPlaysTheBoughtMovie() throws Exception
    {
        // as MainActivity opens the movie category and BookListActivity the movie it downloaded
        AppTestEnv.copyContent(env.dir, "mv01/mv01_book.txt", "mv01/mv01_book.jpg");
        FileCls.writeIni(env.dir + "mainconfig.txt", "MovieSet", "TaobaoUrl", "http://127.0.0.1/shop");
        env.localDb.bookKind = "movie";
        env.localDb.setBookId("mv01");
        env.localDb.setBookCategory("小熊的故事,动画");
        env.localDb.audioBaseUrl = env.localDb.getBookRoot(env.localDb.getBookType("mv01"));
        MovieBookActivity page = Robolectric.buildActivity(MovieBookActivity.class).setup().get();
        assertTrue(AppTestEnv.text(page.binding.backLayout).startsWith(
                "返回\n小熊的故事\nLittle Bear\n1分钟\n中英字幕\n3岁以上\n2020-01-01\n免费试看\n一只小熊的成长故事。\n扫码购买\n"));
        assertEquals(View.VISIBLE, page.binding.btnTaobao.getVisibility());

        page.binding.btnTaobao.performClick();
        assertTrue(AppTestEnv.dialogText().startsWith("电影购买不支持退款。从淘宝店铺购买后"));
        ok(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1/shop", shadowOf(page).getNextStartedActivity().getDataString());

        page.binding.btnPlay.performClick();
        assertEquals("请先登录会员", AppTestEnv.dialogText());
        ok(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // a member not holding the movie: the service allows a trial, its part is fetched and played
        env.loginMember("小明", "pw12");
        page.binding.btnPlay.performClick();
        assertEquals("当前电影需要付款观看，免费可以试看5分钟", AppTestEnv.dialogText());
        ok(DialogInterface.BUTTON_NEGATIVE);    // 免费试看
        AppTestEnv.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(env.dir + "mv01_00.mp4", shadowOf(page).getNextStartedActivity().getStringExtra("Param2"));
        AppTestEnv.await(() -> env.localDb.getValue("FreePlayList", "").equals("mv01"));

        // once the device tried as many movies as the service allows, another movie is refused
        for (String other : new String[] { "mv02", "mv03", "mv04", "mv05" })
            env.client.freePlay(other, null);
        AppTestEnv.await(() -> env.localDb.getUsedTrialCount() == 5);
        env.localDb.setBookId("mv06");
        MovieBookActivity refused = Robolectric.buildActivity(MovieBookActivity.class).setup().get();
        refused.binding.btnPlay.performClick();
        assertEquals("当前电影需要付款才能观看", AppTestEnv.dialogText());
        ok(DialogInterface.BUTTON_POSITIVE);
        assertEquals("mv06", shadowOf(refused).getNextStartedActivity().getStringExtra("movieId"));

        // bought (as MoviePayActivity stores a paid order's reply): its part is fetched and played
        String order = env.call(h -> env.client.vipScanReady("mv01", 30, 5, "小明", 1, "alipay", "movie", h)).split("\\|")[1];
        env.stub.markPaid(order);
        env.localDb.setAccountKey(env.call(h -> env.client.vipPayComplete(order, "小明", 0, 0, h)).split("\\|")[2]);
        env.localDb.setBookId("mv01");
        MovieBookActivity bought = Robolectric.buildActivity(MovieBookActivity.class).setup().get();
        assertTrue(bought.binding.textLimitDate.getText().toString().startsWith("观看有效期至：20"));
        assertEquals(View.INVISIBLE, bought.binding.bottomBar.getVisibility());
        bought.binding.btnPlay.performClick();
        AppTestEnv.await(() -> shadowOf(bought).peekNextStartedActivity() != null);
        MovieActivity movie = AppTestEnv.next(bought, MovieActivity.class);
        assertEquals(env.dir + "mv01_01.mp4", shadowOf(movie.binding.videoView).getVideoPath());

        // subtitle modes: the masks over the hidden subtitles turn black; the mode is kept
        String modes = "";
        for (int i = 0; i < 4; i++)
        {
            movie.binding.btnSubtitle.performClick();
            modes += movie.binding.btnSubtitle.getText() + ":" + masked(movie.chMaskView) + masked(movie.enMaskView)
                    + env.localDb.subtitleMode + " ";
        }
        assertEquals("英:101 中:012 无:113 中英:000 ", modes);

        // reopened, the video starts in the mode kept; a movie with no English mask plays too
        FileCls.writeIni(env.dir + "mv01_book.txt", "MovieAndroid", "EnSubTitle", "");
        env.localDb.subtitleMode = 2;
        MovieActivity kept = AppTestEnv.open(MovieActivity.class, "小熊的故事", env.dir + "mv01_01.mp4");
        shadowOf(kept.binding.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals("中:0", kept.binding.btnSubtitle.getText() + ":" + masked(kept.chMaskView));
    }

    static int masked(TextView mask)
    {
        return ((ColorDrawable) mask.getBackground()).getColor() == Color.BLACK ? 1 : 0;
    }
}
