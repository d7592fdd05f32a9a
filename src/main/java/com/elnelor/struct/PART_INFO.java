/*
 * Describes one lesson part: course code, content, name, index, image and start page.
 */
package com.elnelor.struct;

public class PART_INFO {
    public String courseCode;            //课程编码
    public String content;
    public String name;            //部分名称
    public int index;                //部分序号
    public String part;
    public String image;
    public int startPage;                //起始页
}
