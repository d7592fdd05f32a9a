package com.elnelor.common;

/**
 * A read-only view of a table file (layout in CTextDB). Each getTable call gives its own cursor.
 */
public class FileDB
{
    final CTextDB db = new CTextDB();

    /** Loads path; a missing file gives an empty database and false. */
    public boolean open(String path)
    {
        return db.open(path);
    }

    /** The named table (case-insensitive), or null if the file has no such table or was never opened. */
    public FileTable getTable(String name)
    {
        FileTable t = db.table(name, true);
        return t == null ? null : new FileTable(t);
    }
}
