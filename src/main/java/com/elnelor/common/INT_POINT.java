/*
 * A mutable pair of integer x and y values, with no behaviour of its own.
 */
package com.elnelor.common;

public class INT_POINT
{
    public int x;
    public int y;
}
