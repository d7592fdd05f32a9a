package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.HttpUpdate;
import com.elnelor.common.StrCls;
import com.elnelor.common.anAudio;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityReadBinding;
import com.elnelor.struct.FLOAT_POINT;
import com.elnelor.struct.HOT_INFO;
import com.elnelor.struct.LESSON_INFO;

import java.util.ArrayList;
import java.util.List;

/**
 * The page reader. The opener has opened the book and set the page; a hot area of the page plays
 * its range of the page's recording and shows its text. In a trial (lessonIndex >= 0) only the
 * pages of that lesson are shown. The page pictures and recordings that the book's _pay.ini names
 * are downloaded from the book root before the page shows.
 */
public class ReadActivity extends fsActivity
{
    static final int MSG_TICK = 1;

    ActivityReadBinding binding;
    LocalDatabase database;
    anAudio audio;
    List<HOT_INFO> hots = new ArrayList<HOT_INFO>();
    int firstPage = Integer.MIN_VALUE;     // the trial lesson's pages: firstPage <= page < endPage
    int endPage = Integer.MAX_VALUE;
    HttpUpdate updater;

    // The ticks let the player stop at the end of a hot area's range.
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_TICK)
                audio.update();
            else if ((msg.what == HttpUpdate.MSG_DOWNLOAD_COMPLETE && updater.downloadEnded())
                    || msg.what == HttpUpdate.MSG_UPDATE_FINISHED)
            {
                hideProgress();
                showPage();
            }
        }
    };

    View.OnClickListener hotListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            HOT_INFO hot = (HOT_INFO)v.getTag();
            binding.textHot.setText(hot.hotName);
            FLOAT_POINT range = database.getWaveTrack(hot.waveFile, hot.hotIndex);
            if (range == null)
                return;
            audio.startPos = (int)(range.x * 1000);
            audio.endPos = (int)(range.y * 1000);
            audio.playFile(LocalDatabase.dataDir, database.getSoundName(database.getBookId() + "_" + hot.waveFile));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_read);
        database = GlobalCache.localDatabase;
        audio = new anAudio(this, handler);
        startTimer(100, true, handler, MSG_TICK);

        binding.btnBack.setOnClickListener(backListener);
        binding.btnPrev.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                turnPage(database.getPrevPage(database.currentPage), "已经是第一页了");
            }
        });
        binding.btnNext.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                turnPage(database.getNextPage(database.currentPage), "已经是最后一页了");
            }
        });

        if (database.lessonIndex >= 0)
        {
            List<LESSON_INFO> lessons = new ArrayList<LESSON_INFO>();
            database.loadLessons(lessons, false);
            firstPage = lessons.get(database.lessonIndex).startPage;
            if (database.lessonIndex + 1 < lessons.size())
                endPage = lessons.get(database.lessonIndex + 1).startPage;
            // the page last read may lie outside the trial lesson
            if (database.currentPage < firstPage || database.currentPage >= endPage)
                database.setPage(firstPage);
        }
        updater = new HttpUpdate(database.audioBaseUrl, LocalDatabase.dataDir, database.getBookId() + "_pay.ini", false, handler);
        showProgress("请等待...", 60);
        updater.checkUpdate(0);
    }

    @Override
    protected void onDestroy()
    {
        audio.stop();
        super.onDestroy();
    }

    void turnPage(int page, String noMore)
    {
        if (StrCls.isEmpty(database.getPageImageName(page)))
            showToast(noMore);
        else if (page < firstPage || page >= endPage)
            showMessage("试读结束，购买后可以阅读全部课文。");
        else
        {
            database.setPage(page);
            showPage();
        }
    }

    void showPage()
    {
        audio.stop();
        int page = database.currentPage;
        binding.textTitle.setText(database.getPageDisplayName(page));
        binding.textHot.setText("");
        binding.imgPage.setImageBitmap(anUtils.loadBitmap(LocalDatabase.dataDir + database.getPageImageName(page)));
        database.loadHotList(page, hots);
        // the hot areas are placed once the page has its size
        binding.hotLayout.post(new Runnable()
        {
            public void run()
            {
                placeHots();
            }
        });
    }

    // Hot areas are given in pixels of the page picture (ImgWidth x ImgHeight of the book's UI info).
    void placeHots()
    {
        float sx = (float)binding.hotLayout.getWidth() / database.uiInfo.imgWidth;
        float sy = (float)binding.hotLayout.getHeight() / database.uiInfo.imgHeight;
        binding.hotLayout.removeAllViews();
        for (int i = 0; i < hots.size(); i++)
        {
            HOT_INFO hot = hots.get(i);
            View v = new View(this);
            v.setTag(hot);
            v.setOnClickListener(hotListener);
            layoutView(v, (int)(hot.x * sx), (int)(hot.y * sy), (int)(hot.width * sx), (int)(hot.height * sy), binding.hotLayout);
        }
    }
}
