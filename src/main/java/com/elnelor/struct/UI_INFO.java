/*
 * Holds the layout and style settings for one UI control or page: text and resources, positions
 * kept as INT_POINT values, sizes, color components, state codes and several delimited label
 * strings. All fields are public and carry no logic.
 */
package com.elnelor.struct;

import com.elnelor.common.INT_POINT;

public class UI_INFO {
    public String text;
    public String controlType;        //控件类型
    public String categoryName;        //控件分类名称
    public String resName;
    public String resPath;
    /**
     * Every INT_POINT field starts null, so reading one of its members before it is assigned
     * throws a NullPointerException.
     */
    public INT_POINT pivot;
    public INT_POINT gridCorner;                    //反复控制(九格)四角位置
    public INT_POINT bookVerPos;        //版本号位置
    public INT_POINT activityBtnPos;
    public INT_POINT testBtnPos1;
    public INT_POINT anchor;
    public INT_POINT gridPivot;                //反复控制四角轴点
    public int testBtnWidth;
    /**
     * The color is split into three int components, so a change must update red, green and blue
     * together.
     */
    public int red;        //控件原色红色分量
    public int green;        //控件原色绿色分量
    public int blue;        //控件原色蓝色分量
    public int gridWidth;           //反复控制九格宽
    public int gridHeight;           //反复控制九格高
    /**
     * False when the WordVer setting is 0.
     */
    public boolean wordVer;
    /**
     * A three-way int code rather than a boolean, so tests must compare against 0, 1 or 2.
     */
    public int enableState;                    //控件是否启用(0,启用)(1,禁用)(2,用后)
    public int pageStateType;        //页面状态类型(0,不显示)(1,主页)(2,语音采集)(3,文字)(4,视频问题采集)(5,视频问题答案采集)
    public int audioFollow;                    //音频播放随动

    public String resPath2;
    public String title;
    public String description;
    public int imgWidth;
    public int imgHeight;
    public String tableBackImg;
    public int tableStyle;
    public INT_POINT tablePos;
    public int tableWidth;
    public int tableHeight;
    public String bookImage;
    public INT_POINT youLePos;
    public String bookVerStyle;
    public String bookVerText;
    public String freeLesson;
    public INT_POINT testBtnPos2;
    public int testBtnHeight;
    public INT_POINT wordBtnPos;
    /**
     * testTitles and testTypeNames are split on '|' but bookLabels on ','; parsing one with the
     * other's separator returns a single unsplit item.
     */
    public String testTitles;        //练习分类名称("a|b|c")
    public String testTypeNames;        //题型名称("a|b|c|d|e")
    public String bookLabels;        //书本名称("a,b,c")
    public String pageNumConfig;        //页面编号样式
    public int hotdy;
    public int showHotImage;
}
