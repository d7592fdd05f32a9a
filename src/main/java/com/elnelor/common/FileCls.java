package com.elnelor.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static file helpers: line files, ini files and path parts. Every helper accepts null and never
 * throws; a missing file reads as empty or gives the default.
 *
 * Text is read as UTF-8 (a BOM is dropped; bytes that are not valid UTF-8 are read as GBK), lines
 * may end in "\r\n" or "\n", and files are written as UTF-8 with "\n".
 *
 * Ini format (shared with ConfigFile): "[Section]" header lines, then "key=value" lines; the key
 * is the text before the first '=', key and value are trimmed, section and key names match
 * case-insensitively, the first match wins, lines starting with "//" or ";" are comments. Writes
 * change only the one key line (or add it at the end of its section, or add the section at the end
 * of the file) and keep every other line as it was.
 *
 * Reads and writes take one global lock, so an ini read-modify-write from one thread cannot lose
 * another thread's write (SyncClient and the UI both write user.ini).
 */
public class FileCls
{
    static final Object LOCK = new Object();

    public static int readLines(String path, List<String> out)
    {
        if (out == null)
            return 0;
        out.clear();
        byte[] data = readBytes(path);
        if (data == null)
            return 0;
        String text;
        try
        {
            text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
        }
        catch (CharacterCodingException e)
        {
            text = new String(data, Charset.forName("GBK"));
        }
        if (text.startsWith("\uFEFF"))
            text = text.substring(1);
        for (String line : text.split("\n", -1))
            out.add(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
        if (out.get(out.size() - 1).isEmpty())
            out.remove(out.size() - 1);
        return out.size();
    }

    public static boolean writeLines(String path, List<String> lines)
    {
        StringBuilder text = new StringBuilder();
        if (lines != null)
            for (String line : lines)
                text.append(line == null ? "" : line).append('\n');
        return writeText(path, text.toString());
    }

    public static boolean writeLines(String path, String[] lines, int n)
    {
        List<String> list = new ArrayList<String>();
        for (int i = 0; lines != null && i < n && i < lines.length; i++)
            list.add(lines[i]);
        return writeLines(path, list);
    }

    public static boolean appendLine(String path, String line)
    {
        if (path == null)
            return false;
        synchronized (LOCK)
        {
            String sep = "";
            File f = new File(path);
            if (f.length() > 0)
            {
                try (RandomAccessFile r = new RandomAccessFile(f, "r"))
                {
                    r.seek(r.length() - 1);
                    if (r.read() != '\n')
                        sep = "\n";
                }
                catch (IOException e)
                {
                    return false;
                }
            }
            return write(path, sep + (line == null ? "" : line) + "\n", true);
        }
    }

    public static boolean writeText(String path, String text)
    {
        return write(path, text, false);
    }

    public static boolean deleteFile(String path)
    {
        return path != null && new File(path).delete();
    }

    public static boolean exists(String path)
    {
        return path != null && new File(path).isFile();
    }

    public static String readIni(String path, String section, String key, String def)
    {
        List<String> lines = new ArrayList<String>();
        readLines(path, lines);
        String value = iniGet(lines, section, key);
        return value == null ? def : value;
    }

    public static int readIni(String path, String section, String key, int def)
    {
        return StrCls.toInt(readIni(path, section, key, null), def);
    }

    public static boolean writeIni(String path, String section, String key, String value)
    {
        if (path == null || key == null)
            return false;
        synchronized (LOCK)
        {
            List<String> lines = new ArrayList<String>();
            readLines(path, lines);
            iniSet(lines, section, key, value);
            return writeLines(path, lines);
        }
    }

    /** The section's lines joined with "\n", trailing empty lines left off; "" if absent. */
    public static String readIniSection(String path, String section)
    {
        List<String> body = new ArrayList<String>();
        int n = readSection(path, section, body);
        while (n > 0 && body.get(n - 1).trim().isEmpty())
            n--;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++)
            text.append(i > 0 ? "\n" : "").append(body.get(i));
        return text.toString();
    }

    /** Clears out, adds the raw lines between "[section]" and the next header; returns the count. */
    public static int readSection(String path, String section, List<String> out)
    {
        if (out == null)
            return 0;
        List<String> lines = new ArrayList<String>();
        readLines(path, lines);
        return sectionLines(lines, section, out);
    }

    /** The value of the first "key=value" line anywhere in the file, sections ignored; "" if none. */
    public static String readValue(String path, String key)
    {
        List<String> lines = new ArrayList<String>();
        readLines(path, lines);
        int k = keyAt(lines, 0, lines.size(), key);
        return k < 0 ? "" : valueOf(lines.get(k));
    }

