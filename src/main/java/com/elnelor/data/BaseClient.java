package com.elnelor.data;

import android.os.Handler;

import com.elnelor.common.CTextDB;
import com.elnelor.common.StrCls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

/**
 * The transport under SyncClient: a queue of commands filled from the UI thread, the search for a
 * server that answers, and one HTTP request per command. SyncClient's run loop drains the queue.
 *
 * A request is "POST http://host:port/Cmd" with the headers X-Device (this device's id) and X-User
 * (the member name, "" when none), both URL-encoded UTF-8, and the parameters joined with
 * CTextDB.PARAM_SEPARATOR as a UTF-8 body. The reply is the 200 body, fields joined with "|".
 */
public abstract class BaseClient implements Runnable
{
	String[] serverList = new String[2];	// "host:port" candidates, DDNS1 and DDNS2
	String activeAddress = "";			// the server found by findActiveAddress, "" for none
	String serverAddress = "";				// SyncClient keeps the address in use here
	List<UiHandlerHolder> pendingRequests = new Vector<UiHandlerHolder>();
	int loginStatus;					// 0 no server found, 1 server usable, 2 drop the queue
	volatile int state = 101;			// 101: the last request is processed
	volatile boolean connected;			// true ends the run loop
	int syncInterval;						// sync interval, seconds
	int requestTime;
	int findServerInterval;
	int expireTime;						// last server time, epoch seconds
	String qqService;
	String serverUrl;
	int adInterval;
	int adHideTime;
	String operateFilter = "";
	String appVersionCode = "";
	String dataDir;						// data directory, ends with "/"
	String deviceId;
	String userName = "";				// the member logged in, "" for none
	int ctrlRight;
	int pollCount;
	public boolean loggedIn;
	public String realBundleId = "";

	protected BaseClient(String dataDir, String deviceId, String bundleId, String appVersion, String deviceModel)
	{
		this.dataDir = dataDir;
		this.deviceId = deviceId;
	}

	public int getServerTime()
	{
		return StrCls.currentTime();
	}

	/**
	 * Pings the servers in list order, starting from the index setActiveIndex chose, and returns the
	 * first that answers, or "" when none does. Sets activeAddress and loginStatus to match.
	 */
	String findActiveAddress()
	{
		int first = Math.max(0, StrCls.toInt(GlobalCache.localDatabase.getValue("ActiveIndex", "0")));
		activeAddress = "";
		loginStatus = 0;
		for (int i = 0; i < serverList.length; i++)
		{
			String address = serverList[(first + i) % serverList.length];
			if (!StrCls.isEmpty(address) && sendRequest(address, "Ping", "").startsWith("success"))
			{
				activeAddress = address;
				loginStatus = 1;
				break;
			}
		}
		return activeAddress;
	}

	/** Chooses the server tried first; kept in the settings, as the app restarts after it. */
	public void setActiveIndex(int index)
	{
		GlobalCache.localDatabase.setValue("ActiveIndex", index);
	}

	/** Sleeps units seconds, less when the client is stopped or, if wakeOnRequest, a request is queued. */
	void waitForState(int units, boolean wakeOnRequest)
	{
		long end = System.currentTimeMillis() + units * 1000L;
		do
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				return;
			}
		} while (System.currentTimeMillis() < end && !connected && !(wakeOnRequest && !pendingRequests.isEmpty()));
	}

	/** Queues a command; the run loop sends it and hands the reply to handler as message msgId. */
	public void sendCommand(String cmd, String[] params, int count, int msgId, Handler handler)
	{
		UiHandlerHolder holder = new UiHandlerHolder();
		holder.command = cmd;
		holder.params = StrCls.join(params, CTextDB.PARAM_SEPARATOR, count);
		holder.msgId = msgId;
		holder.handler = handler;
		pendingRequests.add(holder);
	}

	/** Queues a pending record (PARAM_SEPARATOR fields, [1] key, [2] time) for upload. */
	void requestSync(String record)
	{
		sendCommand("Sync", new String[] { record }, 1, 0, null);
	}

	/**
	 * Sends one request and returns the reply body without its trailing line break. Any failure
	 * returns "" and forgets the server, so the run loop searches again.
	 */
	String sendRequest(String address, String cmd, String param)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + address + "/" + cmd).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			conn.setRequestProperty("X-Device", URLEncoder.encode(deviceId, "UTF-8"));
			conn.setRequestProperty("X-User", URLEncoder.encode(userName == null ? "" : userName, "UTF-8"));
			OutputStream out = conn.getOutputStream();
			out.write(param.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				body.write(buffer, 0, n);
			in.close();
			conn.disconnect();
			return body.toString("UTF-8").replaceAll("\\r?\\n\\z", "");
		}
		catch (Exception e)
		{
			activeAddress = "";
			loginStatus = 0;
			return "";
		}
	}
}
