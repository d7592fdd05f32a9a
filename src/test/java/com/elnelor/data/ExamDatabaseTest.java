/*
 * Checks how ExamDatabase links marked questions to papers in one user's folder. init sets the
 * folder, openUser picks the user, addFavorite under "mark" records a question, and loadQuestions
 * fills a list, flagging the marked entries. The test calls them in that order.
 */
package com.elnelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnelor.struct.EXAM_QUEST_INFO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExamDatabaseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Marked questions are kept with addFavorite("mark", ...); the mark paper lists them.
    @Test
    public void markPaperListsTheMarkedQuestions() {
        ExamDatabase exam = new ExamDatabase();
        exam.init(tmp.getRoot() + "/");
        exam.openUser("u1");
        // Fields are separated by "#", and the second field is the question text that
        // loadQuestions returns.
        exam.addFavorite("mark", "5#1+1=?#1#B#1#2");
        List<EXAM_QUEST_INFO> questions = new ArrayList<EXAM_QUEST_INFO>();
        assertEquals(1, exam.loadQuestions("mark", questions));
        assertEquals("1+1=?", questions.get(0).question);
        assertTrue(questions.get(0).marked);

        // an ordinary paper flags the questions the user marked
        exam.savePaper(new String[] { "", "ma1a", "第1套", "p1", "", "5#1+1=?#1#B#1#2", "5#2+2=?#1#C#3#4" }, 7);
        questions.clear();
        assertEquals(2, exam.loadQuestions("p1", questions));
        assertTrue(questions.get(0).marked);
        assertFalse(questions.get(1).marked);
    }
}
