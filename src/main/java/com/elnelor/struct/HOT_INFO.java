/*
 * Describes one hotspot: a float rectangle given by x, y, width and height, plus media, image,
 * wave file, indexes, type and labels.
 */
package com.elnelor.struct;

public class HOT_INFO {
    public float x;
    public float y;
    public String name;
    public String time;
    public float width;
    public float height;
    public int index;
    public int mediaType;
    public String imagePath;
    public String waveFile;   //波形文件编号
    public int hotIndex;
    public int hotType;
    public String description;
    public String hotName;   //热点文字
}
