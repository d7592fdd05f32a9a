/*
 * Runs a background client thread that keeps a device in step with a sync server. The constructor
 * reads settings from sysconfig.ini and the local database. run finds a server address, resends
 * any command saved in user.ini, and then drains pendingRequests through processQueue. The public
 * command methods fill a parameter array and hand sendCommand a command name, a count of filled
 * parameters and a message id. handleResponse parses each reply, writes results to the database
 * and posts a Message with that id to the caller's Handler. Some payment commands are also saved
 * to user.ini first, so they can be resent on a later pass.
 */
package com.elnelor.data;

import android.os.Handler;
import android.os.Message;

import com.elnelor.common.CTextDB;
import com.elnelor.common.ConfigFile;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;

public class SyncClient extends BaseClient {
	/**
	 * Taken from GlobalCache at construction; bindAccount writes to it when no account is logged
	 * in, and a successful login stores the server's expire time in it.
	 */
	KeyData keyData;
	/**
	 * Fixed at 42420 in the constructor and used only as the port for Upload requests.
	 */
	int serverPort;
	/**
	 * Sent in login as the suffix of the client tag, so "1.2" goes out as "android1.2".
	 */
	String version;
	public LocalDatabase database;
	public Handler handler;
	public int counter;


	/**
	 * Seeds expireTime from keyData so that getServerTime never reports a time earlier than the
	 * one keyData last stored. Interval and filter settings come from sysconfig.ini in dataDir,
	 * while the two server addresses come from the database's System config.
	 */
	public SyncClient(String dataDir, String deviceId, String bundleId, String appVersion,
			  String version, String deviceModel, LocalDatabase database, boolean bool) {
		super( dataDir, deviceId, bundleId, appVersion,
				 deviceModel);
		this.appVersionCode = GlobalCache.appVersionCode;
		this.version = version;
		this.database = database;
		this.keyData = GlobalCache.keyData;
		this.syncInterval = 30;
		this.requestTime = StrCls.currentTime();
		this.loginStatus = 0;
		this.expireTime = keyData.getCurTime();
		ConfigFile configFile = new ConfigFile();
		configFile.load(dataDir+"sysconfig.ini");
		this.qqService = configFile.readString("System", "QQService", "QQ\u5ba2\u670d:123456789");
		this.serverUrl = configFile.readString("System", "WebSite", "");
		this.serverList[0] = database.getConfigValue("System", "DDNS1", "203.0.113.10:2430");
		this.serverList[1] = database.getConfigValue("System", "DDNS2", "ddns.example:15115");
		this.findServerInterval = configFile.readInt("System", "FindSvrInterval", 300);
		// This read replaces the 30 set above, so the interval in force is the configured value,
		// or 60 when the key is absent.
		this.syncInterval = configFile.readInt("System", "SyncInterval", 60);
		this.adInterval = configFile.readInt("System", "ADInterval", 10);
		this.adHideTime = configFile.readInt("System", "ADHideTime", 0);
		this.operateFilter = configFile.readString( "System", "OperateFilter","");
		this.serverPort = 42420;

	}
	
	/**
	 * Each pass looks for a server address. When one is found, it resends a saved command and then
	 * drains the queue. The loop ends only once connected is set; otherwise it waits syncInterval
	 * and tries again. An exception is printed and followed by a one-unit wait, so a failing
	 * server is retried rather than ending the thread.
	 */
	@Override
	public void run() {
		while (true) {
			try {
				this.serverAddress = findActiveAddress();
				if (this.serverAddress.length() > 0) {
					handleSavedCommand(this.serverAddress);
					processQueue();
				}
				if (this.connected)
					break;
				waitForState(this.syncInterval, false);
			} catch (Exception e) {
				e.printStackTrace();
				waitForState(1, false);
			}
		}
	}
	
