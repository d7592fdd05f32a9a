package com.elnelor.data;

import com.elnelor.common.CTextDB;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's data folder and the stores every screen shares: the settings store (sysconfig.ini
 * [System], which SyncClient's constructor also reads), the per-account settings file and the
 * queue of records waiting to be sent to the server (record.ini).
 */
public class BaseDB {
	public static String dataDir;				// 数据目录, 以"/"结尾
	static final String SETTING_FILE = "sysconfig.ini";
	static final String RECORD_FILE = "record.ini";

	public String accountFile = "account_config.ini";	// 账号配置文件(相对dataDir)
	public String deviceId;						// 本机设备编码
	String loginName;							// 与绑定设备列表比较的本机编码
	public BaseClient syncClient;
	String deviceInfo;

	/**
	 * rootDir is the data folder; userName and password are this device's id. The int has no
	 * reader in the tree.
	 */
	public void init(String rootDir, String groupPath, String userName, String password, String appName,
			String channel, String version, int mode, BaseClient client) {
		dataDir = rootDir;
		deviceId = userName;
		loginName = password;
		deviceInfo = channel + "," + appName + "," + version;
		syncClient = client;
	}

	// 设备信息: "Phone-型号,品牌,系统版本,软件版本"
	public String getDeviceInfo() {
		return deviceInfo;
	}

	// 读设置
	public String getValue(String key, String defaultValue) {
		return FileCls.readIni(dataDir + SETTING_FILE, "System", key, defaultValue);
	}

	public int getValue(String key, int defaultValue) {
		return StrCls.toInt(getValue(key, ""), defaultValue);
	}

	// 写设置, 立即保存
	public void setValue(String key, String value) {
		FileCls.writeIni(dataDir + SETTING_FILE, "System", key, value);
	}

	public void setValue(String key, int value) {
		setValue(key, StrCls.intToStr(value));
	}

	public void writeSetting(String section, String key, int value) {
		FileCls.writeIni(dataDir + SETTING_FILE, section, key, StrCls.intToStr(value));
	}

	public String getAccountSetting(String key, String defaultValue) {
		return FileCls.readIni(dataDir + accountFile, "System", key, defaultValue);
	}

	// 清除设置、账号配置和待发送记录
	public void resetData() {
		FileCls.deleteFile(dataDir + SETTING_FILE);
		FileCls.deleteFile(dataDir + accountFile);
		FileCls.deleteFile(dataDir + RECORD_FILE);
	}

	/**
	 * Fills keys with the keys of the records waiting to be sent ([Pending] key=record, where the
	 * record is the PARAM_SEPARATOR-joined token with its key in field 1 and its time in field 2).
	 */
	public int getPendingCount(String[] keys) {
		List<String> lines = new ArrayList<String>();
		int total = FileCls.readSection(dataDir + RECORD_FILE, "Pending", lines);
		int count = 0;
		for (int i = 0; i < total && count < keys.length; i++) {
			String[] pair = StrCls.split(lines.get(i), "=", 2);
			if (!StrCls.isEmpty(pair[0].trim()) && !StrCls.isEmpty(pair[1].trim()))
				keys[count++] = pair[0].trim();
		}
		return count;
	}

	public String getPendingRecord(String key) {
		return FileCls.readIni(dataDir + RECORD_FILE, "Pending", key, "");
	}

	// The record leaves the queue unless it was replaced by a newer one while it was being sent.
	public void markRecordDone(String key, String time) {
		if (StrCls.getField(getPendingRecord(key), CTextDB.PARAM_SEPARATOR, 2).equals(time))
			FileCls.writeIni(dataDir + RECORD_FILE, "Pending", key, "");
	}

	// A failed record stays in the queue and is sent again on the next pass.
	public void markRecordFailed(String key, String time) {
	}

	// The server's copy replaces the local record.
	public void updateRecord(String key, String time, String data) {
		FileCls.writeIni(dataDir + RECORD_FILE, "Record", key, data);
	}
}
