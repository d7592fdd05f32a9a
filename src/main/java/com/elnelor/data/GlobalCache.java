/*
 * Static values shared across the app. examDatabase is created when the class loads but still
 * needs init, and init reads localDatabase from here, so localDatabase must be assigned first.
 */
package com.elnelor.data;

import com.elnelor.common.DebugCls;
import com.elnelor.common.StrCls;

/**
 * Global shared instances and runtime configuration.
 */
public class GlobalCache {

    public static int maxRetry = 4;
    public static LocalDatabase localDatabase;
    public static KeyData keyData;
    public static ExamDatabase examDatabase = new ExamDatabase();
    public static SyncClient syncClient;
    public static int maxItems = 200;
    public static boolean debugMode = false;
    public static boolean enableCache = true;
    public static boolean showTips = true;
    public static boolean isTrial = false;
    public static String lastError = "";
    public static boolean autoUpdate = true;
    public static String appVersionName = "2.0";
    public static String appVersionCode = "187";
    public static DebugCls debugLog;

    /**
     * Joins name and code with a dot, giving "2.0.187" for the defaults.
     */
    public static String getVersionString() {
        return String.format("%s.%s", appVersionName, appVersionCode);
    }

    public static int getVersionCode() {
        return StrCls.toInt(appVersionCode);
    }
}
