/*
 * Holds the data-binding resource id constant, with _all set to 0.
 */
package com.elnelor.sanzijing;

public class BR {
    public static final int _all = 0;
}
