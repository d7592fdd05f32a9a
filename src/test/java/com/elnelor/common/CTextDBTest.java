/*
 * CTextDB gets a table created, filled, edited and flushed into an ini file that also holds an
 * ordinary section, and a fresh instance reads it back; FileDB reads pipe-separated rows under a
 * section header.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CTextDBTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tableCreatedEditedAppendedSavedAndReadBack()
    {
        String path = tmp.getRoot() + "/paper_his.ini";
        FileCls.writeLines(path, Arrays.asList("[UIInfo]", "ipad=1;2;3"));
        CTextDB db = new CTextDB();
        assertTrue(db.open(path));
        assertFalse(db.selectTable("ExamPaper"));
        db.createTable("ExamPaper", "bookId,grade,title,count", "");
        assertTrue(db.openTable("ExamPaper"));
        for (int i = 0; i < 3; i++)
        {
            // find returns false before each append, so every title is new when it is added.
            assertFalse(db.find("title", "t" + i));
            // The column is written as Title but created as title; reading it back under TITLE
            // shows that column names match whatever their case.
            db.setValue("Title", "t" + i);
            db.setValue("count", i);
            db.appendRecord();
        }
        assertTrue(db.locate("title", " t1 "));
        assertEquals(1, db.recordIndex);
        db.setValue("bookId", "b1");
        db.update();
        // Deleting record 0 (t0) moves t1 to index 0 and t2 to index 1, so moveTo(1) below edits
        // t2.
        db.moveTo(0);
        db.deleteRecord();
        db.autoSave = false;
        db.moveTo(1);
        db.setValue("count", 9);
        db.update();
        // flush is called so the edit made with autoSave off reaches the file before it is reread.
        db.flush();

        CTextDB back = new CTextDB();
        back.open(path);
        assertTrue(back.selectTable("exampaper"));
        StringBuilder rows = new StringBuilder();
        for (; !back.isEof(); back.moveNext())
            rows.append(back.getValue("bookId") + "," + back.getString("grade") + "," + back.getString("TITLE") + "," + back.getInt("count") + ";");
        assertEquals("b1,,t1,1;,,t2,9;", rows.toString());
        // Past the last record moveTo fails, isEof holds and getString gives an empty string.
        assertFalse(back.moveTo(2));
        assertTrue(back.isEof());
        assertEquals("", back.getString("title"));
        assertEquals("1;2;3", FileCls.readIni(path, "UIInfo", "ipad", ""));
    }

    @Test
    public void fileDbReadsTablesAndSkipsComments()
    {
        assertNull(new FileDB().getTable("Dir"));
        String path = tmp.getRoot() + "/main_book.txt";
        FileCls.writeLines(path, Arrays.asList("[AppInfo]", "BundId=x", "[Dir]", "// pages", "DirPage|StartPage|EndPage",
                "3|1|9", "", "12|10"));
        FileDB db = new FileDB();
        db.open(path);
        assertNull(db.getTable("Lesson"));
        FileTable table = db.getTable("dir");
        // The comment line under [Dir] is skipped, so the header row names the columns and the
        // first row is 3|1|9.
        table.moveFirst();
        assertEquals(3, table.getInt("DirPage"));
        assertTrue(table.find("startpage", "10"));
        assertEquals(12, table.getInt("DirPage"));
        // The short row 12|10 has no EndPage, which reads as 0.
        assertEquals(0, table.getInt("EndPage"));
        assertEquals("", table.getString("Lock"));
        assertFalse(table.find("DirPage", "4"));
        assertTrue(table.isEof());
        List<String> lines = new ArrayList<String>();
        assertEquals(8, FileCls.readLines(path, lines));
    }
}
