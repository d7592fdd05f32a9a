/*
 * Wraps one book code in a public field with no logic.
 */
package com.elnelor.struct;

public class EXAM_BOOK {
    public String bookCode;
}
