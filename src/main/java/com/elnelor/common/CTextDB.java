package com.elnelor.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A writable text database: one file holds several tables.
 *
 * File layout (UTF-8, read through FileCls.readLines):
 * <pre>
 * [Word]                        table name (matched case-insensitively)
 * // comment                    empty and "//" lines are skipped
 * english|chinese|waveFile      first other line: the field names, separated by "|"
 * apple|苹果|a01.mp3             then one record per line, fields separated by "|"
 * [UIInfo]                      a section of key=value lines is kept as it is
 * ipad=...
 * </pre>
 * Missing trailing fields read as ""; a field never holds "|" or a line break. The first table
 * of the file is current after open, until selectTable picks one. Records are 0-based
 * (recordIndex). Saving rewrites only tables that changed (their comments before the field-name
 * line are kept, other comments and empty lines inside them are not); every other section and
 * the lines before the first section are written back as read.
 *
 * Editing: setValue fills an edit buffer that update() writes into the current record and
 * append() writes into a new record at the end (fields not set are ""). Moving the cursor drops
 * the buffer. With autoSave on, update, append, deleteRecord and createTable save the file at
 * once; flush() saves it.
 */
public class CTextDB
{
    public static final String FIELD_SEPARATOR = "|";
    public static final String PARAM_SEPARATOR = "\t";

    public boolean autoSave = true;
    public int recordIndex;

    String path;
    final List<FileTable> tables = new ArrayList<FileTable>();
    FileTable current;
    final Map<String, String> edits = new HashMap<String, String>();

    /** Loads path (false if it is missing: the database is then empty but bound to path). */
    public boolean open(String path)
    {
        this.path = path;
        tables.clear();
        current = null;
        List<String> lines = new ArrayList<String>();
        FileCls.readLines(path, lines);
        FileTable t = new FileTable((String) null);
        tables.add(t);
        for (String line : lines)
        {
            String s = line.trim();
            if (FileCls.isHeader(s))
            {
                t = new FileTable(s.substring(1, s.length() - 1).trim());
                tables.add(t);
                continue;
            }
            t.raw.add(line);
            if (s.isEmpty() || s.startsWith("//"))
                continue;
            if (t.fields == null)
            {
                t.fields = s.split("\\|", -1);
                for (int i = 0; i < t.fields.length; i++)
                    t.fields[i] = t.fields[i].trim();
                t.headerAt = t.raw.size() - 1;
            }
            else
                t.rows.add(line.split("\\|", -1));
        }
        for (int i = tables.size() - 1; i > 0; i--)
            if (tables.get(i).fields != null)
                current = tables.get(i);
        return moved(FileCls.exists(path));
    }

    /** Makes the named table current, on its first record; false (no table current) if absent. */
    public boolean selectTable(String name)
    {
        current = table(name, true);
        if (current != null)
            current.moveFirst();
        return moved(current != null);
    }

    public boolean openTable(String name)
    {
        return selectTable(name);
    }

    /** Adds an empty table with the comma-separated field names. extra is not used. */
    public boolean createTable(String name, String fieldsCsv, String extra)
    {
        if (name == null || fieldsCsv == null)
            return false;
        FileTable t = table(name, false);
        if (t == null)
        {
            t = new FileTable(name);
            tables.add(t);
        }
        t.fields = fieldsCsv.split(",", -1);
        for (int i = 0; i < t.fields.length; i++)
            t.fields[i] = t.fields[i].trim();
        t.dirty = true;
        if (autoSave)
            flush();
        return true;
    }

    public boolean find(String field, String value)
    {
        return moved(current != null && current.find(field, value));
    }

    public boolean locate(String field, String value)
    {
        return find(field, value);
    }

    /** Goes to record index; out of range goes to EOF and gives false. */
    public boolean moveTo(int index)
    {
        if (current != null)
            current.index = index >= 0 && index < current.rows.size() ? index : current.rows.size();
        return moved(!isEof());
    }

    public void moveFirst()
    {
        if (current != null)
            current.moveFirst();
        moved(true);
    }

    public void moveNext()
    {
        if (current != null)
            current.moveNext();
        moved(true);
    }

    public boolean isEof()
    {
        return current == null || current.isEof();
    }

    public String getString(String field)
    {
        return current == null ? "" : current.getString(field);
    }

    public String getValue(String field)
    {
        return getString(field);
    }

    public int getInt(String field)
    {
        return StrCls.toInt(getString(field), 0);
    }

    public void setValue(String field, String value)
    {
        if (field != null)
            edits.put(field, value == null ? "" : value);
    }

    public void setValue(String field, int value)
    {
        setValue(field, String.valueOf(value));
    }

    /** Writes the edit buffer into the current record. */
    public boolean update()
    {
        if (isEof())
            return false;
        current.rows.set(current.index, edited(current.rows.get(current.index)));
        return changed();
    }

    /** Adds the edit buffer as a new last record and goes to it. */
    public boolean append()
    {
        if (current == null)
            return false;
        current.rows.add(edited(new String[0]));
        current.index = current.rows.size() - 1;
        return changed();
    }

    public boolean appendRecord()
    {
        return append();
    }

    /** Removes the current record; the cursor is then on the next one (or EOF). */
    public boolean deleteRecord()
    {
        if (isEof())
            return false;
        current.rows.remove(current.index);
        return changed();
    }

    /** Writes the whole database to its file. */
    public boolean flush()
    {
        if (path == null)
            return false;
        List<String> out = new ArrayList<String>();
        for (FileTable t : tables)
        {
            if (t.name != null)
                out.add("[" + t.name + "]");
            if (!t.dirty)
            {
                out.addAll(t.raw);
                continue;
            }
            out.addAll(t.headerAt < 0 ? t.raw : t.raw.subList(0, t.headerAt));
            out.add(join(t.fields));
            for (String[] row : t.rows)
                out.add(join(row));
        }
        return FileCls.writeLines(path, out);
    }

    FileTable table(String name, boolean withFields)
    {
        for (int i = 0; name != null && i < tables.size(); i++)
        {
            FileTable t = tables.get(i);
            if (t.name != null && t.name.equalsIgnoreCase(name.trim()))
                return withFields && t.fields == null ? null : t;
        }
        return null;
    }

    String[] edited(String[] row)
    {
        String[] r = new String[Math.max(row.length, current.fields.length)];
        for (int i = 0; i < r.length; i++)
            r[i] = i < row.length ? row[i] : "";
        for (Map.Entry<String, String> e : edits.entrySet())
            if (current.column(e.getKey()) >= 0)
                r[current.column(e.getKey())] = e.getValue();
        return r;
    }

    boolean changed()
    {
        current.dirty = true;
        moved(true);
        if (autoSave)
            flush();
        return true;
    }

    /** After any cursor move: drop the edit buffer and publish recordIndex. */
    boolean moved(boolean result)
    {
        edits.clear();
        recordIndex = current == null ? 0 : current.index;
        return result;
    }

    static String join(String[] fields)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < fields.length; i++)
            s.append(i > 0 ? FIELD_SEPARATOR : "").append(fields[i] == null ? "" : fields[i]);
        return s.toString();
    }
}
