/*
 * Holds one word or character entry: its page location, its text forms (character, pinyin,
 * phonetic, English, Chinese), media and playback positions, learning state, and distractor and
 * fill strings for quizzes.
 */
package com.elnelor.struct;

public class WORD_INFO {
    /**
     * Both page values are strings, so coordinates and sizes must be parsed before use.
     */
    public String pageCenter;                //所在页中心坐标
    public String pageSize;                //所在页框宽高
    public String character;                        //汉字
    public String sentence;                        //汉字喊句文字
    public String imagePath;                    //Img路径
    public String relatedWords;                        //联想词
    public String pinyin;                        //拼音
    public String phonetic;                        //音标
    public String appreciation;                        //鉴赏
    /**
     * Playback position for the word; meaningPlayPos holds the one for the meaning.
     */
    public int wordPlayPos;
    public int mediaType;                        //媒体MediaType(1,音频)(2,视频)
    public int score;
    public int learnResult;                        //学习结果(0,未评)(1,已评)(2,未会)(3,知道)(4,正确(默认))
    public int state;
    public int rowId;                        //单词库行号
    public String english;                        //英文单词(语文书为拼音)
    public String chinese;                        //中文(语文书为汉字)
    public String waveFile;                        //波形文件编号
    public int meaningPlayPos;                        //中文放音位置
    /**
     * Both track lists are single strings that callers split themselves.
     */
    public String wordTrackList;                        //单词放音列表
    public String meaningTrackList;                        //释义放音列表
    public int marked;                        //标记(0,未标记)(1,已标记)
    /**
     * A bit set, one bit per question type, so several wrong types fit in one int.
     */
    public int errorBits;                        //答错的题型(按位)
    public String enDistractors;                        //英文干扰项
    public String chDistractors;                        //中文干扰项
    public String chFill;                        //中文填空
}
