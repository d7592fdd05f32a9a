/*
 * FileCls ini and line helpers are run against a file with a byte order mark, CRLF endings and a
 * non key line, against missing folders, and against two threads writing at once.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileClsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void iniWritesChangeOneLineAndKeepTheRest() throws Exception
    {
        String path = tmp.getRoot() + "/user.ini";
        Files.write(new File(path).toPath(), "\uFEFF// 注释\r\n[Register]\r\nCmd = old\r\nrow|a|b\r\n\r\n[Other]\r\nx=1\r\n"
                .getBytes(StandardCharsets.UTF_8));
        // Section and key match whatever their case, and the spaces around = are dropped from the
        // value.
        assertEquals("old", FileCls.readIni(path, "register", "CMD", "def"));
        FileCls.writeIni(path, "Register", "Cmd", "登录|1");
        FileCls.writeIni(path, "Register", "Param", "");
        FileCls.writeIni(path, "", "rightStr", "k");
        List<String> lines = new ArrayList<String>();
        FileCls.readLines(path, lines);
        // Cmd keeps its text up to = and gets the new value; Param goes after the section's last
        // line, before its blank one; an empty section name adds [] at the end; the mark is gone
        // from the first line.
        assertEquals(Arrays.asList("// 注释", "[Register]", "Cmd =登录|1", "row|a|b", "Param=", "", "[Other]", "x=1",
                "[]", "rightStr=k"), lines);
        // An existing empty value wins over the default.
        assertEquals("", FileCls.readIni(path, "Register", "Param", "def"));
        assertEquals("def", FileCls.readIni(path, "Other", "Param", "def"));
        assertEquals(7, FileCls.readIni(path, "Other", "missing", 7));
        assertEquals("1", FileCls.readValue(path, "x"));
    }

    @Test
    public void missingFilesReadAsEmptyAndLineHelpers()
    {
        String path = tmp.getRoot() + "/sub/dir/track.ini";
        List<String> lines = new ArrayList<String>(Arrays.asList("stale"));
        assertEquals(0, FileCls.readLines(path, lines));
        assertEquals(0, lines.size());
        assertEquals("def", FileCls.readIni(path, "A", "b", "def"));
        assertEquals(0, FileCls.readFileInt(path));
        assertFalse(FileCls.deleteFile(path));

        // The sub/dir folders do not exist before this write; the three lines read back below show
        // they get made.
        FileCls.writeText(path, "12 items");
        FileCls.appendLine(path, "next");
        FileCls.appendLine(path, "last");
        assertEquals(3, FileCls.readLines(path, lines));
        assertEquals(Arrays.asList("12 items", "next", "last"), lines);
        assertEquals(12, FileCls.readFileInt(path));
        // Only the first 2 entries are written, the null one as an empty line; readLines refills
        // lines before subList cuts it to the returned count.
        FileCls.writeLines(path, new String[] { "a", null, "c" }, 2);
        assertEquals(Arrays.asList("a", ""), lines.subList(0, FileCls.readLines(path, lines)));
        assertEquals("b.ini|/g/|mp4", FileCls.getFileName("/g/b.ini") + "|" + FileCls.toPath("/g/b.ini") + "|" + FileCls.getExt("x.MP4"));
    }

    @Test
    public void concurrentIniWritesLoseNothing() throws Exception
    {
        final String path = tmp.getRoot() + "/user.ini";
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++)
        {
            final String section = "S" + t;
            threads[t] = new Thread(new Runnable()
            {
                public void run()
                {
                    for (int i = 0; i < 100; i++)
                        FileCls.writeIni(path, section, "k" + i, "v");
                }
            });
            threads[t].start();
        }
        for (Thread t : threads)
            t.join();
        List<String> lines = new ArrayList<String>();
        // Two section headers plus 100 keys from each thread give 202 lines, so no write is lost
        // when the threads overlap.
        assertEquals(202, FileCls.readLines(path, lines));
    }
}
