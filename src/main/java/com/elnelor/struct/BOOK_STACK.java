/*
 * Plain holder pairing a book and course with account, platform status and two counters.
 */
package com.elnelor.struct;

public class BOOK_STACK {
    public String bookCode;
    public String customerCourseCode;
    public String status;     //平台状态
    public String accountCode;

    public int onceCount;     //一次性次数
    public int stackCount;     //已经堆叠次数
}
