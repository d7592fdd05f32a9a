package com.elnelor.struct;

/**
 * Every field is text, including the entry time and the cover.
 */
public class BOOK_INFO {
    public String seriesCode;        //系列编码
    public String courseCode;        //课程编码
    public String bookName;        //书本名称
    public String publisher;        //出版单位
    public String entryTime;        //录入日期时间
    public String cover;        //封页
    public String bookId;        //图书号
    public String appId;
    public String image;        //图书图片文件名
    public String icon;        //图标文件名
    public String func;
}
