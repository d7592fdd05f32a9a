package com.elnelor.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String, number, bit and time helpers. Null strings count as "", and no member throws.
 */
public class StrCls
{
    private static final Random RANDOM = new Random();
    private static final Pattern PERCENT_RUN = Pattern.compile("(%[0-9A-Fa-f]{2})+");

    private static String nz(String s)
    {
        return s == null ? "" : s;
    }

    // Every field between literal separators, empty ones included. "\\X" means the literal X.
    private static List<String> fields(String s, String sep)
    {
        List<String> out = new ArrayList<String>();
        s = nz(s);
        if (sep != null && sep.length() == 2 && sep.charAt(0) == '\\')
            sep = sep.substring(1);
        if (isEmpty(sep))
        {
            out.add(s);
            return out;
        }
        int from = 0;
        int at;
        while ((at = s.indexOf(sep, from)) >= 0)
        {
            out.add(s.substring(from, at));
            from = at + sep.length();
        }
        out.add(s.substring(from));
        return out;
    }

    // All fields without trailing empty ones, but at least one ("" and null give {""}).
    public static String[] split(String s, String sep)
    {
        List<String> list = fields(s, sep);
        while (list.size() > 1 && list.get(list.size() - 1).isEmpty())
            list.remove(list.size() - 1);
        return list.toArray(new String[0]);
    }

    // All fields, padded with "" to at least n; never cut to n.
    public static String[] split(String s, String sep, int n)
    {
        List<String> list = fields(s, sep);
        while (list.size() < n)
            list.add("");
        return list.toArray(new String[0]);
    }

    // Exactly n fields: padded with "", extra fields dropped.
    public static String[] splitFixed(String s, String sep, int n)
    {
        return Arrays.copyOf(split(s, sep, n), Math.max(n, 0));
    }

    // Appends the fields of s to out (nothing for ""/null) and returns how many were added.
    public static int splitToList(String s, String sep, List<String> out)
    {
        if (isEmpty(s))
            return 0;
        String[] a = split(s, sep);
        out.addAll(Arrays.asList(a));
        return a.length;
    }

