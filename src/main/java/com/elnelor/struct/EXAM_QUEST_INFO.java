/*
 * Holds one exam question with its type, media and picture, question and answer text, score, mark
 * flag, and an option list that optionCount describes.
 */
package com.elnelor.struct;

import java.util.ArrayList;
import java.util.List;

public class EXAM_QUEST_INFO {
    public int index;                    //序号
    public int questType;                    //题目类型
    public int relatedId;                    //关联内容编码
    public boolean subjective;                    //答案是否主观
    public String picPath;                //pic图片路径
    public int mediaType;                    //媒体类型(0,无媒体)(1,音频)(2,视频)
    public String question;
    public String startSubWordCode;                //开始的次级字编码
    public int subWordDisplayType;                    //次级字显示类型(0,文字)(1,图片)(2,拼音)
    public String answer;
    public int score;
    public String coverPath;
    public String questionId;                //题目原文行
    public int sortIndex;
    public int optionCount;                    //选项数
    public boolean marked;                    //是否已标记
    /**
     * Each instance starts with its own empty ArrayList, so options can be added without a null
     * check; nothing here keeps optionCount equal to its size.
     */
    public List<String> options = new ArrayList<String>();
}