	/**
	 * Asks the database for up to 100 pending keys, which is the size of the array it fills. It
	 * sends only the first key whose record is non-empty, then waits 3 and returns true. If the
	 * count is zero or every record is empty, it returns false. For example, with records "" and
	 * "r2", only "r2" is sent.
	 */
	boolean sendPendingRecord() {
		String[] keys = new String[100];
		int i = this.database.getPendingCount(keys);
		int j = 0;
		while (true) {
			if (j >= i)
				return false;
			String record = this.database.getPendingRecord(keys[j]);
			if (!record.equals("")) {
				requestSync(record);
				waitForState(3, false);
				break;
			}
			j++;
		}
		return true;
	}

	/**
	 * Loops until connected is set, or until there is no login status and no active address.
	 * Queued requests are sent one at a time in list order. Once the queue is empty, a client with
	 * status 1 tries to send one pending record and waits syncInterval only when none was sent.
	 */
	void processQueue() {
		while (true) {
			if (this.connected)
				return;
			if ((this.loginStatus == 0) && (this.activeAddress.length() == 0))
				return;
			// Status 2: drop every queued request without sending it
			if (this.loginStatus == 2) {
				while (pendingRequests.size() != 0) {
					this.pendingRequests.remove(0);
					this.state = 101;
				}
				return;
			}
			while (pendingRequests.size() != 0) {
				// The head is removed before sending, so a request whose send throws is not sent
				// again by this loop.
				UiHandlerHolder request = this.pendingRequests
						.get(0);
				this.pendingRequests.remove(0);
				String reply = sendRequest(this.serverAddress,
						request.command, request.params);
				if(request.command.equals("Sync")){
					// A Sync reply is split into at most 50 fields, and the request params into at
					// most 20 parameters; parameter 1 is the record key and parameter 2 its time,
					// and both identify the local record to mark.
					String[]  fields = StrCls.split(reply, CTextDB.FIELD_SEPARATOR, 50);
					String[]  params =StrCls.split(request.params, CTextDB.PARAM_SEPARATOR, 20);
					String recordKey = params[1];
					String   time = params[2];
					if (fields[0].equals("success")) {
						this.database.markRecordDone(recordKey, time);
					}else if(fields[0].equals("RecordExists") || fields[0].equals("RecordTooOlder")) {
						this.database.markRecordDone(recordKey, time);
						// Shifts the fields left by one to drop the status word, then joins the
						// first fieldCount fields, counted without the padding to 50. For example,
						// "RecordExists", "a", "b" gives fieldCount = 2 and joins "a" and "b".
						int fieldCount=StrCls.split(reply, CTextDB.FIELD_SEPARATOR).length-1;
						for(int k=0;k<fieldCount;k++)
						{
							fields[k]=fields[k+1];
						}
						String serverRecord = StrCls.join(fields,CTextDB.FIELD_SEPARATOR,fieldCount);
						database.updateRecord(recordKey,time,serverRecord);
					}else {
						// Any other status word leaves the record marked as failed rather than
						// done.
						this.database.markRecordFailed(recordKey, time);
					}
				}
				if(request.command.equals("Upload")) {
					String params[] = StrCls.split(request.params, CTextDB.PARAM_SEPARATOR,20);
					// Parameters 0 and 1 of the request are passed to uploadFile along with a 5000
					// timeout. The file goes to the host of the server in use.
					FileCls.uploadFile(StrCls.split(this.serverAddress, ":")[0], serverPort,params[0], params[1], 5000);

				}
				// Every command, including Sync and Upload, still reaches handleResponse, so the
				// caller's Handler gets the raw reply as well.
				handleResponse(request.command, request,
						reply);
				this.state = 101;
				waitForState(1, false);
			}
			// With status 1 and a record just sent, the loop goes round again at once to send the
			// next record; it sleeps only when nothing was pending.
			if ((this.loginStatus != 1) || (sendPendingRecord()))
				continue;
			waitForState(this.syncInterval, true);
		}
	}
	
