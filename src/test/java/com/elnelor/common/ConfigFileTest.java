/*
 * ConfigFile is checked against a file that another writer changes between load and save, and
 * against a missing file.
 */
package com.elnelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFileTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveKeepsOtherWritersKeysAndUnknownLines()
    {
        String path = tmp.getRoot() + "/user.ini";
        FileCls.writeLines(path, Arrays.asList("; note", "[Favorite]", "Book=en01", "free text"));
        ConfigFile config = new ConfigFile();
        config.load(path);
        config.setString("Favorite", "Book", "en01,en02");
        assertEquals("en01,en02", config.getString("favorite", "book", ""));
        // The key written here after load is still in the file after save, next to the comment and
        // the unrecognised line, so save does not write back only what load read.
        FileCls.writeIni(path, "Register", "Cmd", "Login");   // another thread, after load
        config.save();
        List<String> lines = new ArrayList<String>();
        FileCls.readLines(path, lines);
        assertEquals(Arrays.asList("; note", "[Favorite]", "Book=en01,en02", "free text", "[Register]", "Cmd=Login"), lines);

        // writeInt reaches the file without save, as the second instance's read of 3 shows.
        config.writeInt("Track", "PlaySpeed", 3);             // no save() after it
        ConfigFile again = new ConfigFile();
        again.load(path);
        assertEquals(3, again.getInt("Track", "PlaySpeed", 0));
        assertEquals("Login", again.readString("Register", "Cmd", ""));
    }

    @Test
    public void missingFileGivesDefaults()
    {
        ConfigFile config = new ConfigFile();
        // load fails for a path in a missing folder, and each read returns its default.
        assertFalse(config.load(tmp.getRoot() + "/none/sysconfig.ini"));
        assertEquals(300, config.readInt("System", "FindSvrInterval", 300));
        assertEquals("QQ", config.getString("System", "QQService", "QQ"));
    }
}
