/*
 * Shows one list view that holds either the exam book's papers or the questions of one paper, and
 * openPaper tells which. onCreate draws the stored papers and asks the server (260) when there are
 * none. Opening an unlocked paper draws its stored questions, or asks for them (261) when the
 * paper has no file yet. The handler saves each successful reply through ExamDatabase and then
 * redraws the list from storage.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.data.ExamDatabase;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityExamTestBinding;
import com.elnelor.struct.EXAM_PAPER;
import com.elnelor.struct.EXAM_QUEST_INFO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The papers of an exam book, and the questions of the paper opened. The paper list is fetched
 * from the server when none is stored, and so is a paper the first time it is opened; the papers
 * past the free ones stay locked as ExamDatabase decides (finished = locked).
 */
public class ExamBookActivity extends fsActivity
{
    ActivityExamTestBinding binding;
    LocalDatabase database;
    ExamDatabase examDb;
    String bookId;
    List<EXAM_PAPER> papers = new ArrayList<EXAM_PAPER>();
    List<EXAM_QUEST_INFO> questions = new ArrayList<EXAM_QUEST_INFO>();
    EXAM_PAPER openPaper;           // the paper shown or being fetched; null on the paper list

    // Replies are "success|…" or "fail|<text>": 260 success|<sum>|<name#key#total>|…,
    // 261 success|<bookId>|<title>|<paperId>|<header>|<question>|…
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A reply ends the wait whether it succeeded or not.
            hideProgress();
            String[] fields = StrCls.split((String)msg.obj, "|");
            // fields.length > 2 needs at least one paper after the sum; a fail reply or an empty
            // list leaves the screen unchanged.
            if (msg.what == 260 && fields[0].equals("success") && fields.length > 2)
            {
                database.setValue("Sum" + bookId, fields[1]);
                // Everything after "success" is passed on, the sum first:
                // "success|3|A#k1#10|B#k2#20" stores Sum=3 and hands writePaperDown the three
                // entries "3", "A#k1#10" and "B#k2#20".
                String[] lines = Arrays.copyOfRange(fields, 1, fields.length);
                examDb.writePaperDown(bookId, lines, lines.length);
                showPapers();
            }
            else if (msg.what == 261 && openPaper != null)
            {
                // A 261 reply counts only while a paper is open or being fetched; after the back
                // button returns to the list, openPaper is null and the reply is dropped.
                if (fields[0].equals("success"))
                {
                    examDb.savePaper(fields, fields.length);
                    showQuestions();
                }
                else
                {
                    // Clearing openPaper puts list clicks and the back button back in paper-list
                    // mode.
                    openPaper = null;
                    showMessage(fields.length > 1 ? fields[1] : "试卷下载失败");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_exam_test);
        database = GlobalCache.localDatabase;
        examDb = GlobalCache.examDatabase;
        bookId = database.getBookId();

        binding.btnBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // From the paper list the back button leaves the activity; from a paper it returns
                // to the list.
                if (openPaper == null)
                    finish();
                else
                    showPapers();
            }
        });
        binding.examList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A row is a paper or a question depending on openPaper; tapping a question row
                // shows its answer.
                if (openPaper == null)
                    openPaper(papers.get(position));
                else
                    showMessage("答案：" + questions.get(position).answer);
            }
        });
        // Nothing is stored yet, so the paper list is fetched and the handler redraws when it
        // arrives.
        if (showPapers() == 0)
        {
            GlobalCache.syncClient.paperList(bookId, handler);
            showProgress("请等待...", 30);
        }
    }

    int showPapers()
    {
        openPaper = null;
        binding.textTitle.setText(StrCls.split(database.getBookCategory(), ",")[0]);
        papers.clear();
        examDb.loadPapers(bookId, papers);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < papers.size(); i++)
            names.add(papers.get(i).paperTitle + (papers.get(i).finished ? "（未解锁）" : ""));
        binding.examList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        return papers.size();
    }

    void openPaper(EXAM_PAPER paper)
    {
        // Locked papers (finished set) are refused before anything is fetched.
        if (paper.finished)
        {
            showMessage("该试卷需要购买后才能使用。");
            return;
        }
        // Set before the request so the handler accepts the 261 reply; an existing
        // exampaper_<key>.ini skips the request.
        openPaper = paper;
        if (FileCls.exists(LocalDatabase.dataDir + "exampaper_" + paper.paperKey + ".ini"))
            showQuestions();
        else
        {
            GlobalCache.syncClient.examPaper(bookId, paper.paperKey, papers.indexOf(paper), handler);
            showProgress("请等待...", 30);
        }
    }

    void showQuestions()
    {
        binding.textTitle.setText(openPaper.paperTitle);
        questions.clear();
        examDb.loadQuestions(openPaper.paperKey, questions);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < questions.size(); i++)
        {
            EXAM_QUEST_INFO q = questions.get(i);
            StringBuilder text = new StringBuilder((i + 1) + ". " + q.question);
            // Options are lettered from A by index, so optionCount 3 gives A, B and C under the
            // numbered question; rows keep question order, which the row click relies on.
            for (int k = 0; k < q.optionCount; k++)
                text.append("\n").append((char)('A' + k)).append(". ").append(q.options.get(k));
            lines.add(text.toString());
        }
        binding.examList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }
}