	/**
	 * Sends six parameters: the client tag, the stored account, the stored response length
	 * (default "0"), device info, the language "zh" and the last recorded error. Message id 211 is
	 * the one handleResponse posts after parsing a Login reply.
	 */
	public void login(Handler handler) {
		String[] arrayOfString = new String[20];
		arrayOfString[0] = ("android" + this.version);
		arrayOfString[1] = this.database.getAccountValue();
		this.database.getValue("RespLen", "0");
		arrayOfString[2] = this.database.getValue("RespLen", "0");
		arrayOfString[3] = this.database.getDeviceInfo();
		arrayOfString[4] = "zh";
		arrayOfString[5] = GlobalCache.lastError;
		sendCommand("Login", arrayOfString, 6, 211, handler);
	}
	
	public void register(String name, Handler  handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = name;
		sendCommand("Register", arrayOfString, 1, 212, handler);
	}
	
	/**
	 * Saves the command to user.ini before sending it. If this live send gets no reply,
	 * handleSavedCommand resends it on a later run pass. A non-empty Order4 reply in
	 * handleResponse clears the saved copy.
	 */
	public void order4(String typeCode, String title, String productCode, String extra, int add, int order, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = typeCode;
		arrayOfString[1] = title;
		arrayOfString[2] = StrCls.intToStr(add);
		arrayOfString[3] = StrCls.intToStr(order);
		arrayOfString[4] = productCode;
		arrayOfString[5] = extra;
		saveCommand("Order4", arrayOfString,6);
		sendCommand("Order4", arrayOfString, 6, 216, handler);
	}

	public void scanReady2(String title, int add, int order, int price, String info, String extra, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = title;
		arrayOfString[1] = StrCls.intToStr(add);
		arrayOfString[2] = StrCls.intToStr(order);
		arrayOfString[3] = StrCls.intToStr(price);
		arrayOfString[4] = info;
		arrayOfString[5] = extra;
		sendCommand("ScanReady2", arrayOfString, 6, 218, handler);
	}

	/**
	 * The parameter order differs from the argument order: price goes in slot 3 as given, and days
	 * is converted to text in slot 4.
	 */
	public void vipScanReady(String title, int add, int order, String price, int days, String info, String customerId, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = title;
		arrayOfString[1] = StrCls.intToStr(add);
		arrayOfString[2] = StrCls.intToStr(order);
		arrayOfString[3] = price;
		arrayOfString[4] = StrCls.intToStr(days);
		arrayOfString[5] = info;
		arrayOfString[6] = customerId;
		sendCommand("VipScanReady", arrayOfString, 7, 270, handler);
	}

	public void cancelScan(String type, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = type;
		sendCommand("CancelScan", arrayOfString, 1, 239, handler);
	}

	/**
	 * Saved to user.ini before sending. handleResponse clears the saved command only for Order4
	 * and the two PayComplete names it checks, so this one stays saved until handleSavedCommand
	 * gets a non-empty reply for it.
	 */
	public void vipPayComplete(String title, String add, int order, int price, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = title;
		arrayOfString[1] = add;
		arrayOfString[2] = StrCls.intToStr(order);
		arrayOfString[3] = StrCls.intToStr(price);
		saveCommand("VipPayComplete", arrayOfString,4);
		sendCommand("VipPayComplete", arrayOfString, 4, 271, handler);
	}

	public void vipPayVerify(String title, String add, String order, String price, String info, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = title;
		arrayOfString[1] = add;
		arrayOfString[2] = order;
		arrayOfString[3] = price;
		arrayOfString[4] = info;
		sendCommand("VipPayVerify", arrayOfString, 5, 272, handler);
	}

	public void weChatPayVerify(String title, String add, String order, String price, String info, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = title;
		arrayOfString[1] = add;
		arrayOfString[2] = order;
		arrayOfString[3] = price;
		arrayOfString[4] = info;
		sendCommand("WeChatPayVerify", arrayOfString, 5, 274, handler);
	}

	public void taobaoPayVerify(String title, String add, String order, int price, String info, String extra, String remark, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = title;
		arrayOfString[1] = add;
		arrayOfString[2] = order;
		arrayOfString[3] = StrCls.intToStr(price);
		arrayOfString[4] = info;
		arrayOfString[5] = extra;
		arrayOfString[6] = remark;
		sendCommand("TaobaoPayVerify", arrayOfString, 7, 275, handler);
	}

