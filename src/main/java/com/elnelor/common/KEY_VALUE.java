/*
 * A pair of strings that StrCls.sortByKey sorts by key.
 */
package com.elnelor.common;

public class KEY_VALUE
{
    /**
     * When sorting, null counts as "", and keys of 1 to 18 digits, with an optional minus sign,
     * come first in numeric order; all other keys follow in text order.
     */
    public String key;
    public String value;
}
