package com.elnelor.common;

import java.util.ArrayList;
import java.util.List;

/**
 * An ini file held in memory (format as in FileCls). setString changes memory and remembers the
 * change; save() re-reads the file under FileCls's lock, applies only the remembered changes and
 * writes it, so keys another writer changed meanwhile (SyncClient's [Register] in user.ini) are
 * kept, as are comments and lines this class does not understand. writeInt saves by itself.
 */
public class ConfigFile
{
    String path;
    List<String> lines = new ArrayList<String>();
    final List<String[]> changes = new ArrayList<String[]>();

    /** Reads path and binds to it; a missing file gives an empty config and false. */
    public boolean load(String path)
    {
        this.path = path;
        changes.clear();
        FileCls.readLines(path, lines);
        return FileCls.exists(path);
    }

    public String getString(String section, String key, String def)
    {
        String value = FileCls.iniGet(lines, section, key);
        return value == null ? def : value;
    }

    public String readString(String section, String key, String def)
    {
        return getString(section, key, def);
    }

    public int getInt(String section, String key, int def)
    {
        return StrCls.toInt(getString(section, key, null), def);
    }

    public int readInt(String section, String key, int def)
    {
        return getInt(section, key, def);
    }

    public int getConfigInt(String section, String key, int def)
    {
        return getInt(section, key, def);
    }

    public void setString(String section, String key, String value)
    {
        if (key == null)
            return;
        FileCls.iniSet(lines, section, key, value);
        changes.add(new String[] { section, key, value });
    }

    public void writeInt(String section, String key, int value)
    {
        setString(section, key, String.valueOf(value));
        save();
    }

    public boolean save()
    {
        if (path == null)
            return false;
        synchronized (FileCls.LOCK)
        {
            List<String> disk = new ArrayList<String>();
            FileCls.readLines(path, disk);
            for (String[] c : changes)
                FileCls.iniSet(disk, c[0], c[1], c[2]);
            changes.clear();
            lines = disk;
            return FileCls.writeLines(path, disk);
        }
    }

    /** Clears out, adds the section's raw lines, returns the count. */
    public int loadSection(String section, List<String> out)
    {
        return out == null ? 0 : FileCls.sectionLines(lines, section, out);
    }
}