	/**
	 * Saved like vipPayComplete; the single saved slot holds only the most recent of these
	 * commands.
	 */
	public void moviePayComplete(String title, String add, int order, int price, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = title;
		arrayOfString[1] = add;
		arrayOfString[2] = StrCls.intToStr(order);
		arrayOfString[3] = StrCls.intToStr(price);
		saveCommand("MoviePayComplete", arrayOfString,4);
		sendCommand("MoviePayComplete", arrayOfString, 4, 276, handler);
	}

	public void mallPay(String title, int add, String order, String price, String info, String extra, String remark, String note, String detail, String memo, String tag, Handler handler) {
		String[] arrayOfString = new String[20];
		arrayOfString[0] = title;
		arrayOfString[1] = StrCls.intToStr(add);
		arrayOfString[2] = order;
		arrayOfString[3] = price;
		arrayOfString[4] = info;
		arrayOfString[5] = extra;
		arrayOfString[6] = remark;
		arrayOfString[7] = note;
		arrayOfString[8] = detail;
		arrayOfString[9] = memo;
		arrayOfString[10] = tag;
		sendCommand("MallPay", arrayOfString, 11, 280, handler);
	}

	/**
	 * The reply is split by "|" in handleResponse, where fields 1 and 2 are stored as
	 * FreePlayCount and FreePlayList.
	 */
	public void freePlay(String deviceIdNum, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = deviceIdNum;
		sendCommand("FreePlay", arrayOfString, 1, 213, handler);
	}

	public void accountRegister(String type, String user, String addr, String phone, String id, String title, String alipay, String account, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = type;
		arrayOfString[1] = user;
		arrayOfString[2] = addr;
		arrayOfString[3] = phone;
		arrayOfString[4] = id;
		arrayOfString[5] = title;
		arrayOfString[6] = alipay;
		arrayOfString[7] = account;
		sendCommand("AccountRegister", arrayOfString, 8, 230, handler);
	}

	public void accountModify(String account, String type, String user, String addr, String phone, String id, String title, String alipay, String device, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = type;
		arrayOfString[2] = user;
		arrayOfString[3] = addr;
		arrayOfString[4] = phone;
		arrayOfString[5] = id;
		arrayOfString[6] = title;
		arrayOfString[7] = alipay;
		arrayOfString[8] = device;
		sendCommand("AccountModify", arrayOfString, 9, 237, handler);
	}

	public void accountModPass(String account, String password, String newPassword, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = password;
		arrayOfString[2] = newPassword;
		sendCommand("AccountModPass", arrayOfString, 3, 238, handler);
	}

	public void vipLogin(String account, String password, int loginType, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = password;
		arrayOfString[2] = StrCls.intToStr(loginType);
		sendCommand("VipLogin", arrayOfString, 3, 273, handler);
	}

	public void accountAutoLogin(String account, String password, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = password;
		arrayOfString[2] = "0";
		sendCommand("AccountAutoLogin", arrayOfString, 3, 232, handler);
	}

	public void accountLogout(String account, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		sendCommand("AccountLogout", arrayOfString, 1, 233, handler);
	}

	/**
	 * Adds this device's own deviceId as the third parameter; the caller supplies only the account
	 * and password.
	 */
	public void accountBindDevice(String account, String password, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = password;
		arrayOfString[2] = deviceId;
		sendCommand("AccountBindDevice", arrayOfString, 3, 234, handler);
	}

	/**
	 * The wire order is account, target device, password, which is not the order of the arguments.
	 */
	public void accountUnbindDevice(String account, String password, String targetDeviceId, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = targetDeviceId;
		arrayOfString[2] = password;
		sendCommand("AccountUnbindDevice", arrayOfString, 3, 235, handler);
	}

	public void resetPassReady(String type, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = type;
		sendCommand("ResetPassReady", arrayOfString, 1, 240, handler);
	}

