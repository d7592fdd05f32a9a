/*
 * Plain holder for one book entry: codes linking it to an account and course, display data (title,
 * image, size, path) and selection, lock and visibility state.
 */
package com.elnelor.struct;

public class BOOK_ITEM {
    public int id;
    public int courseIndex;
    public String accountCode;        //账号编码
    public String bookCode;        //书本编码
    public String customerCourseCode;        //客户课程编码
    public int textbookVersion;            //教科书版本
    public int userLevel;            //用户等级
    public int tag;
    public boolean selected;

    public String courseCode;        //课程编码
    public boolean locked;
    /**
     * Callers must split on the comma to get the title and subtitle.
     */
    public String title;        //显示文字("标题,副标题")
    public String image;        //图片文件名
    /**
     * A long, so sizes beyond the int range fit.
     */
    public long fileSize;        //图片文件大小
    public String path;        //书本目录
    public int level;
    public int wordCount;
    public int status;        //2为隐藏

}
