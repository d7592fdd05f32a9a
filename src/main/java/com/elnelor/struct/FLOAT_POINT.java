/*
 * A mutable pair of float coordinates, both 0 until set.
 */
package com.elnelor.struct;

public class FLOAT_POINT {
    public float x;
    public float y;
}
