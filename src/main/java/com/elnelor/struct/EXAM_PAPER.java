/*
 * Describes one exam paper: id and key, preset JSON, display title and order, a total, and online
 * and finished flags.
 */
package com.elnelor.struct;

public class EXAM_PAPER {
    public String paperId;                //测评试卷编号
    public String name;
    public String presetJson;            //预设变量json
    public boolean online;                //是否上线
    public int displayOrder;                    //显示顺序
    public String paperTitle;                //显示名称
    public String paperKey;
    public int total;
    public boolean finished;                //为true时试卷锁定(未解锁)
}
