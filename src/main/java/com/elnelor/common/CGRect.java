/*
 * Plain mutable holder of four public ints: x, y, width and height.
 */
package com.elnelor.common;

public class CGRect
{
    public int x;
    public int y;
    public int width;
    public int height;
}
