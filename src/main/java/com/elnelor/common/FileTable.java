package com.elnelor.common;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a table file (layout in CTextDB) with a record cursor. Field names match
 * case-insensitively; a missing field or a read at EOF gives "" (getInt: 0).
 */
public class FileTable
{
    String name;            // null for the lines before the first "[...]" header
    List<String> raw = new ArrayList<String>();  // the section's lines as read, header line not included
    int headerAt = -1;      // index in raw of the field-name line, -1 if none
    String[] fields;        // null: the section holds no table
    List<String[]> rows = new ArrayList<String[]>();
    boolean dirty;
    int index;

    FileTable(String name)
    {
        this.name = name;
    }

    /** A new cursor over the same records. */
    FileTable(FileTable table)
    {
        name = table.name;
        fields = table.fields;
        rows = table.rows;
    }

    public void moveFirst()
    {
        index = 0;
    }

    public void moveNext()
    {
        if (index < rows.size())
            index++;
    }

    public boolean isEof()
    {
        return index < 0 || index >= rows.size();
    }

    public String getString(String field)
    {
        int i = column(field);
        if (i < 0 || isEof())
            return "";
        String[] row = rows.get(index);
        return i < row.length ? row[i] : "";
    }

    public int getInt(String field)
    {
        return StrCls.toInt(getString(field), 0);
    }

    /** Positions on the first record whose field equals value (both trimmed); else EOF and false. */
    public boolean find(String field, String value)
    {
        String v = value == null ? "" : value.trim();
        for (index = 0; column(field) >= 0 && index < rows.size(); index++)
            if (getString(field).trim().equals(v))
                return true;
        index = rows.size();
        return false;
    }

    int column(String field)
    {
        for (int i = 0; fields != null && field != null && i < fields.length; i++)
            if (fields[i].equalsIgnoreCase(field.trim()))
                return i;
        return -1;
    }
}
