/*
 * Holds a user's reading and practice settings, each as an int code: playback, display toggles,
 * colors, font size, modes, timing and exam options. All start at 0.
 */
package com.elnelor.struct;

public class USERSET_INFO {
    public int playMode;
    public int repeatCount;
    public int playSpeed;
    public int showHot;
    public int showPinyin;
    public int showTranslation;
    public int autoHideBtn;
    public int pageMode;
    public int textColor;
    public int backgroundColor;
    public int fontSize;
    public int readMode;
    public int clickMode;
    public int intervalSeconds;
    public int readChinese;
    public int showChinese;
    public int restReminder;
    public int examCount;
    public int autoNext;
    public int showAnswer;
}
