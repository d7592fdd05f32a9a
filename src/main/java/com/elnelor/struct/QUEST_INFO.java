/*
 * Holds one practice question: question and answer text, media and playback position, the word and
 * its wave file, score, mark state and the option list.
 */
package com.elnelor.struct;

import java.util.ArrayList;
import java.util.List;

public class QUEST_INFO {
    public int index;                    //序号
    public int relatedId;                    //关联内容编码
    public boolean subjective;                    //答案是否主观
    public String picPath;                //pic图片路径
    public int mediaType;                    //媒体类型(0,无媒体)(1,音频)(2,视频)
    public String answer;
    public int subWordDisplayType;                    //次级字显示类型(0,文字)(1,图片)(2,拼音)
    public String question;
    public int score;
    public String coverPath;
    public int optionCount;                    //选项数
    public String word;
    public String waveFile;                    //放音编号
    public boolean marked;                    //是否已标记
    /**
     * A bit set, one bit per question type, so several wrong types fit in one int.
     */
    public int errorBits;                    //单词答错的题型(按位)
    public int questionType;                    //题目类型
    /**
     * Because -1 means no playback, 0 is a real start position.
     */
    public int playPos;                    //放音位置(-1,无)
    /**
     * Each instance owns an empty list, so options can be added at once.
     */
    public List<String> options = new ArrayList<String>();
}
