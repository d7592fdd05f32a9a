package com.elnelor.sanzijing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.LESSON_INFO;
import com.elnelor.struct.WORD_INFO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A text book's home: its lessons, and for a lesson its text (the reader), its words and its
 * test. A book not bought (nor free to the member's VIP level) opens only up to the free lesson
 * (AppInfo LocalFree); a later lesson offers the purchase. The recordings and pictures that the
 * book's _pay.ini names are downloaded from the book root as the book opens.
 */
public class BookActivity extends fsActivity
{
    LocalDatabase database;
    List<LESSON_INFO> lessons = new ArrayList<LESSON_INFO>();
    boolean bought;
    int freeLesson;
    ListView lessonList;
    HttpUpdate updater;

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if ((msg.what == HttpUpdate.MSG_DOWNLOAD_COMPLETE && updater.downloadEnded())
                    || msg.what == HttpUpdate.MSG_UPDATE_FINISHED)
                hideProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        database = GlobalCache.localDatabase;
        String bookId = database.getBookId();
        database.openBook(bookId);
        if (!FileCls.exists(LocalDatabase.dataDir + bookId + "_book.txt"))
        {
            showToast("openBookConfig failed");
            finish();
            return;
        }
        database.openWaveBook(bookId);
        database.openWordBook(bookId);
        database.loadUiInfo(anUtils.isTablet() ? "ipad" : (anUtils.isTallScreen() ? "iphone5" : "iphone4s"));
        database.loadLessons(lessons, false);
        bought = database.isBookBought(bookId) || database.canUseVipFree(bookId);
        freeLesson = database.getLocalFree();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button btnBack = new Button(this);
        btnBack.setText("返回");
        btnBack.setOnClickListener(backListener);
        layout.addView(btnBack);
        TextView textTitle = new TextView(this);
        textTitle.setText(StrCls.split(database.getBookCategory(), ",")[0]);
        layout.addView(textTitle);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < lessons.size(); i++)
            names.add(lessons.get(i).name + (isLocked(i) ? "（未解锁）" : ""));
        lessonList = new ListView(this);
        lessonList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lessonList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                openLesson(position);
            }
        });
        layout.addView(lessonList);
        setContentView(layout);
        updater = new HttpUpdate(database.audioBaseUrl, LocalDatabase.dataDir, bookId + "_pay.ini", false, handler);
        showProgress("请等待...", 60);
        updater.checkUpdate(0);
    }

    boolean isLocked(int index)
    {
        return !bought && index > freeLesson;
    }

    void openLesson(final int index)
    {
        if (isLocked(index))
        {
            // the book's bit (its tag in the list) is the selection on the pay screen
            final String bits = StrCls.intToStr(StrCls.setBit(0, database.totalCount, 1));
            showConfirm("提示", "该课需要购买后才能使用，现在购买吗？", new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    openActivity(ScanPayActivity.class, 0, "0", bits, "alipay");
                }
            }, null);
            return;
        }
        // only what the lesson has: its text when it has pages, its words and test when it has words
        final int first = StrCls.isEmpty(database.getPageImageName(lessons.get(index).startPage)) ? 1 : 0;
        int end = (database.loadWordsOfLesson(index, new ArrayList<WORD_INFO>()) > 0) ? 3 : 1;
        new AlertDialog.Builder(this).setTitle(lessons.get(index).name)
                .setItems(Arrays.copyOfRange(new String[] { "课文", "单词", "练习" }, first, end), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openPart(index, first + which);
                    }
                }).show();
    }

    void openPart(int index, int part)
    {
        LESSON_INFO lesson = lessons.get(index);
        database.lessonIndex = index;
        if (part == 0)
        {
            // as the other openers of the reader: a book not bought reads this lesson as a trial
            if (bought)
                database.lessonIndex = -1;
            database.trackSpeed = bought ? -1 : lesson.parts.size();
            database.setPage(lesson.startPage);
            openActivity(ReadActivity.class, 0);
        }
        else if (part == 1)
            openActivity(WordActivity.class, 0);
        else
        {
            database.questionMode = LocalDatabase.allWordsMode;
            openActivity(TestReadyActivity.class, 0);
        }
    }
}