    // Joins a[0..n-1]; n <= 0 or past the end means all; null elements count as "".
    public static String join(String[] a, String sep, int n)
    {
        if (a == null)
            return "";
        if (n <= 0 || n > a.length)
            n = a.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            if (i > 0)
                sb.append(nz(sep));
            sb.append(nz(a[i]));
        }
        return sb.toString();
    }

    public static String join(List<String> a, String sep, int n)
    {
        return a == null ? "" : join(a.toArray(new String[0]), sep, n);
    }

    public static String joinList(List<String> a, String sep, int n)
    {
        return join(a, sep, n);
    }

    // Field index (0-based), or "" when out of range.
    public static String getField(String s, String sep, int index)
    {
        List<String> list = fields(s, sep);
        return index >= 0 && index < list.size() ? list.get(index) : "";
    }

    public static String getPart(String s, String sep, int index)
    {
        return getField(s, sep, index);
    }

    // Replaces field index, adding empty fields when it lies past the end; other fields stay as they are.
    public static String setField(String s, String sep, int index, String value)
    {
        if (index < 0)
            return nz(s);
        List<String> list = isEmpty(s) ? new ArrayList<String>() : fields(s, sep);
        while (list.size() <= index)
            list.add("");
        list.set(index, nz(value));
        return join(list, sep, 0);
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    // Lenient atoi: optional sign and leading digits after trimming; def when there are none.
    public static int toInt(String s, int def)
    {
        s = nz(s).trim();
        int i = (s.startsWith("-") || s.startsWith("+")) ? 1 : 0;
        int start = i;
        long v = 0;
        while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9')
        {
            v = Math.min(v * 10 + (s.charAt(i) - '0'), 1L + Integer.MAX_VALUE);
            i++;
        }
        if (i == start)
            return def;
        if (s.charAt(0) == '-')
            v = -v;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
    }

    public static int toInt(String s)
    {
        return toInt(s, 0);
    }

    public static float toFloat(String s, float def)
    {
        try
        {
            return Float.parseFloat(nz(s).trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public static String intToStr(int v)
    {
        return String.valueOf(v);
    }

    public static String toStr(int v)
    {
        return String.valueOf(v);
    }

    public static boolean intToBool(int v)
    {
        return v != 0;
    }

    public static int boolToInt(boolean b)
    {
        return b ? 1 : 0;
    }

    // True for "1", "true", "yes", "y", "on" (any case) or any non-zero integer.
    public static boolean strToBool(String s)
    {
        s = nz(s).trim().toLowerCase(Locale.ROOT);
        return s.equals("true") || s.equals("yes") || s.equals("y") || s.equals("on") || toInt(s, 0) != 0;
    }

    public static boolean isEqual(String a, String b)
    {
        return nz(a).equals(nz(b));
    }

    // Case-insensitive, null-safe equality.
    public static boolean isSame(String a, String b)
    {
        return nz(a).equalsIgnoreCase(nz(b));
    }

    public static int compare(String a, String b)
    {
        return nz(a).compareTo(nz(b));
    }

    public static int compareText(String a, String b)
    {
        return nz(a).compareToIgnoreCase(nz(b));
    }

    // Compares only the first n characters (strncmp).
    public static int compareN(String a, String b, int n)
    {
        return compare(subString(a, 0, n), subString(b, 0, n));
    }

    public static boolean contains(String s, String sub)
    {
        return s != null && sub != null && s.contains(sub);
    }

    public static int indexOf(String s, String sub)
    {
        return s == null || sub == null ? -1 : s.indexOf(sub);
    }

    public static boolean startsWith(String s, String prefix)
    {
        return nz(s).startsWith(nz(prefix));
    }

    // Case-insensitive.
    public static boolean endsWithText(String s, String suffix)
    {
        s = nz(s);
        suffix = nz(suffix);
        return s.length() >= suffix.length()
                && s.regionMatches(true, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    // len characters from start, clipped to the string; "" when start is out of range.
    public static String subString(String s, int start, int len)
    {
        s = nz(s);
        if (start < 0 || start >= s.length() || len <= 0)
            return "";
        return s.substring(start, Math.min(s.length(), start + len));
    }

    public static int strLength(String s)
    {
        return nz(s).length();
    }

    // Whether s equals one of the (trimmed) sep-separated items of list.
    public static boolean inList(String s, String list, String sep)
    {
        if (isEmpty(list))
            return false;
        for (String item : fields(list, sep))
        {
            if (item.trim().equals(nz(s)))
                return true;
        }
        return false;
    }

    public static boolean inList(String s, List<String> list)
    {
        return list != null && list.contains(s);
    }

    // Integer keys sort numerically and before other keys, which sort as text.
    private static int compareKeys(String a, String b)
    {
        boolean na = nz(a).matches("-?\\d{1,18}");
        boolean nb = nz(b).matches("-?\\d{1,18}");
        if (na && nb)
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        if (na != nb)
            return na ? -1 : 1;
        return nz(a).compareTo(nz(b));
    }

    // Stable sort of items[0..count-1] by key: ascending when ascending is true, else descending.
    public static void sortByKey(KEY_VALUE[] items, int count, boolean ascending)
    {
        Comparator<KEY_VALUE> c = new Comparator<KEY_VALUE>()
        {
            public int compare(KEY_VALUE x, KEY_VALUE y)
            {
                return compareKeys(x.key, y.key);
            }
        };
        Arrays.sort(items, 0, Math.max(0, Math.min(count, items.length)), ascending ? c : c.reversed());
    }

    public static void sortByKey(KEY_VAL[] items, int count, boolean ascending)
    {
        Comparator<KEY_VAL> c = new Comparator<KEY_VAL>()
        {
            public int compare(KEY_VAL x, KEY_VAL y)
            {
                return Integer.compare(x.key, y.key);
            }
        };
        Arrays.sort(items, 0, Math.max(0, Math.min(count, items.length)), ascending ? c : c.reversed());
    }

    // Removes up to count items from start and returns the new size.
    public static int removeRange(List<String> list, int start, int count)
    {
        if (list == null)
            return 0;
        start = Math.max(0, Math.min(start, list.size()));
        list.subList(start, Math.min(list.size(), start + Math.max(count, 0))).clear();
        return list.size();
    }

    public static boolean isBitSet(int value, int bit)
    {
        return bit >= 0 && bit < 32 && ((value >>> bit) & 1) == 1;
    }

    public static int getBit(int value, int bit)
    {
        return isBitSet(value, bit) ? 1 : 0;
    }

    // Sets (bitValue != 0) or clears the bit; bits outside 0..31 leave value unchanged.
    public static int setBit(int value, int bit, int bitValue)
    {
        if (bit < 0 || bit >= 32)
            return value;
        return bitValue != 0 ? value | (1 << bit) : value & ~(1 << bit);
    }

    // Number of bits equal to bitValue (1 when non-zero).
    public static int bitCount(int value, int bitValue)
    {
        return bitValue != 0 ? Integer.bitCount(value) : 32 - Integer.bitCount(value);
    }

    // value is a bit mask of unlocked book indexes, as in LocalDatabase.isBookBought.
    public static boolean isIndexAllowed(int value, int index)
    {
        return isBitSet(value, index);
    }

    // Uniform over min..max inclusive; min when max <= min.
    public static int random(int min, int max)
    {
        return max <= min ? min : min + RANDOM.nextInt(max - min + 1);
    }

    public static int clamp(int min, int value, int max)
    {
        return Math.max(min, Math.min(value, max));
    }

    public static int ceilDiv(int a, int b)
    {
        return b <= 0 ? 0 : -Math.floorDiv(-a, b);
    }

    // Hex "RRGGBB" (alpha FF added), "RGB" or "AARRGGBB", with an optional
    // "#" or "0x"; 0 when invalid.
    public static int parseColor(String s)
    {
        s = nz(s).trim();
        if (s.startsWith("#"))
            s = s.substring(1);
        else if (s.startsWith("0x") || s.startsWith("0X"))
            s = s.substring(2);
        if (s.length() == 3)
            s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
        if ((s.length() != 6 && s.length() != 8) || !s.matches("[0-9A-Fa-f]+"))
            return 0;
        long v = Long.parseLong(s, 16);
        return (int) (s.length() == 6 ? v | 0xFF000000L : v);
    }

    public static long nowSeconds()
    {
        return System.currentTimeMillis() / 1000;
    }

    public static int currentTime()
    {
        return (int) nowSeconds();
    }

    public static int generateFirstRunTime()
    {
        return Math.max(1, currentTime());
    }

    // "yyyyMMdd".
    public static String dateToStr(Date d)
    {
        return d == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(d);
    }

    // Epoch seconds from digits (13 or more digits are taken as milliseconds), "yyyy-MM-dd HH:mm:ss"
    // or "yyyy-MM-dd"; 0 when unreadable.
    public static long parseTimestamp(String s)
    {
        s = nz(s).trim();
        if (s.matches("\\d{1,18}"))
        {
            long v = Long.parseLong(s);
            return s.length() >= 13 ? v / 1000 : v;
        }
        for (String format : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" })
        {
            try
            {
                SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
                f.setLenient(false);
                return f.parse(s).getTime() / 1000;
            }
            catch (ParseException e)
            {
                // try the next format
            }
        }
        return 0;
    }

    // Only digits 0-9; "" and null pass (optional fields).
    public static boolean isNumeric(String s)
    {
        return nz(s).matches("[0-9]*");
    }

    // Printable ASCII without the protocol separators | , ; # = : and quotes.
    public static boolean isLegalString(String s)
    {
        return nz(s).matches("[\\x21-\\x7E&&[^|,;#=:'\"]]*");
    }

    public static boolean isValidAccount(String s)
    {
        return nz(s).matches("[A-Za-z0-9_.@-]*");
    }

    public static boolean isValidPassword(String s)
    {
        return isLegalString(s);
    }

    public static boolean isValidEmail(String s)
    {
        return nz(s).matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9._%+-]+");
    }

    private static String hex(byte[] b)
    {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x & 0xFF));
        return sb.toString();
    }

    private static byte[] xor(byte[] data, String key)
    {
        byte[] k = nz(key).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; k.length > 0 && i < data.length; i++)
            data[i] ^= k[i % k.length];
        return data;
    }

    // Local key.ini scheme: UTF-8 bytes of s XOR the UTF-8 bytes of key (repeated), as lowercase hex.
    public static String encrypt(String s, String key)
    {
        return hex(xor(nz(s).getBytes(StandardCharsets.UTF_8), key));
    }

    // Inverse of encrypt; "" for input that is not even-length hex.
    public static String decrypt(String s, String key)
    {
        s = nz(s);
        if (s.length() % 2 != 0 || !s.matches("[0-9A-Fa-f]*"))
            return "";
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return new String(xor(b, key), StandardCharsets.UTF_8);
    }

    // Cache file-name scheme: lowercase hex MD5 of the UTF-8 bytes of key followed by the first
    // len characters of s (32 file-name-safe characters).
    public static String encode(String s, String key, int len)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return hex(md5.digest((nz(key) + subString(s, 0, len)).getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // Data-file text scheme: runs of %XX are UTF-8 bytes (e.g. "%E8%8B%B9" is "苹"); everything
    // else, including plain text, stays as written. The key is not part of the scheme.
    public static String decodeText(String s, String key)
    {
        Matcher m = PERCENT_RUN.matcher(nz(s));
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            String run = m.group();
            byte[] b = new byte[run.length() / 3];
            for (int i = 0; i < b.length; i++)
                b[i] = (byte) Integer.parseInt(run.substring(3 * i + 1, 3 * i + 3), 16);
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(b, StandardCharsets.UTF_8)));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
