package com.elnelor.common;

/**
 * Debug log handle. The app only creates it (with "" or null, meaning no log file) and passes it
 * around; no caller logs through it, so it holds nothing.
 */
public class DebugCls
{
    public DebugCls(String logPath)
    {
    }
}
