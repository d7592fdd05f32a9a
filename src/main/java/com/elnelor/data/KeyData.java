/*
 * Keeps per-install settings in key.ini under dataDir. The device id is fixed in the System
 * section, and every other value lives in a section named by the BundId read from main_book.txt.
 * The rights string and payment records are encrypted with the stored device id before writing and
 * decrypted with it on reading, so they read back correctly only while key.ini keeps that id. Run
 * times and free-lesson info are stored as plain text through the same readKey and writeKey
 * helpers.
 */
package com.elnelor.data;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.struct.SCAN_PAY_INFO;

/**
 * 运行参数配置
 * 保存权限信息、支付信息、运行时间等配置
 */
public class KeyData {

    public String keyFilePath;
    public String deviceId;
    public String bundId;

    public KeyData(String dataDir, String deviceId) {
        keyFilePath = dataDir + "key.ini";
        bundId = FileCls.readIni(dataDir + "main_book.txt", "AppInfo", "BundId", "");

        // The first id ever written wins: once key.ini holds a deviceId, the argument is ignored,
        // so values encrypted earlier still decrypt with the same id.
        String keyDeviceId = FileCls.readIni(keyFilePath, "System", "deviceId", "");
        if (StrCls.isEmpty(keyDeviceId)) {
            FileCls.writeIni(keyFilePath, "System", "deviceId", deviceId);
            this.deviceId = deviceId;
        } else {
            this.deviceId = keyDeviceId;
        }
    }

    /**
     * 读配置文件
     */
    String readKey(String section, String key, String defaultVal) {
        return FileCls.readIni(keyFilePath, section, key, defaultVal);
    }

    /**
     * 写配置文件
     */
    void writeKey(String section, String key, String val) {
        FileCls.writeIni(keyFilePath, section, key, val);
    }

    /**
     * 保存rightStr（使用deviceId加密）
     */
    public void setRightStr(String rightStr) {
        String encrypted = StrCls.encrypt(rightStr, deviceId);
        writeKey(bundId, "rightStr", encrypted);
    }

    /**
     * 读取rightStr（使用deviceId解密）
     */
    public String getRightStr() {
        String encrypted = readKey(bundId, "rightStr", "");
        return StrCls.decrypt(encrypted, deviceId);
    }

    /**
     * SyncClient's name for setRightStr
     */
    public void bindAccount(String rightStr) {
        setRightStr(rightStr);
    }

    /**
     * 清除支付信息（使用状态置空而非删除key）
     */
    public void clearPayInfo(boolean isAlipay) {
        // Writes an empty value under the same key that loadPayInfo reads for this flag, so a
        // later load returns null.
        if (isAlipay) {
            writeKey(bundId, "WeChatPay", "");
        } else {
            writeKey(bundId, "ScanPay", "");
        }
    }

    /**
     * 保存支付信息（使用deviceId加密）
     */
    public void savePayInfo(boolean isAlipay, SCAN_PAY_INFO info) {
        // Fourteen fields are joined by '|' in a fixed order that loadPayInfo reads back by
        // position, so no text field may contain '|'.
        String content = String.format("%s|%s|%d|%s|%s|%d|%s|%s|%s|%d|%d|%s|%s|%s",
                info.tradeNo,
                info.productId,
                info.price,
                info.description,
                info.orderId,
                info.quantity,
                info.payChannel,
                info.extra,
                info.body,
                info.status,
                info.payTime,
                info.url,
                info.refundNo,
                info.subject);

        content = StrCls.encrypt(content, deviceId);
        if (isAlipay) {
            writeKey(bundId, "WeChatPay", content);
        } else {
            writeKey(bundId, "ScanPay", content);
        }
    }

    /**
     * 加载支付信息
     */
    public SCAN_PAY_INFO loadPayInfo(boolean isAlipay) {
        String content;
        if (isAlipay) {
            content = readKey(bundId, "WeChatPay", "");
        } else {
            content = readKey(bundId, "ScanPay", "");
        }
        // A record that was never stored or has been cleared returns null before any decryption.
        if (content.equals("")) {
            return null;
        }
        SCAN_PAY_INFO info = new SCAN_PAY_INFO();
        content = StrCls.decrypt(content, deviceId);
        // Fields 0 to 13 are read in the order savePayInfo wrote them.
        String[] fields = StrCls.split(content, "|", 20);
        info.tradeNo = fields[0];
        info.productId = fields[1];
        info.price = StrCls.toInt(fields[2]);
        info.description = fields[3];
        info.orderId = fields[4];
        info.quantity = StrCls.toInt(fields[5]);
        info.payChannel = fields[6];
        info.extra = fields[7];
        info.body = fields[8];
        info.status = StrCls.toInt(fields[9]);
        info.payTime = StrCls.toInt(fields[10]);
        info.url = fields[11];
        info.refundNo = fields[12];
        info.subject = fields[13];
        return info;
    }

    /**
     * 获取首次运行时间
     */
    public int getFirstRunTime() {
        // Falls back to "0" when no time has been saved.
        String val = readKey(bundId, "FirstRunTime", "0");
        return StrCls.toInt(val, 0);
    }

    /**
     * 保存首次运行时间
     */
    public void setFirstRunTime(int time) {
        writeKey(bundId, "FirstRunTime", Integer.toString(time));
    }

    /**
     * 获取当前运行时间
     */
    public int getCurTime() {
        String val = readKey(bundId, "CurTime", "0");
        return StrCls.toInt(val, 0);
    }

    /**
     * 保存当前运行时间
     */
    public void setCurTime(int time) {
        writeKey(bundId, "CurTime", Integer.toString(time));
    }

    /**
     * 设置免费章节信息
     */
    public void setFreeLesson(String info) {
        writeKey(bundId, "FreeLesson", info);
    }

    /**
     * 获取免费章节信息
     */
    public String getFreeLesson() {
        return readKey(bundId, "FreeLesson", "");
    }

    /**
     * 获取 deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }
}
