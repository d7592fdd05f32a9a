/*
 * Pins the contract of the StrCls string, number, bit and encoding helpers with plain JUnit
 * assertions, without an Android runtime. Each test feeds edge inputs such as null, empty text,
 * too few fields or out-of-range numbers, and fixes the exact result. The expectations show that
 * padded splitting fills up to a count, that parsers fall back to a default instead of throwing,
 * and that encodings round-trip. The tests share no state.
 */
package com.elnelor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StrClsTest
{
    @Test
    public void splitPadsNeverCapsAndRoundTrips()
    {
        // The count of 2 still yields four items, so the count is a minimum that pads and never a
        // cap; the trailing separator gives a trailing empty item.
        assertArrayEquals(new String[] { "a", "", "b", "" }, StrCls.split("a||b|", "|", 2));
        // Text without the separator comes back whole, padded with empty items up to 3.
        assertArrayEquals(new String[] { "fail", "", "" }, StrCls.split("fail", "|", 3));
        // Null input still yields the full padded length.
        assertEquals(30, StrCls.split(null, "|", 30).length);
        // With a count of 0 nothing is padded, and "." is matched literally here, since a regex
        // "." would match every character.
        assertArrayEquals(new String[] { "1", "2", "3" }, StrCls.split("1.2.3", ".", 0));
        // A blank line gives 30 slots; after setting slot 13 and joining only the first 25, a
        // count-0 split returns exactly 25 items and a count-30 split pads back out with slot 13
        // intact.
        String[] acc = StrCls.split("  ", "|", 30);
        acc[13] = "v";
        String saved = StrCls.join(acc, "|", 25);
        assertEquals(25, StrCls.split(saved, "|", 0).length);
        assertEquals("v", StrCls.split(saved, "|", 30)[13]);
        // Unlike the padded form, the two-argument split drops the empty item after the final ";",
        // yet empty input still gives one empty item.
        assertArrayEquals(new String[] { "a,1", "b,2" }, StrCls.split("a,1;b,2;", ";"));
        assertArrayEquals(new String[] { "" }, StrCls.split("", ";"));
        // The two-argument form takes a regular expression, hence the escaped bracket; the closing
        // "]" stays in the second item.
        assertArrayEquals(new String[] { "cat", "kæt]" }, StrCls.split("cat[kæt]", "\\["));
        // splitFixed returns exactly the count: the extra "c" is dropped, and a missing field is
        // padded with "".
        assertArrayEquals(new String[] { "a", "b" }, StrCls.splitFixed("a|b|c", "|", 2));
        assertArrayEquals(new String[] { "fail", "" }, StrCls.splitFixed("fail", "|", 2));
    }

    @Test
    public void joinCountsAndNulls()
    {
        String[] a = { "a", null, "c" };
        // A null item joins as empty text; a count of 0 or one past the length (9) joins every
        // item without extra separators.
        assertEquals("a,,c", StrCls.join(a, ",", 0));
        assertEquals("a,,c", StrCls.join(a, ",", 9));
        // A count of 2 joins only the first two items, so the null at index 1 leaves a trailing
        // ",".
        assertEquals("a,", StrCls.join(a, ",", 2));
        assertEquals("x\r\ny", StrCls.join(Arrays.asList("x", "y"), "\r\n", 0));
    }

    @Test
    public void fieldsReadWriteAndAppend()
    {
        // Fields are zero-based, and an index past the end reads as "".
        assertEquals("b", StrCls.getField("a,b", ",", 1));
        assertEquals("", StrCls.getField("a,b", ",", 2));
        assertEquals("x", StrCls.setField("", ";", 0, "x"));
        // Writing past the end pads with empty fields: index 3 of "a,b" gives "a,b,,z".
        assertEquals("a,b,,z", StrCls.setField("a,b", ",", 3, "z"));
        // The four fields of "a|||" stay four, with only field 1 replaced.
        assertEquals("a|b||", StrCls.setField("a|||", "|", 1, "b"));
        List<String> out = new ArrayList<String>(Arrays.asList("old"));
        // splitToList appends without clearing "old" and returns only how many it added; empty
        // text adds nothing, unlike split's single empty item.
        assertEquals(0, StrCls.splitToList("", ",", out));
        assertEquals(2, StrCls.splitToList("p,q", ",", out));
        assertEquals(Arrays.asList("old", "p", "q"), out);
    }

    @Test
    public void parsersAreLenientAndNeverThrow()
    {
        assertEquals(0, StrCls.toInt(""));
        assertEquals(0, StrCls.toInt(null));
        // toInt skips leading spaces and stops at the first non-digit, so "-3.7" truncates to -3
        // instead of rounding.
        assertEquals(42, StrCls.toInt(" 42abc"));
        assertEquals(-3, StrCls.toInt("-3.7"));
        // A value beyond int range saturates at Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, StrCls.toInt("99999999999"));
        assertEquals(-1, StrCls.toInt("x", -1));
        assertEquals(98, StrCls.toInt("", 98));
        assertEquals(1.2f, StrCls.toFloat("1.2", 0), 0);
        assertEquals(2.0f, StrCls.toFloat("abc", 2.0f), 0);
        // "1" and "Yes" read as true, while "0", "no" and null read as false.
        assertTrue(StrCls.strToBool("1") && StrCls.strToBool("Yes"));
        assertFalse(StrCls.strToBool("0") || StrCls.strToBool(null) || StrCls.strToBool("no"));
        // Six hex digits become RGB with the alpha byte set to FF, and text that can't be parsed
        // gives 0.
        assertEquals(0xFF336699, StrCls.parseColor("336699"));
        assertEquals(0, StrCls.parseColor("zz"));
        // The 13-digit value comes back as its first ten digits, 1700000000, and non-numeric text
        // gives 0.
        assertEquals(1700000000L, StrCls.parseTimestamp("1700000000123"));
        assertEquals(0L, StrCls.parseTimestamp("soon"));
        // The arguments are start and length: from index 2 of "190901", two characters give "09";
        // a negative length gives "".
        assertEquals("09", StrCls.subString("190901", 2, 2));
        assertEquals("", StrCls.subString("ab", 0, -1));
    }

    @Test
    public void bitsAndCounting()
    {
        // Bits are zero-based, so setting bit 2 on 1 gives 5; bit 32 is out of range and leaves
        // the value unchanged.
        assertEquals(5, StrCls.setBit(StrCls.setBit(1, 2, 1), 32, 1));
        assertEquals(1, StrCls.setBit(5, 2, 0));
        // Bit 31 reads the sign bit, and bit 32 of -1 reads as unset.
        assertTrue(StrCls.isBitSet(0x80000000, 31) && StrCls.isIndexAllowed(4, 2));
        assertFalse(StrCls.isBitSet(-1, 32) || StrCls.isIndexAllowed(4, -1));
        assertEquals(1, StrCls.getBit(8, 3));
        // 0x801 has two set bits, so with 0 the count of clear bits is 32 - 2 = 30.
        assertEquals(2, StrCls.bitCount(0x801, 1));
        assertEquals(30, StrCls.bitCount(0x801, 0));
        List<String> lines = new ArrayList<String>(Arrays.asList("0", "1", "2", "3"));
        // An end index past the list size is accepted here.
        assertEquals(2, StrCls.removeRange(lines, 2, 10));
        // The division rounds up: 7 / 3 gives 3.
        assertEquals(3, StrCls.ceilDiv(7, 3));
        assertEquals(1, StrCls.clamp(0, 9, 1));
        // Both bounds are inclusive, and equal bounds return that bound.
        for (int i = 0; i < 50; i++)
            assertTrue(StrCls.random(0, 1) >= 0 && StrCls.random(0, 1) <= 1 && StrCls.random(3, 3) == 3);
    }

    @Test
    public void compareAndLists()
    {
        // isEqual treats null like "" but is case-sensitive, while isSame ignores case.
        assertTrue(StrCls.isEqual(null, "") && StrCls.isSame("WeChat", "wechat"));
        assertFalse(StrCls.isEqual("A", "a"));
        // compareText ignores case, and compareN compares only the first 5 characters, so
        // "enjnc01" matches "enjnc".
        assertTrue(StrCls.compare("190901", "190902") < 0 && StrCls.compareText("EXIT", "exit") == 0);
        assertEquals(0, StrCls.compareN("enjnc01", "enjnc", 5));
        // Items of a delimited list are trimmed, so " b" matches "b", and matching is by whole
        // item, so "a" is not in "ab"; a null list holds nothing.
        assertTrue(StrCls.inList("b", "a, b,c", ",") && StrCls.inList("x", Arrays.asList("x")));
        assertFalse(StrCls.inList("b", null, ",") || StrCls.inList("a", "ab", ","));
        assertFalse(StrCls.inList("x", Arrays.asList("y")) || StrCls.inList("x", null));
        // endsWithText ignores case, and isNumeric accepts empty text but not "12a".
        assertTrue(StrCls.endsWithText("P.JPG", ".jpg") && StrCls.isNumeric(""));
        // isLegalString rejects text containing "|", the separator split and join use.
        assertFalse(StrCls.contains(null, "a") || StrCls.isNumeric("12a") || StrCls.isLegalString("ab|c"));
        // An address with two "@" signs fails, and so does an account name with a space.
        assertTrue(StrCls.isValidEmail("a.b@c.com") && !StrCls.isValidEmail("a@b@c") && !StrCls.isValidAccount("a b"));
    }

    @Test
    public void sortByKeyIsNumericAndStable()
    {
        // The array has 5 slots but only 4 are filled; passing count 4 keeps the null fifth slot
        // out of the sort.
        KEY_VALUE[] items = new KEY_VALUE[5];
        String[][] data = { { "10", "a" }, { "9", "b" }, { "10", "c" }, { "x", "d" } };
        for (int i = 0; i < data.length; i++)
        {
            items[i] = new KEY_VALUE();
            items[i].key = data[i][0];
            items[i].value = data[i][1];
        }
        StrCls.sortByKey(items, 4, true);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 4; i++)
            order.append(items[i].value);
        // Keys compare as numbers, so "9" comes before "10"; the two "10" keys keep their input
        // order (a before c), and the non-numeric "x" sorts last.
        assertEquals("bacd", order.toString());
        KEY_VAL[] vals = { new KEY_VAL(), new KEY_VAL() };
        vals[0].key = 2;
        // false sorts descending, so the key 2 moves ahead of the default key.
        StrCls.sortByKey(vals, 2, false);
        assertEquals(2, vals[0].key);
    }

    @Test
    public void encodingsRoundTripAndStaySafe()
    {
        String pay = "0|key|98|课本 一|ord";
        String enc = StrCls.encrypt(pay, "dev1");
        // The encrypted text is lowercase hex, so it can be stored in a text field.
        assertTrue(enc.matches("[0-9a-f]+"));
        // Decrypting with the same key restores the original, non-ASCII text included; a different
        // key does not, and malformed or null input gives "".
        assertEquals(pay, StrCls.decrypt(enc, "dev1"));
        assertNotEquals(pay, StrCls.decrypt(enc, "dev2"));
        assertEquals("", StrCls.decrypt("abc", "dev1"));
        assertEquals("", StrCls.decrypt(null, "dev1"));
        String name = StrCls.encode("b1_p1.jpg", "b1_p1.jpg", 9);
        // encode gives 32 hex digits that are stable for equal input and change when the name
        // changes.
        assertTrue(name.matches("[0-9a-f]{32}"));
        assertEquals(name, StrCls.encode("b1_p1.jpg", "b1_p1.jpg", 9));
        assertNotEquals(name, StrCls.encode("b1_p2.jpg", "b1_p2.jpg", 9));
        // Percent-escapes are decoded as UTF-8 bytes, while "<br>" and a "%" not followed by hex
        // digits are left as they are.
        assertEquals("苹果|<br>100%", StrCls.decodeText("%E8%8B%B9%E6%9E%9C%7C<br>100%", ""));
        assertEquals("", StrCls.decodeText(null, ""));
    }
}