	public void resetPassword(String type, String user, String pass, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = type;
		arrayOfString[1] = user;
		arrayOfString[2] = pass;
		sendCommand("ResetPassword", arrayOfString, 3, 241, handler);
	}

	public void recommendTotal(String title, String order, String user, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = title;
		arrayOfString[1] = order;
		arrayOfString[2] = user;
		sendCommand("RecommendTotal", arrayOfString, 3, 242, handler);
	}

	public void transOrder(String title, String account, String user, String refer, String age, String payId, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = title;
		arrayOfString[1] = account;
		arrayOfString[2] = user;
		arrayOfString[3] = refer;
		arrayOfString[4] = age;
		arrayOfString[5] = payId;
		sendCommand("TransOrder", arrayOfString, 6, 243, handler);
	}

	public void accountTrans(String account, String refer, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = refer;
		sendCommand("AccountTrans", arrayOfString, 2, 244, handler);
	}

	public void customerList(String account, String customerType, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = customerType;
		sendCommand("CustomerList", arrayOfString, 2, 270, handler);
	}

	public void setAlipay(String account, String alipay, String alipayName, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = alipay;
		arrayOfString[2] = alipayName;
		sendCommand("SetAlipay", arrayOfString, 3, 245, handler);
	}

	public void transToAlipay(String account, String pass, String fund, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = pass;
		arrayOfString[2] = fund;
		sendCommand("TransToAlipay", arrayOfString, 3, 246, handler);
	}

	public void refundOrder(String account, String order, String customerId, String reason, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = order;
		arrayOfString[2] = customerId;
		arrayOfString[3] = reason;
		sendCommand("RefundOrder", arrayOfString, 4, 247, handler);
	}

	public void balanceBuy(String account, String pass, int price, int month, String buyType, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = account;
		arrayOfString[1] = pass;
		arrayOfString[2] = StrCls.intToStr(price);
		arrayOfString[3] = StrCls.intToStr(month);
		arrayOfString[4] = buyType;
		sendCommand("BalanceBuy", arrayOfString, 5, 248, handler);
	}

	public void searchBook(String keyword, int localBookCount, String searchType, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = keyword;
		arrayOfString[1] = StrCls.intToStr(localBookCount);
		arrayOfString[2] = searchType;
		sendCommand("SearchBook", arrayOfString, 3, 249, handler);
	}

	public void downBook(String bookId, String downloadInfo, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = bookId;
		arrayOfString[1] = downloadInfo;
		sendCommand("DownBook", arrayOfString, 2, 250, handler);
	}

	public void mallReceipt(String orderId, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = orderId;
		sendCommand("MallReceipt", arrayOfString, 1, 247, handler);
	}

	/**
	 * Sends the locally stored count for the year. For example, year "2020" reads key "Sum2020"
	 * and sends "0" when that key is absent.
	 */
	public void paperList(String year, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = year;
		arrayOfString[1] = this.database.getValue("Sum" + year, "0");
		sendCommand("PaperList", arrayOfString, 2, 260, handler);
	}

