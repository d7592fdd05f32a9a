/*
 * Describes one track of a course: version, audio, text and image files, URL, id, name, path and
 * level, with online, finished and downloaded flags.
 */
package com.elnelor.struct;

/**
 * finished and downloaded are false until set.
 */
public class TRACK_INFO {
    public String customerCourseCode;
    public String name;
    public int version;
    public String audioFile;
    public String textFile;
    public String imageFile;
    public boolean online;
    public int tag;
    public String trackUrl;
    public String trackId;
    public String trackName;
    public String path;
    public int level;

    public boolean finished;
    public boolean downloaded;
}
