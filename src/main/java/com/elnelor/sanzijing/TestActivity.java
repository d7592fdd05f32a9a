/*
 * Runs a word test one question at a time, keeping the questions list and the answers array in
 * step through the index current. onCreate sets the headings, wires the buttons, loads the
 * questions and shows the first one. Prev and Next change current, and showQuestion redraws the
 * screen from that question and its stored answer. A choice button answers with its own label,
 * while a written question opens a text dialog; both paths reach answer, which takes one answer
 * per question and saves wrong ones. Marks are saved as they toggle, and showScore totals the
 * answers array.
 */
package com.elnelor.sanzijing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.common.anAudio;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityTestBinding;
import com.elnelor.struct.FLOAT_POINT;
import com.elnelor.struct.QUEST_INFO;

import java.util.ArrayList;
import java.util.List;

/**
 * The word test of the question type chosen on TestReadyActivity (defaultQuestionType). A wrong
 * answer adds the question's type to the word's error bits, which the review tests read back.
 * Choice questions have four options; the written types (optionCount 0) take typed text.
 */
public class TestActivity extends fsActivity
{
    static final int MSG_TICK = 1;

    ActivityTestBinding binding;
    LocalDatabase database;
    anAudio audio;
    List<QUEST_INFO> questions = new ArrayList<QUEST_INFO>();
    String[] answers;               // the answer given to each question, null while unanswered
    int current;
    Button[] options;

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each tick of the timer started in onCreate calls audio.update while a word range
            // plays.
            if (msg.what == MSG_TICK)
                audio.update();
        }
    };

    View.OnClickListener optionListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // For a written question only button 0 is visible and it opens the input dialog;
            // otherwise the tapped button's label is taken as the answer.
            if (questions.get(current).optionCount == 0)
                askAnswer();
            else
                answer(((Button)v).getText().toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_test);
        database = GlobalCache.localDatabase;
        audio = new anAudio(this, handler);
        startTimer(100, true, handler, MSG_TICK);

        // The test type names are split on "|", and the one at index defaultQuestionType becomes
        // the title.
        binding.textTitle.setText(StrCls.split(database.uiInfo.testTypeNames, "|", 10)[database.defaultQuestionType]);
        String book = StrCls.split(database.uiInfo.bookLabels, ",", 3)[0];
        // In all-words mode the current lesson's name follows the first book label.
        if (database.questionMode == LocalDatabase.allWordsMode)
            book = book + " " + database.getCurrentLessonName();
        binding.textBook.setText(book);
        binding.btnBack.setOnClickListener(backListener);
        // Button i shows option i of the question, so this order must match the order of the
        // options list.
        options = new Button[] { binding.btnSelAnswer0, binding.btnSelAnswer1, binding.btnSelAnswer2, binding.btnSelAnswer3 };
        for (int i = 0; i < options.length; i++)
            options[i].setOnClickListener(optionListener);
        binding.btnAudio.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                playAudio();
            }
        });
        binding.btnPrev.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                moveTo(current - 1);
            }
        });
        binding.btnNext.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                moveTo(current + 1);
            }
        });
        binding.btnShowAnswer.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                binding.textResult.setText("正确答案：" + questions.get(current).answer);
            }
        });
        binding.btnMark.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                QUEST_INFO q = questions.get(current);
                // The mark is toggled in memory, saved as 0 or 1 and then shown on the icon.
                q.marked = !q.marked;
                database.saveWordTest(q.word, q.relatedId, "mark", StrCls.boolToInt(q.marked));
                setIconState(binding.imgMark, q.marked);
            }
        });
        binding.btnCard.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showScore();
            }
        });

        // With no questions the screen shows a message that leads back, and answers stays unset.
        if (database.loadQuestions(questions, 20) == 0)
        {
            showMessage("没有可以测试的题目", backListener);
            return;
        }
        // answers is sized only after loading, with one slot per question.
        answers = new String[questions.size()];
        showQuestion();
    }

    @Override
    protected void onDestroy()
    {
        audio.stop();
        super.onDestroy();
    }

    void showQuestion()
    {
        QUEST_INFO q = questions.get(current);
        // Shows the position one-based, e.g. "3/20" when current is 2 and there are twenty
        // questions.
        binding.textCount.setText(String.format("%d/%d", current + 1, questions.size()));
        binding.textQuest.setText(q.question);
        for (int i = 0; i < options.length; i++)
        {
            options[i].setText(i < q.optionCount ? q.options.get(i) : "输入答案");
            // Math.max keeps at least one button visible: with optionCount 0 only button 0 shows,
            // labelled for typed input, and with 2 options buttons 0 and 1 show. INVISIBLE keeps
            // the space of the hidden buttons in the layout.
            options[i].setVisibility(i < Math.max(q.optionCount, 1) ? View.VISIBLE : View.INVISIBLE);
        }
        setIconState(binding.imgMark, q.marked);
        setIconState(binding.imgError, q.errorBits != 0);
        // The verdict is recomputed from the stored answer, so going back to an answered question
        // shows it again.
        if (answers[current] == null)
            binding.textResult.setText("");
        else
            binding.textResult.setText(isRight(current) ? "回答正确" : "回答错误");
    }

    void moveTo(int index)
    {
        // Moves past either end are ignored, so Prev on the first question does nothing.
        if (index < 0 || index >= questions.size())
            return;
        current = index;
        showQuestion();
    }

    boolean isRight(int index)
    {
        return StrCls.isSame(answers[index], questions.get(index).answer);
    }

    // One answer per question; a wrong one is kept in the word's error bits.
    void answer(String text)
    {
        // A question that already has an answer keeps its first one, and later taps are ignored.
        if (answers[current] != null)
            return;
        answers[current] = text;
        QUEST_INFO q = questions.get(current);
        if (!isRight(current))
        {
            // Only a wrong answer touches errorBits, setting the bit for this question's type; a
            // right answer never clears it.
            q.errorBits = StrCls.setBit(q.errorBits, q.questionType, 1);
            database.saveWordTest(q.word, q.relatedId, "error", q.errorBits);
        }
        showQuestion();
    }

    void askAnswer()
    {
        final EditText edit = new EditText(this);
        // Cancelling leaves the question unanswered; OK passes the trimmed text to answer, even
        // when it is empty.
        new AlertDialog.Builder(this).setTitle(questions.get(current).question).setView(edit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        answer(edit.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    void showScore()
    {
        int done = 0;
        int right = 0;
        // Unanswered questions count toward the total but not toward done or right.
        for (int i = 0; i < answers.length; i++)
        {
            if (answers[i] != null)
                done++;
            if (answers[i] != null && isRight(i))
                right++;
        }
        // The score is an integer percentage of all questions, e.g. 2 right out of 3 gives 200 / 3
        // = 66.
        showMessage(String.format("共%d题，已答%d题，答对%d题，得分%d", answers.length, done, right, right * 100 / answers.length));
    }

    // The word's sound: its range (track playPos) of the group's word recording.
    void playAudio()
    {
        QUEST_INFO q = questions.get(current);
        // Nothing plays when no range is found for this word.
        FLOAT_POINT range = database.getWordWavePoint(q.waveFile, "", q.playPos);
        if (range == null)
            return;
        // The range ends are multiplied by 1000 and truncated, e.g. 1.25 becomes 1250.
        audio.startPos = (int)(range.x * 1000);
        audio.endPos = (int)(range.y * 1000);
        // Word recordings are read from anUtils.audioDir, not from the book data folder.
        audio.playFile(anUtils.audioDir, database.getWordFileName(q.waveFile));
    }
}