    /** Stores line as key=line in [section] (the same as writeIni). */
    public static boolean saveRecordLine(String path, String section, String key, String line)
    {
        return writeIni(path, section, key, line);
    }

    /** The leading integer of the first non-empty line; 0 if the file is missing or has none. */
    public static int readFileInt(String path)
    {
        List<String> lines = new ArrayList<String>();
        readLines(path, lines);
        for (String line : lines)
            if (!line.trim().isEmpty())
                return StrCls.toInt(line, 0);
        return 0;
    }

    public static String getFileName(String path)
    {
        return path == null ? "" : path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /** The extension without its dot, lower-case; "" if none. */
    public static String getExt(String path)
    {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The directory part with its trailing separator ("/g/b.ini" gives "/g/"); "" if none. */
    public static String toPath(String path)
    {
        return path == null ? "" : path.substring(0, Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /** Byte length; 0 if missing. int so that it fits an int or a long field. */
    public static int getFileSize(String path)
    {
        return path == null ? 0 : (int) Math.min(new File(path).length(), Integer.MAX_VALUE);
    }

    /**
     * Sends the local file localPath by HTTP PUT to http://host:port/remoteName (percent-encoded) with
     * connect and read timeouts of timeoutMs; true on a 2xx reply. Never throws.
     */
    public static boolean uploadFile(String host, int port, String localPath, String remoteName, int timeoutMs)
    {
        byte[] data = readBytes(localPath);
        if (data == null || host == null)
            return false;
        HttpURLConnection conn = null;
        try
        {
            URI uri = new URI("http", null, host, port, "/" + (remoteName == null ? "" : remoteName), null, null);
            conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = conn.getOutputStream())
            {
                out.write(data);
            }
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            if (conn != null)
                conn.disconnect();
        }
    }

    static byte[] readBytes(String path)
    {
        synchronized (LOCK)
        {
            if (!exists(path))
                return null;
            try (FileInputStream in = new FileInputStream(path))
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; )
                    out.write(buf, 0, n);
                return out.toByteArray();
            }
            catch (IOException e)
            {
                return null;
            }
        }
    }

    static boolean write(String path, String text, boolean append)
    {
        if (path == null)
            return false;
        synchronized (LOCK)
        {
            File f = new File(path);
            if (f.getParentFile() != null)
                f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f, append))
            {
                out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
                return true;
            }
            catch (IOException e)
            {
                return false;
            }
        }
    }

    static boolean isHeader(String line)
    {
        String s = line.trim();
        return s.startsWith("[") && s.endsWith("]");
    }

    static int sectionAt(List<String> lines, String section)
    {
        String name = section == null ? "" : section.trim();
        for (int i = 0; i < lines.size(); i++)
        {
            String s = lines.get(i).trim();
            if (isHeader(s) && s.substring(1, s.length() - 1).trim().equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    static int sectionEnd(List<String> lines, int at)
    {
        int i = at + 1;
        while (i < lines.size() && !isHeader(lines.get(i)))
            i++;
        return i;
    }

    static int keyAt(List<String> lines, int from, int to, String key)
    {
        for (int i = from; key != null && i < to; i++)
        {
            String s = lines.get(i).trim();
            int eq = s.indexOf('=');
            if (eq >= 0 && !s.startsWith("//") && !s.startsWith(";") && s.substring(0, eq).trim().equalsIgnoreCase(key.trim()))
                return i;
        }
        return -1;
    }

    static String valueOf(String line)
    {
        return line.substring(line.indexOf('=') + 1).trim();
    }

    /** The value of key in section, or null if the section or the key is absent. */
    static String iniGet(List<String> lines, String section, String key)
    {
        int at = sectionAt(lines, section);
        int k = at < 0 ? -1 : keyAt(lines, at + 1, sectionEnd(lines, at), key);
        return k < 0 ? null : valueOf(lines.get(k));
    }

    static void iniSet(List<String> lines, String section, String key, String value)
    {
        String v = value == null ? "" : value;
        int at = sectionAt(lines, section);
        if (at < 0)
        {
            lines.add("[" + (section == null ? "" : section) + "]");
            lines.add(key + "=" + v);
            return;
        }
        int end = sectionEnd(lines, at);
        int k = keyAt(lines, at + 1, end, key);
        if (k >= 0)
        {
            String line = lines.get(k);
            lines.set(k, line.substring(0, line.indexOf('=') + 1) + v);
            return;
        }
        while (end > at + 1 && lines.get(end - 1).trim().isEmpty())
            end--;
        lines.add(end, key + "=" + v);
    }

    static int sectionLines(List<String> lines, String section, List<String> out)
    {
        out.clear();
        int at = sectionAt(lines, section);
        if (at >= 0)
            out.addAll(lines.subList(at + 1, sectionEnd(lines, at)));
        return out.size();
    }
}
