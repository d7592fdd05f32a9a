/*
 * Describes one lesson with its display data and flags, and owns the list of PART_INFO parts it is
 * made of.
 */
package com.elnelor.struct;

import java.util.ArrayList;
import java.util.List;

public class LESSON_INFO {
    public String courseCode;            //课程编码
    public String name;            //课程名称
    public int index;                //课程序号
    public String description;            //课程说明
    public int duration;                //本节时长(分钟)
    public int unit;                //单元号
    public String subject;
    public String image;
    public int startPage;                //起始页
    public boolean selected;

    public boolean cover;            //是否封面课程
    public boolean online;            //是否在上线阶段

    /**
     * Created empty with each instance, so parts can be appended directly.
     */
    public List<PART_INFO> parts = new ArrayList<PART_INFO>();
}
