package com.elnelor.struct;

/**
 * pageCenter and pageSize are text, not points. Parse them before use.
 */
public class WORD_INFO {
    public String pageCenter;                //所在页中心坐标
    public String pageSize;                //所在页框宽高
    public String character;                        //汉字
    public String sentence;                        //汉字喊句文字
    public String imagePath;                    //Img路径
    public String relatedWords;                        //联想词
    public String pinyin;                        //拼音
    public String phonetic;                        //音标
    public String appreciation;                        //鉴赏
    public int wordIndex;
    public int mediaType;                        //媒体MediaType(1,音频)(2,视频)
    public int score;
    public int learnResult;                        //学习结果(0,未评)(1,已评)(2,未会)(3,知道)(4,正确(默认))
    public int state;
}