	public void examPaper(String year, String dirName, int paperId, Handler handler) {
		String[] arrayOfString = new String[10];
		arrayOfString[0] = year;
		arrayOfString[1] = dirName;
		arrayOfString[2] = StrCls.intToStr(paperId);
		sendCommand("ExamPaper", arrayOfString, 3, 261, handler);
	}
	/**
	 * Returns whichever is later, the local clock or the server's expire time. For example, now =
	 * 1000 and expireTime = 1200 gives 1200, so a device clock set back cannot make the time go
	 * earlier than the server's.
	 */
	@Override
	public int getServerTime()
	{
		int i = StrCls.currentTime();
		if (this.expireTime > i) {
			i = this.expireTime;
		}
		return i;
	}
	void setOperateFilter(String value) {
		if (!value.equals(""))
		{
			// Wraps the list in commas, so "a,b" becomes ",a,b,". A lookup of ",a," then matches
			// whole entries only. An empty value clears the stored filter but leaves operateFilter
			// as it was.
			this.operateFilter= String.format(",%s,", new Object[] { value });
			this.database.setValue("OperateFilter", this.operateFilter);
		}
		else
		{
			this.database.setValue("OperateFilter", "");
		}
	}
	/**
	 * Joins the first count parameters with "|". For example, ("a", "b") with count 2 gives "a|b".
	 * The name and joined text are written to the Register section of user.ini. There is one slot,
	 * so each call replaces any command saved before it.
	 */
	void saveCommand(String cmd,String[] params,int count)
	{
		String str=StrCls.join(params,"|",count);
		FileCls.writeIni(this.dataDir+"user.ini","Register","Cmd",cmd);
		FileCls.writeIni(this.dataDir+"user.ini","Register","Param",str);
	}
	/**
	 * Blanks both keys; handleSavedCommand reads an empty Cmd as nothing to resend.
	 */
	void	clearCommand()
	{
		FileCls.writeIni(this.dataDir+"user.ini","Register","Cmd","");
		FileCls.writeIni(this.dataDir+"user.ini","Register","Param","");

	}
	/**
	 * Returns at once when no address is known or nothing is saved. The stored parameter text is
	 * sent exactly as it was joined. An empty reply keeps the command saved for the next pass. Any
	 * non-empty reply clears it before the reply is inspected, so a failure reply also ends the
	 * retries.
	 */
	void handleSavedCommand(String address)
	{
		String  cmd=FileCls.readIni(this.dataDir+"user.ini","Register","Cmd","");
		if ((address.equals("")) || (cmd.equals("")))
			return;
		String param=FileCls.readIni(this.dataDir+"user.ini","Register","Param","");
		String temp=sendRequest( address,  cmd,  param);
		if(temp.equals(""))
		return;
		else {
			clearCommand();
			if(cmd.equals("Order4"))
			{
				// An Order4 reply is split by "|" into at most 10 fields. On "success", field 2 is
				// the account, and it is bound through the database.
				String[] arr= StrCls.split(temp,"|",10);
				if (!arr[0].equals("success")) return;
				String account= arr[2];
				String user= arr[3];
				database.bindAccount(account);
			}
		}
	}
	/**
	 * Returns early when both the account and the user already match the stored ones. A logged-in
	 * client updates and saves its account only when the current account is bound. A client that
	 * is not logged in records the account in keyData instead. Unless the early return is taken,
	 * buyGroups runs for the account either way.
	 */
	void bindAccount(String account,String user)
	{
		if ((StrCls.isSame(database.getAccountValue(), account))&&StrCls.isSame(user, this.database.account.user))
			return;

		if (this.database.isLoggedIn()) {
			if (this.database.isCurrentAccountBound()) {
				this.database.account.bindAccount(account);
				this.database.account.user=(user);
				this.database.saveAccountInfo();
			}
		} else {
			this.keyData.bindAccount(account);
		}
		this.database.buyGroups(account);
	}
	/**
	 * Splits the reply into at most 30 fields, where field 0 is the status word. Login, Register,
	 * FreePlay and Suggest are parsed here; every other command is passed through unchanged to its
	 * own message id.
	 */
	void handleResponse(String cmd, UiHandlerHolder request, String reply)
	{

		String[] arrayOfString = StrCls.split(reply, CTextDB.FIELD_SEPARATOR, 30);
		String status = arrayOfString[0];

		if (cmd.equals("Login")) {
			String temp;
			if (status.equals("success"))
			{

				// The byte length uses the platform default charset and is the value that login
				// sends back as RespLen.
				int respLen = reply.getBytes().length;
				// The response length is stored only when an announcement or notice came with it
				if ((!arrayOfString[8].equals("noch")) || (!arrayOfString[9].equals("noch")))
					this.database.setValue("RespLen", respLen);

			    this.loggedIn=true;
			 	// On success, the server sets the sync interval and the expire time, and keyData
			 	// keeps the expire time for getServerTime.
			 	this.syncInterval=StrCls.toInt(arrayOfString[1]);
			 	this.expireTime=StrCls.toInt(arrayOfString[2]);
			 	this.keyData.setCurTime(expireTime);
			 	String unlimitVersion = arrayOfString[3];//unlimited version string
				if (!StrCls.isEmpty(unlimitVersion))
					this.database.setValue("UnlimitVerion", unlimitVersion);

				this.ctrlRight = StrCls.toInt(arrayOfString[4]);
				this.database.setValue("CtrlRight", this.ctrlRight);
				String account = arrayOfString[5];
				if (!database.isRestricted())
					bindAccount(account, arrayOfString[13]);
				String config = arrayOfString[6];//additional name=value settings separated by ';'
				if ((!StrCls.isEmpty(config)) && (!config.equals("noch"))) {
					// Each ";" entry is split on "="; only its first two parts are used, and an
					// entry without "=" is skipped. For example, "a=1;b=2" stores a = 1 and b = 2.
					String[] values = StrCls.split(config, ";");
					for (int i = 0; i < values.length; i++) {
						String[] option = StrCls.split(values[i], "=");
						if (option.length >= 2) {
							String name = option[0];
							String value = option[1];
							this.database.setValue(name, value);
						}
					}
				}

				this.database.setValue("ForceUpdateInfo", arrayOfString[7]);
				String announcementInfo = arrayOfString[8];//announcement content
				if (!announcementInfo.equals("noch"))
					this.database.setValue("AnnounceInfo", announcementInfo);

				String noticeInfo = arrayOfString[9];
				if (!noticeInfo.equals("noch"))
					this.database.setValue("NoticeInfo", noticeInfo);

				temp = arrayOfString[10];//store information
				if (!StrCls.isEmpty(temp))
					this.database.setValue("shop", temp);
				String buyButton = arrayOfString[11];
				if (!StrCls.isEmpty(buyButton))
					this.database.setValue("buyButton", buyButton);
				this.database.setValue("categoryList", arrayOfString[12]);
			}
			else
			{
				// A failed login resets pollCount, and the Login message below is still posted
				// with empty text.
				loggedIn=false;
				pollCount = 0;
			}
			// Posted with empty text whether login succeeded or failed, so the receiver must read
			// the outcome from the database or from loggedIn.
			sendMessage(request.handler, 211, "");
		}

		else if (cmd.equals("Register")) {
			Object obj=""	;
			if (status.equals("success")) {
				obj = arrayOfString[1];
			}
	   	   // The text is field 1 on success and empty otherwise.
	   	   sendMessage(request.handler, 212, obj.toString());
	   	   return;
	   }
		
	   else if (cmd.equals("FreePlay")) {
		   String[] resp = StrCls.split(reply, "|",3);
		   status = resp[0];
			if (status.equals("success")) {
				this.database.setValue("FreePlayCount", resp[1]);
				this.database.setValue("FreePlayList", resp[2]);

			}
		   sendMessage(request.handler, 213, reply);
		   return;
	   }
	   else if (cmd.equals("Suggest")) {
		   if (status.equals("success")) {
			}
		   return;
	   }

	   else
		 {
			 // An empty reply leaves the saved command in place so that handleSavedCommand can
			 // resend it.
			 if (((cmd.equals("PayCompleteByAccount")) ||
					(cmd.equals("PayCompleteByAlipayInfo")) ||
					(cmd.equals("Order4"))) && (!StrCls.isEmpty(reply)))
			     clearCommand();
					// Despite the indentation, this runs for every command not handled above, not
					// only the three named, and posts the raw reply with the request's own message
					// id.
					sendMessage(request.handler, request.msgId, reply);
		 }
	}
	   /**
	    * Wraps the id and text in a new Message; a null handler means the message is built but
	    * never delivered.
	    */
	   void  sendMessage(Handler  handler,int  id,String  text){
				  Message localMessage = new Message();
						   localMessage.what = id;
						   localMessage.obj = text;
						   if (handler != null)
						   handler.sendMessage(localMessage);
						   }
	public void setUserName(String userName) {
		   this.userName = userName ;
					}

	 }
