package com.elnelor.struct;

/**
 * Every setting is an int, flags included, and each defaults to 0.
 */
public class USERSET_INFO {
    public int playMode;
    public int repeatCount;
    public int playSpeed;
    public int volume;
    public int showPinyin;
    public int showTranslation;
    public int autoPlay;
    public int pageMode;
    public int textColor;
    public int backgroundColor;
    public int fontSize;
    public int readMode;
    public int clickMode;
    public int intervalSeconds;
    public int cacheSize;
    public int speed;
    public int downloadMode;
    public int reminderMinute;
    public int reminderHour;
    public int showAnswer;
}
