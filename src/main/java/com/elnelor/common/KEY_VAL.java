/*
 * A string paired with an int key; StrCls.sortByKey sorts arrays of these numerically by key.
 */
package com.elnelor.common;

public class KEY_VAL
{
    public int key;
    public String value;
}
