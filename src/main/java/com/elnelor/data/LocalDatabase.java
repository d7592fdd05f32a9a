/*
 * Keeps the state of one opened book and the local user, and answers the app's questions about
 * them from plain text files under dataDir. init loads the user settings from user.ini and the
 * account line from vip.ini. openBook sets bookId and opens the book, page and lesson tables.
 * openWaveBook and openWordBook open the audio, hot-spot text and word tables. The page, hot-spot,
 * word and quiz methods read those open tables through currentPage and lessonIndex. Purchases are
 * "group,bitmask;..." strings tested bit by bit. The random generator is created only by the two
 * question loaders, so randomInt needs one of them to have run first.
 */
package com.elnelor.data;

import com.elnelor.common.CTextDB;
import com.elnelor.common.ConfigFile;
import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.FileDB;
import com.elnelor.common.FileTable;
import com.elnelor.common.INT_POINT;
import com.elnelor.common.KEY_VAL;
import com.elnelor.common.KEY_VALUE;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.struct.ACCOUNT_TRANS_INFO;
import com.elnelor.struct.ACCOUNT_USER;
import com.elnelor.struct.BOOK_INFO;
import com.elnelor.struct.BOOK_ITEM;
import com.elnelor.struct.FLOAT_POINT;
import com.elnelor.struct.HOT_INFO;
import com.elnelor.struct.LESSON_INFO;
import com.elnelor.struct.PART_INFO;
import com.elnelor.struct.QUEST_INFO;
import com.elnelor.struct.REPEAT_MARK;
import com.elnelor.struct.SCAN_PAY_INFO;
import com.elnelor.struct.SETUI_INFO;
import com.elnelor.struct.TRACK_INFO;
import com.elnelor.struct.UI_INFO;
import com.elnelor.struct.USERSET_INFO;
import com.elnelor.struct.WORD_INFO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Almost every file name below is built as dataDir + bookId + suffix, so most instance methods
 * need bookId to be set first, by openBook or setBookId.
 */
public class LocalDatabase extends BaseDB {
	public int totalCount;
	int currentIndex;
	public ACCOUNT_USER account = new ACCOUNT_USER();
	public int pendingCount = 0;
	public String orderType;		// 订单记录文件类型(scanorder/mallorder)
	public int subtitleMode;		// 影片字幕模式

	/**
	 * Question-type codes. The quiz loaders compare defaultQuestionType with them, and
	 * getRandomType uses the same numbers as bit positions in a word's error mask. listenPickType
	 * is left at 0, so the five types cover bits 0 to 4, and fillBlankType (4) is the highest.
	 */
	public static int chineseChoiceType = 2;
	public static int spellPinyinType = 3;
	public static int listenPickType;
	public static int spellWriteType = 1;
	public static int fillBlankType = 4;
	// 单词点读方式(user.ini [UserSet] clickMode: 单词, 拼读, 听中文)
	public static int singleWordMode = 0;
	public static int spellReadMode = 1;
	public static int listenChineseMode = 2;
	public static int VIP_FREE_LEVEL = 5;	// 最高会员等级, 更高的需要购买
	/**
	 * Record index in lessonDb of the current lesson. selectLesson sets it and PageLoadTask resets
	 * it to 0. getCurrentLessonName, getCurrentLessonSplit and the all-words quiz mode read it.
	 */
	public int lessonIndex;

	/**
	 * Set to rootDir + "user.ini" in init; userConfig is loaded from this path.
	 */
	String userIniPath;
	/**
	 * Working copy of userSet.clickMode, taken in loadUserSet. setClickMode changes only this copy
	 * and leaves userSet and user.ini as they were.
	 */
	int clickModeValue;
	/**
	 * Set by setPlaySpeed. It is separate from the PlaySpeed value kept in user.ini through
	 * setSavedPlaySpeed.
	 */
	public int trackSpeed;
	/**
	 * Changed only by a successful setPage. nextPage, the no-argument loadHotList, updateHot and
	 * getPageImagePath all read it.
	 */
	public int currentPage;
	/**
	 * Set to true only at the end of PageLoadTask.run, after every file in it has opened without
	 * an exception.
	 */
	public boolean preloaded;
	public USERSET_INFO userSet = new USERSET_INFO();
	public UI_INFO uiInfo = new UI_INFO();
	public int unitIndex;
	public int pageTotal;
	/**
	 * isChineseBook, isMathBook, getBookVolume and getBookLevel read fixed character positions of
	 * this id, so it needs at least three characters before those calls.
	 */
	String bookId;
	public String passFields;	// 找回密码的输入项, "内容,提示/..."
	public String bookImage;
	public String indexPath;
	public String configRoot;
	public String bookCategory;
	public String bookSubTitle;
	public String bookVerText;
	public String videoBaseUrl;
	public String audioBaseUrl;
	public String bookKind;
	public boolean isLocked;
	public int updateType;
	public String groupId;
	public String reviewFuncs;
	public int wordLimit = -1;	// 随机测试取词的课数, -1为全部
	/**
	 * Compared with allWordsMode (0) and reviewMode (2) in the question loaders. Any other value
	 * takes the random-words path.
	 */
	public int questionMode;
	/**
	 * Question type used for every question when questionMode is not reviewMode.
	 */
	public int defaultQuestionType;
	/**
	 * Created only in loadEnQuestions and loadChQuestions, seeded from the current time.
	 * randomInt, and through it fillOptions and loadRandomWords, read it.
	 */
	Random random;
	public boolean updateResource;
	public String pageImage;
	public String textPrmPart;
	/**
	 * Time in milliseconds of the last updateActiveTime call; isIdleTimeout measures from it.
	 */
	long lastActiveTime;

	/**
	 * Book UI kinds returned by getBookType from the tags in the catalog type column.
	 */
	public static int UI_TEXTBOOK = 1;
	public static int UI_WAVEBOOK = 2;
	public static int UI_VIDEOBOOK = 3;
	public static int UI_EXAMBOOK = 4;
	public static int UI_PICBOOK = 5;
	public static int UI_PAYPICBOOK = 6;
	public static int UI_PDFBOOK = 7;
	/**
	 * Left at 0. getBookType returns it for an empty id or when no known tag matches.
	 */
	public static int UI_PRMBOOK;
	/**
	 * The book's <bookId>_book.txt, opened by openBook. Lesson, Part, Continue and Dir tables are
	 * read from it.
	 */
	FileDB bookDb = new FileDB();
	/**
	 * <bookId>_page.txt. Its Page table holds each page's Image and its ";"-separated HotList.
	 */
	CTextDB pageDb = new CTextDB();
	/**
	 * <bookId>_wave.txt. Its waveinfo table holds a comma list of "start-end" track ranges per
	 * audio file.
	 */
	CTextDB waveDb = new CTextDB();
	/**
	 * Hot-spot names. Section "Page<n>" has one key per hot-spot index.
	 */
	ConfigFile textConfig = new ConfigFile();
	/**
	 * WordExt section keyed by English word. loadWordInfo decodes its values into phonetics.
	 */
	ConfigFile wordExtConfig = new ConfigFile();
	ConfigFile scriptConfig = new ConfigFile();
	/**
	 * Word-lesson table. The Lesson rows carry Name, Split and a WordList of "x#rowId" entries
	 * that point into wordDb.
	 */
	CTextDB lessonDb = new CTextDB();
	CTextDB wordDb = new CTextDB();
	CTextDB wordWaveDb = new CTextDB();
	/**
	 * Per-book test record with columns word, index, mark and error. index is the wordDb row and
	 * error is a bitmask of failed question types.
	 */
	CTextDB wordTestDb = new CTextDB();
	/**
	 * Backing file for repeatMarks, with keys mark0, mark1, ... in the RepeatMark section.
	 */
	ConfigFile repeatMarkConfig = new ConfigFile();
	/**
	 * Kept in ascending (startPage, startIndex) order by addRepeatMark; positions in this list are
	 * the markIds used by callers.
	 */
	List<REPEAT_MARK> repeatMarks = new ArrayList<REPEAT_MARK>();
	/**
	 * Loaded from the book file by loadUiInfo; only the UIInfo section is read from it.
	 */
	ConfigFile bookConfig = new ConfigFile();
	public ConfigFile userConfig = new ConfigFile();
	DebugCls debug = new DebugCls("");
	public static int pendingIndex;
	/**
	 * Catalog of "|"-separated lines. Column 3 is the book or product id, and the *Column
	 * constants below index the other fields.
	 */
	public static String bookConfigFile = "bookconfig.txt";
	/**
	 * allWordsMode is left at 0. reviewMode and mixedMode are both 2, so the loaders handle a
	 * mixedMode value exactly as reviewMode.
	 */
	public static int allWordsMode;
	public static int randomMode = 1;
	public static int reviewMode = 2;
	public static int mixedMode = 2;

	/**
	 * Field positions in "|"-split catalog lines. pageColumn and secondaryColumn share position 8.
	 */
	public static int fileColumn = 1;
	public static int typeColumn = 10;
	public static int titleColumn = 2;
	public static int lessonWordColumn = 11;
	public static int pageColumn = 8;
	public static int extraColumn = 12;
	public static int secondaryColumn = 8;
	public static int subjectColumn = 3;
	public static int priceColumn = 7;
	public static int bookTypeColumn = 9;
	public static int tagColumn = 6;
	public static int statusColumn = 13;

	/**
	 * The base init gets the same arguments plus 1. The steps after it depend on the base having
	 * set dataDir and the config reader.
	 */
	public void init(String rootDir, String groupPath, String userName, String password, String appName,
			String channel, String version, BaseClient client) {
		init(rootDir, groupPath, userName, password, appName, channel, version, 1, client);
		currentIndex = 0;
		// Drops the last character of groupPath, so "books/" becomes "books".
		groupId = groupPath.substring(0, groupPath.length() - 1);
		updateResource = StrCls.intToBool(getConfigInt("System", "updateRes", 0));
		userIniPath = rootDir + "user.ini";
		// userConfig has to be loaded before loadUserSet, which reads every setting from it.
		userConfig.load(userIniPath);
		loadUserSet();
		loadAccountInfo();
		updateActiveTime();
	}

	void loadAccountInfo() {
		// The account line is cached in vip.ini. When it is empty the base account setting is used
		// and written back, so the next start reads vip.ini directly.
		String info = FileCls.readIni(dataDir+"vip.ini", "Vip", "accountInfo", "");
		if(StrCls.isEmpty(info)){
			info = getAccountSetting("accountInfo", "");
			FileCls.writeIni(dataDir+"vip.ini", "Vip", "accountInfo",info);
		}
		// Fields are read by fixed position, 0 to 24. Position 12 is skipped; saveAccountInfo
		// writes it as an empty string.
		String [] arr = StrCls.split(info,"|",30);
		account.userName = arr[0];
		account.password = arr[1];
		account.wechat = arr[2];
		account.mobile = arr[3];
		account.avatar = arr[4];
		account.qq = arr[5];
		account.job = arr[6];
		account.memberLevel = StrCls.toInt(arr[7]);
	    account.expireTime = StrCls.toInt(arr[8]);
		account.setSessionToken(arr[9]);
		account.deviceList = arr[10];
		account.extraInfo = arr[11];
		account.balance = arr[13];
		account.realName = arr[14];
		account.company = arr[15];
		account.count = StrCls.toInt(arr[16]);
		account.vipLevel = StrCls.toInt(arr[17]);
		account.gender= StrCls.toInt(arr[18]);
		account.school = arr[19];
		account.province = arr[20];
		account.city = arr[21];
		account.nickName = arr[22];
		account.deviceCount = StrCls.toInt(arr[23]);
		account.signature = arr[24];
		
		// accountFile switches to the per-mobile file only when an account line exists; otherwise
		// the base class value stays.
		if( StrCls.isEmpty(info) == true )
			return ;
		accountFile = "account_"+account.mobile+".ini";
	}

	// 保存用户账号信息
	public void saveAccountInfo() {
		// Nothing is written while userName is empty, so a cleared account is never saved back
		// over vip.ini. The fields are written in the same order loadAccountInfo reads them.
		if( StrCls.isEmpty(account.userName))
			return ;
		// A 30-slot template; slots 0 to 24 are all overwritten below and only those 25 are
		// joined.
		String saveAcc[] = StrCls.split("  ",  "|",30);
		saveAcc[0] = account.userName;
		saveAcc[1] = account.password;
		saveAcc[2] = account.wechat;
		saveAcc[3] = account.mobile;
		saveAcc[4] = account.avatar;
		saveAcc[5] = account.qq;
		saveAcc[6] = account.job;
		saveAcc[7] = StrCls.intToStr(account.memberLevel);
		saveAcc[8] = StrCls.intToStr(account.expireTime);
		saveAcc[9] = account.getSessionToken();
		saveAcc[10] = account.deviceList;
		saveAcc[11] = account.extraInfo;
		saveAcc[12] = "";
		saveAcc[13] = account.balance;
		saveAcc[14] = account.realName;
		saveAcc[15] = account.company;
		saveAcc[16] = StrCls.intToStr(account.count);
		saveAcc[17] = StrCls.intToStr(account.vipLevel);
		saveAcc[18] = StrCls.intToStr(account.gender);
		saveAcc[19] = account.school;
		saveAcc[20] = account.province;
		saveAcc[21] = account.city;
		saveAcc[22] = account.nickName;
		saveAcc[23] = StrCls.intToStr(account.deviceCount);
		saveAcc[24] = account.signature;
		
		// The 25 fields are joined with "|" into the single accountInfo value; accountFile is then
		// pointed at "account_<mobile>.ini".
		String info = StrCls.join(saveAcc,"|",25);
		FileCls.writeIni(dataDir+"vip.ini", "Vip", "accountInfo",info);
		accountFile = "account_"+account.mobile+".ini";
	}

	// 保存用户账号信息
	public void saveAccountInfo(ACCOUNT_USER info) {
		// Replaces the account object itself, so callers that still hold the old object do not see
		// later changes.
		account = info;
		saveAccountInfo();
	}

	// 清除用户账号信息
	public void clearAccountInfo() {
		// Every field is reset and balance becomes the string "0". The emptied vip.ini entry makes
		// the next loadAccountInfo fall back to the base account setting, and accountFile returns
		// to the shared account_config.ini.
		account.userName = "";
		account.password = "";
		account.wechat = "";
		account.mobile = "";
		account.avatar = "";
		account.qq = "";
		account.job = "";
		account.memberLevel = 0;
		account.expireTime = 0;
		account.setSessionToken("");
		account.deviceList = "";
		account.extraInfo = "";
		account.balance = "0";
		account.realName = "";
		account.company = "";
		account.count = 0;
		account.vipLevel =0;
		account.gender =0;
		account.school = "";
		account.province = "";
		account.city = "";
		account.nickName = "";
		account.deviceCount =0;
		account.signature="";
		FileCls.writeIni(dataDir+"vip.ini", "Vip", "accountInfo","");
		accountFile = "account_config.ini";
	}

	/**
	 * Being logged in means only that userName is non-empty; nothing here checks the session
	 * token.
	 */
	public boolean isLoggedIn() {
		return StrCls.isEmpty(account.userName) == false;
	}

	public boolean hasTextPrm() {
		// True only when the restricted mode applies and main_book.txt's AppInfo TextPRM value
		// parses as true.
		if (!isRestricted())
			return false;
		String str = getAppInfo("TextPRM");
		return StrCls.strToBool(str);
	}
	
	public void markMannualOpen() {
		   // Writes the marker value that isRestricted compares against, which turns restricted
		   // mode off on this device for as long as MannualOpen.ini keeps it.
		   FileCls.writeIni(dataDir+"MannualOpen.ini", "MannualOpen", "MannualOpen", "ulove");
	}

	// 是否受限制
	public boolean isRestricted() {
		// Checks run in order: test mode, two fixed bundle ids, the manual-open marker, then the
		// version whitelist. Any of them returns false (not restricted), and the default is true.
		if( isTestMode() )
			return false;
		if( getRealBundleId().equals("com.elnelor.ulovebb"))
			return false;
		if( getRealBundleId().equals("com.elnelor.ulovemovie"))
			return false;
		
		String key = "ulove";
		String checkOpen = FileCls.readIni(dataDir + "MannualOpen.ini", "MannualOpen", "MannualOpen", "");
		if( StrCls.compare(checkOpen, key) == 0 )
			return false;

		String password = getHomePass();
		boolean open = false;
		// The UnlimitVerion list is consulted only when neither the marker nor a HomeRecommend
		// pass is set. For example, "12,13" with app version code "13" makes the result false.
		if( StrCls.isEmpty(checkOpen) == true && StrCls.isEmpty(password) == true ){
			key = getValue("UnlimitVerion", "");

			String[] params = StrCls.split(key, ",");
			for (int i = 0; i < params.length; i++) {
				if (StrCls.isEqual(params[i], GlobalCache.appVersionCode)){
					open = true;
					break;
				}
			}

			if (open)
				return false;
		}
		return true;
	}

	public String getTextConfig(String key, String param) {
		// The bundle-specific "<suffix>_textconfig.txt" takes priority over the generic
		// textconfig.txt, and param is returned only when both are empty.
		String folder = getBundleSuffix();
		String value = FileCls.readValue(dataDir + folder + "_textconfig.txt", key);
		if (StrCls.isEmpty(value))
			value = FileCls.readValue(dataDir + "textconfig.txt", key);
		if (StrCls.isEmpty(value))
			return param;
		return value;
	}

	public String getAppInfo(String key) {
		return FileCls.readIni(dataDir + "main_book.txt", "AppInfo", key, "");
	}

	public String getRealBundleId() {
		return getAppInfo("RealBundId");
	}

	public String getBundleSuffix() {
		// Second dot-separated part of the bundle id: "a.b.c" gives "b", and getBundlePrefix below
		// gives "a.b".
		return StrCls.split(getRealBundleId(), ".", 3)[1];
	}

	public String getBundlePrefix() {
		String param[] = StrCls.split(getRealBundleId(), ".", 3);
		return param[0] + "." + param[1];
	}

	// 是否为测试模式
	public boolean isTestMode() {
		// A non-empty "test" value decides on its own. Only when it is empty does the AppInfo Test
		// integer in main_book.txt decide.
		String value = getValue("test", "");
		if (StrCls.isEmpty(value))
			return StrCls.intToBool(FileCls.readIni(dataDir + "main_book.txt", "AppInfo", "Test", 0));
		return StrCls.strToBool(value);
	}

	public boolean isMainBook() {
		return StrCls.intToBool(FileCls.readIni(dataDir + "main_book.txt", "AppInfo", "MainBook", 0));
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String value) {
		bookId = value;
	}

	// Book openers pass their cover here; the field is read only by the order-record screens,
	// whose openers set it first.
	public void setCoverUrl(String value) {
		// The value is stored in orderType, which is also where the order-record screens read it.
		orderType = value;
	}

	public void setBookCategory(String category) {
		bookCategory = category;
	}

	public String getBookCategory() {
		return bookCategory;
	}

	public void setReviewFuncs(String value) {
		this.reviewFuncs = value;
	}

	public boolean isReviewFunc(String key) {
		// Checks the in-memory list from setReviewFuncs. hasReviewFunc and isReviewFuncOf re-read
		// AppInfo ReviewFunc from main_book.txt on each call.
		return StrCls.inList(key, reviewFuncs, ",");
	}

	public boolean hasReviewFunc(String key) {
		return StrCls.inList(key, FileCls.readIni(dataDir + "main_book.txt", "AppInfo", "ReviewFunc", ""), ",");
	}

	int getBookIndex(String bookId) {
		// An explicit position in the group's comma list from the GroupId section wins. That
		// position is the purchase bit tested by isBookBought.
		String str = getConfigValue("GroupId", getGroupId(bookId), "");
		String[] ids = StrCls.split(str, ",", 12);
		for (int i = 0; i < ids.length; i++) {
			if (bookId.equals(ids[i])) {
				return i;
			}
		}

		int index;
		int len = bookId.length();
		// Otherwise the index comes from the last two characters, a grade digit and an a/b term:
		// "xx3b" gives ('3'-'1')*2+1 = 5. For the two exempt prefixes grades count from 0, so
		// "...3b" gives 7. The id needs at least two characters.
		String str2 = bookId.substring(len - 2, len);
		if (StrCls.compareN(bookId, "enjnc", 5) != 0 && StrCls.compareN(bookId, "encby", 5) != 0)
			index = (str2.charAt(0) - '1') * 2 + (str2.charAt(1) - 'a');
		else
			index = (str2.charAt(0) - '0') * 2 + (str2.charAt(1) - 'a');
		return index;
	}

	// 指示某本书是否买了
	public boolean isBookBought(String bookId, String accountValue) {
		// Restricted mode reports every book as bought. An empty accountValue means the current
		// account value from getAccountValue is used.
		if (isRestricted())
			return true;
		String prdId = getGroupId(bookId);
		String value;
		if (StrCls.isEmpty(accountValue))
			value = getAccountValue();
		else
			value = accountValue;

		// Entries are "group,bitmask" joined by ";". The first entry for the book's group decides:
		// with "grp,5" (binary 101), books at index 0 and 2 are bought and index 1 is not.
		String valstrs[] = StrCls.split(value, ";", 100);
		for (int m = 0; m < valstrs.length; m++) {
			String vals[] = StrCls.split(valstrs[m], ",", 2);
			if (vals[0].equals(prdId)) {
				int index = getBookIndex(bookId);
				return StrCls.intToBool(StrCls.getBit(StrCls.toInt(vals[1]), index));
			}
		}

		return false;
	}

	public boolean isBookBought(String bookId) {
		return isBookBought(bookId, "");
	}

	// 获取影片到期时间
	public String getMovieExpire(String bookId) {
		// The account key holds "bookId,expiry" entries joined by ";". It is scanned from the end,
		// so a later entry for the same book overrides earlier ones; "" means the book has no
		// entry.
		String vals[] = StrCls.split(getAccountKey(), ";");
		for (int i = vals.length - 1; i >= 0; i--) {
			String params[] = StrCls.split(vals[i], ",", 3);
			if (params[0].equals(bookId)) {
				return params[1];
			}
		}
		return "";
	}

	public boolean canUseVipFree(String bookId) {
		// -1 means free for everyone. Otherwise a non-empty userName and memberLevel at or above
		// the required level are both needed.
		int vipLevel = getVipLevelRequired(bookId);
		if (vipLevel < 0)
			return true;

		return StrCls.isEmpty(account.userName) == false && account.memberLevel >= vipLevel;
	}

	public String getGroupId(String bookId) {
		List<String> lines = new ArrayList<String>();
		getBundleSuffix();
		int size;
		
		int index = 0;
		// First lookup: mainconfig.txt's GroupId section, with lines "group=id1,id2,..."; the key
		// of the first line listing bookId is returned.
		size = FileCls.readSection(dataDir + "mainconfig.txt", "GroupId", lines);
		for (index = 0; index < size; index++) {
			String line = lines.get(index);
			if (StrCls.isEmpty(line))
				continue;
			String[] values = StrCls.split(line, "=", 2);

			String[] ids = StrCls.split(values[1], ",", 20);
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].equals(bookId)) {
					return values[0];
				}
			}
		}
		
		// Second lookup: catalog lines until the first "[" line, skipping "//" lines. A catalog id
		// is its own group.
		size = FileCls.readLines(dataDir + bookConfigFile, lines);
		for (int i = 0; i < size; i++) {
			String line = lines.get(i);
			if (StrCls.isEmpty(line))
				continue;
			if (line.length() >= 2) {
				char t1 = line.charAt(0);
				if (t1 == '[')
					break;
				if (line.length() >= 2) {
					char t2 = line.charAt(1);
					if (t1 == '/' && t2 == '/')
						continue;
				}
				String[] params = StrCls.split(line, "|", 20);
				String prdId = params[3];
				if (bookId.equals(prdId))
					return prdId;
			}
		}
		
		// Last resort: the id minus its last two characters, e.g. "abc3a" gives "abc". The id
		// needs at least two characters.
		return bookId.substring(0, bookId.length() - 2);
	}

	// 统计置位的数目
	public int countBits(int value) {
		// All 32 bit positions are tested, so a negative value also counts its sign bit; 5 gives
		// 2.
		int count = 0;
		for (int i = 0; i < 32; i++) {
			if (StrCls.isBitSet(value, i) == true)
				count++;
		}
		return count;
	}

	boolean isBookHidden(String prdId) {
		// BookHide value is "x,minVer,maxVer"; the first part is not used and maxVer defaults to
		// 1000. "1,20,25" hides the book for version codes 20 to 25 inclusive.
		String value = getConfigValue("BookHide", prdId, "");
		if (StrCls.isEmpty(value))
			return false;
		String[] params = StrCls.split(value, ",", 3);
		int minVer = StrCls.toInt(params[1]);
		int maxVer = StrCls.toInt(params[2], 1000);
		int currentVer = GlobalCache.getVersionCode();
		return ((currentVer >= minVer) && currentVer <= maxVer);
	}

	// 加载某个系列书的数目
	public int loadBookItems(String listId, String titles, List<BOOK_ITEM> books) {
		// Reads dataDir + listId + ".ini", copied from the app assets first in restricted mode.
		// books is not cleared, and the returned size counts entries that were already in it.
		List<String> lines = new ArrayList<String>();
		String configFile = dataDir + listId + ".ini";
		String line;

		// The locking branches below test the bookId field, not listId: "mybook" checks purchases,
		// "movie" filters by title and checks expiry, picture books apply a free count, and any
		// other value filters by titles and unlocks.
		if (isRestricted())
			anUtils.copyAsset(listId, configFile);
		int size;
		int count = 0;
		String[] params;
		// 解析关键字
		ArrayList<String> sstrs = new ArrayList<String>();
		StrCls.splitToList(titles, ",", sstrs);
		size = FileCls.readLines(configFile, lines);
		for (int i = 0; i < size; i++) {
			line = lines.get(i).trim();
			// A line holding this text after its first character stops the load and returns 0.
			// Items already added stay in books.
			if (line.indexOf("404 Not Found") > 0)
				return 0;
			if (line.length() >= 2) {
				char t1 = line.charAt(0);
				// Book lines end at the first section header; lines shorter than two characters
				// are ignored.
				if (t1 == '[') {
					break;
				}
				if (line.length() >= 2) {
					char t2 = line.charAt(1);
					// 两个//组合表示为注释
					if (t1 == '/' && t2 == '/')
						continue;
				}

				BOOK_ITEM item = new BOOK_ITEM();
				params = StrCls.split(line, "|", 20);
				item.image = FileCls.getFileName(params[0]);
				item.fileSize = FileCls.getFileSize(dataDir + item.image);
				item.title = params[titleColumn];
				item.bookCode = params[3];
				item.path = params[4];
				item.level = StrCls.toInt(params[5]);
				item.tag = StrCls.toInt(params[tagColumn],-1);
				item.wordCount = StrCls.toInt(params[lessonWordColumn]);
				item.status = StrCls.toInt(params[statusColumn]);

				// Status 2 marks a book removed from the shelf by removeFromMyBook, so it is left
				// out of every list.
				if (item.status == 2)
					continue;
				
				// 跳过已经隐藏的书
				if(isBookHidden(item.bookCode))
					continue;
				if (StrCls.isEqual(bookId, "mybook")) {
					item.locked = !isBookBought(item.bookCode);
				} else if (StrCls.isEqual(bookId, "movie")) {
					if (StrCls.isEmpty(titles) == false) {
						if (containsIgnoreCase(item.title, titles) == false)
							continue;
					}
					String expire = getMovieExpire(item.bookCode);
					if (StrCls.isEmpty(expire))
						item.locked = true;
					else {
						// Six characters from offset 2 of the formatted date are compared as
						// strings with the stored expiry, so both must use the same fixed-width
						// layout. The book stays unlocked while today is less than or equal to the
						// expiry.
						String today = StrCls.subString(StrCls.dateToStr(new Date()), 2, 6);
						if (StrCls.compare(today, expire) <= 0) {
							item.locked = false;

						} else {
							item.locked = true;
						}
					}
				} else if (getBookType(bookId) == UI_PICBOOK) { // 图片书籍
					// freeCount comes from catalog column 9 and defaults to 1. count holds the
					// items accepted so far in this call, so the first freeCount books are free
					// and later ones need a purchase unless restricted mode, a free book or the
					// VIP level applies.
					int freeCount = StrCls.toInt(getMainConfigField(bookId, bookTypeColumn),1);
					int vipLevel = getVipLevelRequired(bookId);
					if (isRestricted()) 	//是否限制版本
						item.locked = false;
					else if (vipLevel < 0)	//不收费
						item.locked = false;
					else if (!StrCls.isEmpty(account.userName) && account.memberLevel >= vipLevel) //达到vip等级
						item.locked = false;
					else if (count >= freeCount) //超出免费数目,看是否买了
						item.locked = !isBookBought(item.bookCode);
					else
						item.locked = false;
					
				} else {
					// With a filter, an item is kept when its code is in the comma list or its
					// title contains the whole titles string, ignoring case.
					if (StrCls.isEmpty(titles) == false) {
						if (StrCls.inList(item.bookCode, sstrs) == false)
							if (containsIgnoreCase(item.title, titles) == false)
								continue;
					}
					item.locked = false;
				}
				count++;
				books.add(item);
			}
		}
		return books.size();
	}

	boolean containsIgnoreCase(String str, String sub) {
		// Both strings are lower-cased first, so "ABC" matches inside "xabcx".
		return StrCls.contains(str.toLowerCase(), sub.toLowerCase());
	}

	// 取得页面配置信息
	public String getPageConfigName(String pageName) {
		// Builds <indexPath>/<bookId>_<pageName>.ini; getSavedPageOffset uses this full path as
		// its lookup key.
		return FileCls.toPath(indexPath) + bookId + "_" + pageName + ".ini";
	}

	// 取得属性配置值
	public int getSavedPageOffset(String key) {
		// Lines of dataDir + bookId + ".ini" are "key|value". The key is the page config path for
		// the given name, and -1 means no line matched.
		List<String> lines = new ArrayList<String>();
		String[] param;
		String accParam = dataDir + bookId + ".ini";
		String accKey;
		int size;
		String line;
		accKey = getPageConfigName(key);

		size = FileCls.readLines(accParam, lines);
		for (int i = 0; i < size; i++) {
			line = lines.get(i);
			param = StrCls.split(line, "|", 2);
			if (param[0].equals(accKey)) {
				return StrCls.toInt(param[1]);
			}
		}

		return -1;
	}

	// 取得属性配置值
	public String getMainConfigField(String bookId, int fieldIndex) {
		// Returns the requested field of the first catalog line whose column 3 equals bookId, or
		// "" when no line matches.
		List<String> lines = new ArrayList<>();
		String[] param;
		int size;
		String line;
		size = FileCls.readLines(dataDir + bookConfigFile, lines);
		for (int i = 0; i < size; i++) {
			line = lines.get(i);
			param = StrCls.split(line, "|", 20);
			if (param[3].equals(bookId)) {
				if (fieldIndex > param.length || param.length < 0) {
					return "";
				}
				return param[fieldIndex];
			}
		}

		return "";
	}

	public String getFirstValue(String bookId) {
		// First comma part of the title column: "Title,Sub" gives "Title".
		String s = getMainConfigField(bookId, titleColumn);
		String values[] = StrCls.split(s, ",", 2);
		return values[0];
	}

	// 加载这本书的年级名称
	public int loadGradeNames(String bookId, int grades, List<String> units) {
		// For the six subject prefixes the names are generated from the bitmask: grades 5 (bits 0
		// and 2) gives the first-grade and second-grade upper-term names. units is not cleared.
		if ((bookId.indexOf("en") == 0 || bookId.indexOf("ch") == 0 || bookId.indexOf("ma") == 0
				|| bookId.indexOf("me") == 0 || bookId.indexOf("mc") == 0 || bookId.indexOf("mm") == 0))
			return StrCls.splitToList(getGradeNamesCn(grades), ",", units);
		
		List<String> lines = new ArrayList<String>();
		int size;
		String line;
		String[] param;
		int index = 0;
		int count = 0;

		// Other ids read dataDir + bookId + ".ini", copied from assets when missing. Each line's
		// tag column is a bit index, and its title is added when that bit is set in grades.
		if (FileCls.exists(dataDir + bookId + ".ini") == false)
			anUtils.copyAsset(bookId + ".ini", dataDir + bookId + ".ini");
		size = FileCls.readLines(dataDir + bookId + ".ini", lines);
		for (int i = 0; i < size; i++) {
			line = lines.get(i).trim();

			if (line.length() >= 2) {

				if (line.length() >= 2) {
					char c1 = line.charAt(0);
					char c2 = line.charAt(1);
					if (c1 == '/' && c2 == '/')
						continue;
				}

				param = StrCls.split(line, "|", 10);
				index = StrCls.toInt(param[tagColumn]);
				if (StrCls.isBitSet(grades, index)) {
					units.add(param[titleColumn]);
					count++;
				}
			}
		}
		return count;
	}

	public int parseIntFrom(String key, String orderInfo) {
		// Entries are "key,int" joined by ";"; the first matching key wins and 0 means not found.
		String vals[] = StrCls.split(orderInfo, ";", 100);
		for (int m = 0; m < vals.length; m++) {
			String params[] = StrCls.split(vals[m], ",", 2);
			if (params[0].equals(key)) {
				return StrCls.toInt(params[1]);
			}
		}

		return 0;
	}

	public boolean openBook(String bookId) {
		// bookId must be set before the files are named. lessonDb is left on its Lesson table,
		// which getNamesByIds, loadWordsOfLesson and loadRandomWords then use without selecting it
		// again.
		this.bookId = bookId;
		anUtils.unpackAsset(bookId + "_book.txt");
		anUtils.unpackAsset(bookId + "_page.txt");
		anUtils.unpackAsset(bookId + "_wordlessoninfo.txt");
		bookDb.open(dataDir + bookId + "_book.txt");
		lessonDb.open(dataDir + bookId + "_wordlessoninfo.txt");
		lessonDb.selectTable("Lesson");
		pageDb.open(dataDir + bookId + "_page.txt");
		return true;
	}

	public boolean openWaveBook(String bookId) {
		// File names come from the parameter, and the bookId field is left unchanged.
		// loadRepeatMarks replaces the in-memory mark list with this book's marks.
		anUtils.unpackAsset(bookId + "_wave.txt");
		anUtils.unpackAsset(bookId + "_txt.txt");
		anUtils.unpackAsset(bookId + "_script.txt");
		waveDb.open(dataDir + bookId + "_wave.txt");
		waveDb.selectTable("waveinfo");
		textConfig.load(dataDir + bookId + "_txt.txt");
		scriptConfig.load(dataDir + bookId + "_script.txt");
		loadRepeatMarks(dataDir + bookId + "_repeatmark.ini");
		return true;
	}

	public boolean openWordBook(String bookId) {
		// Word files are shared per group, the id minus its last two characters. For the me/mc/mm
		// groups the volume digit of the bookId field is appended, e.g. field "xx3a" adds "3".
		String group = bookId.substring(0, bookId.length() - 2);
		if (isMovieBook(group))
			group = group + StrCls.intToStr(getBookVolume());
		anUtils.unpackAsset(group + "_word.txt");
		anUtils.unpackAsset(group + "_word_wave.txt");
		anUtils.unpackAsset(group + "_wordextenc.txt");
		wordDb.open(dataDir + group + "_word.txt");
		wordDb.selectTable("Word");
		wordWaveDb.open(dataDir + group + "_word_wave.txt");
		wordWaveDb.selectTable("waveinfo");
		wordExtConfig.load(dataDir + group + "_wordextenc.txt");
		// The test record stays per book. A missing WordTest table is created with its four
		// columns and then selected.
		wordTestDb.open(dataDir + bookId + "_wordtest.ini");
		if (wordTestDb.selectTable("WordTest") == false) {
			wordTestDb.createTable("WordTest", "word,index,mark,error", "");
			wordTestDb.selectTable("WordTest");
		}

		return true;
	}

	INT_POINT parsePoint(String value) {
		// Parses "x,y" into an integer point.
		INT_POINT pt = new INT_POINT();
		String[] params = StrCls.split(value, ",", 2);
		pt.x = StrCls.toInt(params[0]);
		pt.y = StrCls.toInt(params[1]);
		return pt;
	}

	String getUiConfig(String platform, String section, String par) {
		String value = bookConfig.getString("UIInfo", section, par);
		// A value can hold three platform variants separated by ";" in the order ipad, iphone5,
		// other. "10;20;30" gives "20" for iphone5, and a value without ";" applies to every
		// platform.
		String[] suffiex = StrCls.split(value, ";");
		if (suffiex.length == 1)
			return value;

		if (platform.equals("ipad"))
			return suffiex[0];
		if (platform.equals("iphone5"))
			return suffiex[1];
		else
			return suffiex[2];
	}

	int getUiInt(String platform, String section, int param) {
		// The int default is passed through as text and parsed back with the value.
		return StrCls.toInt(getUiConfig(platform, section, Integer.toString(param)));
	}

	INT_POINT getUiPoint(String platform, String section) {
		return parsePoint(getUiConfig(platform, section, "0,0"));
	}

	// 读出UI信息
	public void loadUiInfo(String platform) {
		// Re-reads the book file into bookConfig, so bookId must be set. Every field below comes
		// from its UIInfo section with the default shown.
		bookConfig.load(dataDir + bookId + "_book.txt");
		uiInfo.imgWidth = getUiInt(platform, "ImgWidth", 640);
		uiInfo.imgHeight = getUiInt(platform, "ImgHeight", 930);
		uiInfo.tableBackImg = getUiConfig(platform, "TableBackImg", "");
		uiInfo.tableStyle = getUiInt(platform, "TableStyle", 0);
		uiInfo.tablePos = getUiPoint(platform, "TablePos");
		uiInfo.tableWidth = getUiInt(platform, "TableWidth", 550);
		uiInfo.tableHeight = getUiInt(platform, "TableHeight", 550);
		uiInfo.bookImage = getUiConfig(platform, "BookImage", "");
		uiInfo.youLePos = getUiPoint(platform, "YouLePos");
		uiInfo.bookVerPos = getUiPoint(platform, "BookVerPos"); // 版本号位置
		uiInfo.bookVerStyle = getUiConfig(platform, "BookVerStyle", "center");
		uiInfo.bookVerText = getUiConfig(platform, "BookVerText", "");
		uiInfo.freeLesson = getUiConfig(platform, "FreeLesson", "");

		uiInfo.testBtnPos1 = getUiPoint(platform, "TestBtnPos1");
		uiInfo.testBtnPos2 = getUiPoint(platform, "TestBtnPos2");
		uiInfo.testBtnWidth = getUiInt(platform, "TestBtnWidth", 240); // 按钮宽度
		uiInfo.testBtnHeight = getUiInt(platform, "TestBtnHeight", 90); // 按钮高度

		uiInfo.wordBtnPos = getUiPoint(platform, "WordBtnPos");
		// Only an explicit 0 turns the word version flag off; the default 1 and any other number
		// leave it on.
		if (getUiInt(platform, "WordVer", 1) == 0)
			uiInfo.wordVer = false;
		else
			uiInfo.wordVer = true;

		uiInfo.activityBtnPos = getUiPoint(platform, "ActivityBtnPos");

		// tab 分类
		uiInfo.testTitles = getUiConfig(platform, "testCategoryText", "单元练习|综合随机练习|重点难点练习");
		uiInfo.bookLabels = bookCategory;	// "title,subtitle": the word and test screens show the title
		
		if (isChineseBook())
			uiInfo.testTypeNames = "听发音，选汉字|看汉字，写拼音|看拼音，选汉字|看汉字，选拼音|选汉字填空";
		else
			uiInfo.testTypeNames = "听发音，选单词|听发音，写单词|听或看单词，选中文|听或看中文，选单词|听或看中文，写单词";
		
		// 页面编号样式
		uiInfo.pageNumConfig = getUiConfig(platform, "PageNumConfig", "");
		
		uiInfo.hotdy = getUiInt(platform, "hotdy", 1);
		uiInfo.showHotImage = getUiInt(platform, "showHotImage", 0);
	}

	// 读出设置界面的项目
	public List<SETUI_INFO> loadSetUiList(String section) {
		// Setting files are searched in the order book, group, main. The groupId field is
		// overwritten here as a side effect.
		anUtils.unpackAsset(bookId + "_setui.txt");
		groupId = getGroupId(bookId);
		anUtils.unpackAsset(groupId + "_setui.txt");

		List<SETUI_INFO> items = new ArrayList<SETUI_INFO>();
		FileDB db = new FileDB();

		if (FileCls.exists(dataDir + bookId + "_setui.txt")) {
			db.open(dataDir + bookId + "_setui.txt");
		} else if (FileCls.exists(dataDir + groupId + "_setui.txt")) {
			db.open(dataDir + groupId + "_setui.txt");
		} else if (FileCls.exists(dataDir + "main_setui.txt")) {
			db.open(dataDir + "main_setui.txt");
		}
		FileTable table = db.getTable(section);
		if (table == null)
			return items;
		table.moveFirst();
		while (table.isEof() == false) {
			SETUI_INFO item = new SETUI_INFO();
			// Name, Text, selItem and defIndex map to name, content, value and type; defIndex is
			// read as an int.
			item.name = table.getString("Name");
			item.content = table.getString("Text");
			item.value = table.getString("selItem");
			item.type = table.getInt("defIndex");
			items.add(item);
			table.moveNext();
		}
		return items;
	}

	boolean isReadChineseEnabled() {
		// With no book open the option counts as enabled. Otherwise it is enabled only when the
		// chosen setting file's ReadSet table has a row named readChinese, using the same file
		// order as loadSetUiList.
		if (StrCls.isEmpty(bookId))
			return true;

		FileDB db = new FileDB();
		String prdId = getGroupId(bookId);
		if (FileCls.exists(dataDir + bookId + "_setui.txt")) {
			db.open(dataDir + bookId + "_setui.txt");
		} else if (FileCls.exists(dataDir + prdId + "_setui.txt")) {
			db.open(dataDir + prdId + "_setui.txt");
		} else if (FileCls.exists(dataDir + "main_setui.txt")) {
			db.open(dataDir + "main_setui.txt");
		}

		FileTable table = db.getTable("ReadSet");
		if (table == null)
			return false;
		table.moveFirst();
		return table.find("Name", "readChinese");
	}

	// 读出用户的设置信息
	public void loadUserSet() {
		// Each setting is read from user.ini's UserSet section with the default shown. readChinese
		// is forced to 0 when the book's setting screen has no readChinese row.
		userSet.clickMode = userConfig.getInt("UserSet", "clickMode", 0);
		userSet.intervalSeconds = userConfig.getInt("UserSet", "playInterval", 0);
		userSet.playSpeed = userConfig.getInt("UserSet", "playSpeed", 2);
		if (isReadChineseEnabled())
			userSet.readChinese = userConfig.getInt("UserSet", "readChinese", 1);
		else
			userSet.readChinese = 0;

		userSet.showHot = userConfig.getInt("UserSet", "showHot", 0);
		userSet.showChinese = userConfig.getInt("UserSet", "showChinese", 1);
		userSet.autoHideBtn = userConfig.getInt("UserSet", "autoHideBtn", 0);
		userSet.restReminder = userConfig.getInt("UserSet", "restReminder", 0);
		// The stored value is a step index: 0 gives 20 questions and 2 gives 40.
		userSet.examCount = (userConfig.getInt("UserSet", "examCount", 0)) * 10 + 20;
		userSet.autoNext = userConfig.getInt("UserSet", "autoNext", 1);
		userSet.showAnswer = userConfig.getInt("UserSet", "showAnswer", 1);
		clickModeValue = userSet.clickMode;
	}

	// 加载所有的图书列表目录
	public int loadBookList(String section, List<BOOK_INFO> books) {
		// Reads one section of the book file. A missing image falls back to "<bookId>_book.jpg".
		books.clear();
		FileTable table = bookDb.getTable(section);
		if (table == null)
			return 0;
		table.moveFirst();
		while (table.isEof() == false) {
			BOOK_INFO item = new BOOK_INFO();
			item.bookId = table.getString("bookId"); // 图书号
			item.appId = table.getString("appId");
			item.bookName = table.getString("Title");
			item.image = table.getString("image");
			if (StrCls.isEmpty(item.image))
				item.image = item.bookId + "_book.jpg";
			item.func = table.getString("func");
			books.add(item);
			table.moveNext();
		}

		return books.size();
	}

	public int loadCategoryBooks(List<BOOK_INFO> books) {
		// categoryList is "id,name#id,name". books is not cleared, and the returned count is the
		// number of categories rather than the list size.
		String categoryLst = getValue("categoryList", "");
		if (StrCls.isEmpty(categoryLst))
			return 0;
		String[] cats = StrCls.split(categoryLst, "#");
		int count = cats.length;
		for (int i = 0; i < cats.length; i++) {
			BOOK_INFO item = new BOOK_INFO();
			String[] vals = StrCls.split(cats[i], ",", 2);
			item.bookId = vals[0];
			item.bookName = vals[1];
			item.image = vals[0] + ".jpg";
			books.add(item);
		}
		return count;
	}

	public int loadLessons(List<LESSON_INFO> items, boolean unfinished) {
		items.clear();
		// The Lesson table must exist in the book file, since getTable's result is used without a
		// null check here.
		FileTable table = bookDb.getTable("Lesson");
		table.moveFirst();
		while (!table.isEof()) {
			LESSON_INFO item = new LESSON_INFO();
			item.unit = table.getInt("unit"); // 单元号
			item.name = table.getString("Title");
			item.subject = table.getString("Subject");
			if (table.getString("image").equals(""))
				item.image = "";
			else
				item.image = bookId + "_" + table.getString("image");
			item.startPage = table.getInt("startPage");
			// selected is true when the word-lesson table has a lesson of the same name; passing
			// unfinished as true keeps only those lessons.
			item.selected = lessonDb.find("Name", item.name);	// 不改变调用者设好的lessonIndex
			if (item.selected || unfinished == false)
				items.add(item);
			table.moveNext();
		}
		// 加载Part数据
		for (int i = 0; i < items.size(); i++) {
			// Parts are loaded only for the lessons kept, matched by unit number.
			loadParts(items.get(i).unit, items.get(i).parts);
		}
		return items.size();
	}

	int loadParts(int unitId, List<PART_INFO> items) {
		// unitId 0 returns every part. -1 means the book has no Part table, as distinct from 0
		// parts found.
		items.clear();
		FileTable table = bookDb.getTable("Part");
		if (table == null)
			return -1;
		table.moveFirst();
		int total = 0;
		while (!table.isEof()) {
			int unit = table.getInt("unit"); // 单元号
			if ((unit == unitId) || unitId == 0) {
				PART_INFO item = new PART_INFO();
				item.part = table.getString("Part");
				item.name = table.getString("Title");
				item.image = table.getString("image");
				item.startPage = table.getInt("startPage");
				items.add(item);
				total++;
			}

			table.moveNext();
		}
		return total;
	}

	public String getCurrentLessonName() {
		// Other calls move lessonDb's cursor and table, so both are set again before reading.
		lessonDb.selectTable("Lesson");
		lessonDb.moveTo(lessonIndex);
		return lessonDb.getString("Name");
	}

	public int getCurrentLessonSplit() {
		lessonDb.selectTable("Lesson");
		lessonDb.moveTo(lessonIndex);
		// A missing or non-numeric Split gives 250.
		return StrCls.toInt(lessonDb.getString("Split"), 250);
	}

	public int getClickMode() {
		return clickModeValue;
	}

	public void setClickMode(int value) {
		clickModeValue = value;
	}

	public boolean setPage(int pageId) {
		// Fails without changing any state when the page has no row. On success it sets
		// currentPage and pageImage and stores LastPage for this bookId in the setting file.
		pageDb.selectTable("Page");
		if (pageDb.find("Page", StrCls.intToStr(pageId)) == false)// 打开当前页
			return false;
		currentPage = pageId;
		pageImage = bookId+"_"+pageDb.getString("Image");
		writeSetting("LastPage",bookId, pageId);
		return true;
	}

	// 上次打开的页, 没有则为第一页
	public int getPage() {
		// Falls back to the Page value of the record pageDb is on after selecting the Page table.
		pageDb.selectTable("Page");
		return FileCls.readIni(dataDir + SETTING_FILE, "LastPage", bookId, pageDb.getInt("Page"));
	}

	public String getPageImageName(int pageId) {
		pageDb.selectTable("Page");
		if (pageDb.find("Page", StrCls.intToStr(pageId)) == false)
			return "" ;
		String filename = bookId+"_"+pageDb.getString("Image");
		// With caching on, the name is replaced by "img" + its encoded form + ".jpg". getSoundName
		// does the same with "sound" and ".mp3", and the pay-file lookups depend on these names
		// matching.
		if( GlobalCache.enableCache )
			filename = "img"+StrCls.encode(filename,filename,StrCls.strLength(filename))+".jpg";
		return filename;
	}

	public String getSoundName(String filename) {
		if( GlobalCache.enableCache )
			filename = "sound"+StrCls.encode(filename,filename,StrCls.strLength(filename))+".mp3";
		return filename;
	}

	
	public boolean nextPage() {
		// Returns false when the next page has no Page row, leaving currentPage unchanged.
		return setPage(getNextPage(currentPage));
	}

	public boolean gotoContinuePage() {
		return setPage(getNextPage(currentPage));
	}

	public int getNextPage(int pageId) {
		FileTable table = bookDb.getTable("Continue");
		table.moveFirst();
		// A Continue row maps EndPage to ContinuePage, so with EndPage 12 and ContinuePage 30 page
		// 12 is followed by 30. Without a row every branch gives pageId + 1.
		if (table.find("EndPage", StrCls.intToStr(pageId)) == false) {
			if (isRestricted() == false && isDirPage(pageId))
				return (pageId + 1);
			return pageId + 1;
		}
		return table.getInt("ContinuePage");
	}

	public int getPrevPage(int pageId) {
		FileTable table = bookDb.getTable("Continue");
		table.moveFirst();
		// The reverse lookup maps ContinuePage back to EndPage. On a directory page, the first Dir
		// row's page returns the sentinel -100; every other page without a row gives pageId - 1.
		if (table.find("ContinuePage", StrCls.intToStr(pageId)) == false) {
			if (isDirPage(pageId)) {
				if (isDirStart(pageId))
					return -100;
				if (isRestricted() == false)
					return (pageId - 1);
				else
					return pageId - 1;
			}
			return pageId - 1;
		}
		return table.getInt("EndPage");
	}

	public boolean isDirPage(int pageId) {
		// True when any Dir row has this DirPage; false when the table is missing.
		FileTable table = bookDb.getTable("Dir");
		if (table == null)
			return false;
		table.moveFirst();
		if (table.find("DirPage", StrCls.intToStr(pageId)) == false) {
			return false;
		}
		return true;
	}

	boolean isDirStart(int pageId) {
		// Only the first Dir row is compared, so this detects the start of the directory, not
		// every directory page.
		FileTable table = bookDb.getTable("Dir");
		if (table == null)
			return false;
		table.moveFirst();
		if (pageId == table.getInt("DirPage"))
			return true;

		return false;
	}

	public int getDirPage() {
		FileTable table = bookDb.getTable("Dir");
		if (table == null)
			return 0;
		table.moveFirst();
		return table.getInt("DirPage");
	}

	public int getDirPageOf(int pageId) {
		// Ranges are inclusive. -100 means no Dir table or no range containing the page.
		FileTable table = bookDb.getTable("Dir");
		if (table == null)
			return -100;
		table.moveFirst();
		while (table.isEof() == false) {
			int startPage = table.getInt("StartPage");
			int endPage = table.getInt("EndPage");
			if (pageId >= startPage && pageId <= endPage) {
				return table.getInt("DirPage");
			}
			table.moveNext();
		}
		return -100;
	}

	public String getDirLock(int dirPage) {
		// Returns the Lock text of the matching Dir row, or "" when there is no table or no match.
		FileTable table = bookDb.getTable("Dir");
		if (table == null)
			return "";
		table.moveFirst();
		if (table.find("DirPage", StrCls.intToStr(dirPage)) == false)
			return "";

		return table.getString("Lock");
	}

	boolean isAtFreeLimit(int pageId) {
		int startPage = 0;
		if (isChineseBook())
			startPage = -100;
		// The limit is reached when the next page is 0 or less, which only a Continue row with
		// such a ContinuePage can give. For Chinese books the next page must be -100 or less.
		int nextPage = getNextPage(pageId);

		return nextPage <= startPage;
	}

	// 是否到了末段
	boolean isEndOfContinue(int currentPage) {
		// True on the first directory page, or when a Continue row for this page has EndPage 0 or
		// less.
		if (isDirStart(currentPage))
			return true;

		FileTable table;
		table = bookDb.getTable("Continue");
		table.moveFirst();
		if (table.find("ContinuePage", StrCls.intToStr(currentPage)) == false)
			return false;

		return table.getInt("EndPage") <= 0;
	}

	public int getContinuePage() {
		// The row with EndPage 0 or less marks the entry point, and its ContinuePage is returned;
		// 0 means none. getEndPage below is the mirror image.
		FileTable table = bookDb.getTable("Continue");
		table.moveFirst();
		while (table.isEof() == false) {
			if (table.getInt("EndPage") <= 0) {
				return table.getInt("ContinuePage");
			}
			table.moveNext();
		}
		return 0;
	}

	public int getEndPage() {
		FileTable table = bookDb.getTable("Continue");
		table.moveFirst();
		while (table.isEof() == false) {
			if (table.getInt("ContinuePage") <= 0) {
				return table.getInt("EndPage");
			}
			table.moveNext();
		}
		return 0;
	}

	public int loadHotList(int pageId, List<HOT_INFO> items) {
		String[] hotList;
		int hotIndex;
		String[] param;
		HOT_INFO item;
		int total;
		String markText;
		String mark;
		items.clear();
		// Searches whatever table pageDb has selected; setPage and getPage select Page.
		if (pageDb.find("Page", StrCls.intToStr(pageId)) == false)
			return 0;
		mark = pageDb.getString("HotList");
		if (StrCls.isEmpty(mark))
			return 0;
		// Each hot spot is "x,y,width,height,wave,index,type,description"; index and type default
		// to -1 when missing. The return value is the number of entries.
		hotList = StrCls.split(mark, ";");
		total = hotList.length;
		for (hotIndex = 0; hotIndex < total; hotIndex++) {
			param = StrCls.split(hotList[hotIndex], ",", 10);
			item = new HOT_INFO();
			item.x = StrCls.toInt(param[0]);
			item.y = StrCls.toInt(param[1]);
			item.width = StrCls.toInt(param[2]);
			item.height = StrCls.toInt(param[3]);
			item.waveFile = param[4];
			item.hotIndex = StrCls.toInt(param[5], -1);
			item.hotType = StrCls.toInt(param[6], -1);
			item.description = param[7];
			// This name, read for currentPage, is replaced on every pass by the lookup for pageId
			// below.
			item.hotName = textConfig.getString("Page" + currentPage, StrCls.intToStr(hotIndex), "");
			markText = textConfig.getString(String.format("Page%d", pageId), StrCls.intToStr(hotIndex), "");
			// A value with "|" after its first character is used as stored, and any other value is
			// decoded. A lone "|" means no name, and "<br>" becomes a line break.
			if (markText.indexOf("|") > 0) {
				item.hotName = markText;
			} else {
				item.hotName = StrCls.decodeText(markText, "");
			}
			if (item.hotName.equals("|"))
				item.hotName = "";
			item.hotName = item.hotName.replaceAll("<br>", "\r\n");
			items.add(item);
		}
		return total;
	}

	public int loadHotList(List<HOT_INFO> items) {
		return loadHotList(currentPage, items);
	}

	public void updateHot(int hotId, HOT_INFO item) {
		// Always edits the current page, whatever page the hot-spot list was loaded for.
		int pageId = currentPage;
		pageDb.selectTable("Page");
		if (pageDb.find("Page", StrCls.intToStr(pageId)) == false)
			return;
		String hotList = pageDb.getString("HotList");

		String content;
		// The description field is written only when it is non-empty, and coordinates are cast to
		// int, so an x of 10.7 is stored as 10.
		if (item.description.equals("")) {
			content = String.format("%d,%d,%d,%d,%s,%d,%d", (int) item.x, (int) item.y, (int) item.width,
					(int) item.height, item.waveFile, item.hotIndex, item.hotType);
		} else {
			content = String.format("%d,%d,%d,%d,%s,%d,%d,%s", (int) item.x, (int) item.y, (int) item.width,
					(int) item.height, item.waveFile, item.hotIndex, item.hotType, item.description);
		}
		// Replaces only the hot spot at position hotId in the ";" list, then writes the row back.
		hotList = StrCls.setField(hotList, ";", hotId, content);
		pageDb.setValue("HotList", hotList);
		pageDb.update();
	}

	public FLOAT_POINT getWaveTrack(String waveFile, int trackId) {
		FLOAT_POINT pt;
		String line;
		String[] p;
		// Returns null when the audio file has no row or the track position is empty. "1.5-3.0"
		// gives x 1.5 and y 3.0.
		if (waveDb.find("waveFile", waveFile) == false)
			return null;
		String trackList = waveDb.getString("TrackList");
		line = StrCls.getField(trackList, ",", trackId);
		if (line.equals(""))
			return null;
		p = StrCls.split(line, "-", 2);
		pt = new FLOAT_POINT();
		pt.x = StrCls.toFloat(p[0], 0);
		pt.y = StrCls.toFloat(p[1], 0);
		return pt;
	}

	public boolean setWaveTrack(String waveFile, int trackId, float x, float y) {
		if (waveDb.find("waveFile", waveFile) == false)
			return false;
		String trackList = waveDb.getString("TrackList");
		// Stored with one decimal place, so 2.35 is written as 2.4 or 2.3 depending on Java's
		// rounding of the float.
		trackList = StrCls.setField(trackList, ",", trackId, String.format("%.1f-%.1f", x, y));
		waveDb.setValue("TrackList",trackList);
		waveDb.update();
		return true;
	}

	public void setPlaySpeed(int speed) {
		trackSpeed = speed;
	}

	public void saveTransFile(String alioutTradeNo, String voucher, String text) {
		// The file name is "trans_<tradeNo>_<voucher>.dat"; deleteTransFile builds the same name.
		String filename = String.format("trans_%s_%s.dat", alioutTradeNo, voucher);
		FileCls.writeText(dataDir + filename, text);
	}

	public void deleteTransFile(String alioutTradeNo, String voucher) {
		String filename = String.format("trans_%s_%s.dat", alioutTradeNo, voucher);
		FileCls.deleteFile(dataDir + filename);
	}

	// 去掉无用的字符
	String cleanWordText(String text) {
		// Each replace removes every occurrence, so longer tags must go first. Removing "v."
		// before "adv." would leave "ad", and the same holds for "aux v." and the later "aux." and
		// "v.".
		String str;
		str = text.replaceAll("<英>", "");
		str = str.replaceAll("<美>", "");
		str = str.replaceAll("<口>", "");
		str = str.replace("[复]", "");
		str = str.replace("(常复)", "");
		str = str.replace("interj.", "");
		str = str.replace("aux v.", "");
		str = str.replace("linking v.", "");
		str = str.replace("modal v.", "");
		str = str.replace("det.", "");
		str = str.replace("abbr.", "");
		str = str.replace("excl.", "");
		str = str.replace("vt.", "");
		str = str.replace("vi.", "");
		str = str.replace("adj.", "");
		str = str.replace("adv.", "");
		str = str.replace("conj.", "");
		str = str.replace("prep.", "");
		str = str.replace("int.", "");
		str = str.replace("pron.", "");
		str = str.replace("art.", "");
		str = str.replace("aux.", "");
		str = str.replace("num.", "");
		str = str.replace("n.", "");
		str = str.replace("v.", "");
		str = str.replaceAll(",,&", "");
		str = str.replaceAll(",&", "");
		str = str.replaceAll("&", "");

		return str;
	}

	public boolean loadWordInfo(int rowId, boolean loadMarks, WORD_INFO word) {
		try {
			// Clears english and chinese and returns false when the row does not exist; the other
			// fields keep their previous values.
			if (wordDb.moveTo(rowId) == false) {
				word.english = "";
				word.chinese = "";
				return false;
			}

			word.rowId = rowId;
			word.english = wordDb.getString("english");
			word.chinese = wordDb.getString("chinese");
			word.waveFile = wordDb.getString("waveFile");
			word.wordPlayPos = wordDb.getInt("enPos");
			word.meaningPlayPos = wordDb.getInt("chPos");
			word.enDistractors = wordDb.getString("enList");
			word.chDistractors = wordDb.getString("chList");
			word.chFill = wordDb.getString("chFill");

			// The phonetic is set only when WordExt has an entry, so a reused WORD_INFO keeps its
			// older phonetic otherwise.
			String value = wordExtConfig.getString("WordExt", word.english, "");
			if( StrCls.isEmpty(value) == false )
				word.phonetic = String.format("/%s/",StrCls.decodeText(value,""));
			
			word.marked = 0;

			word.errorBits = 0;

			String p[];

			// Cuts the English text at the first "[": "read[past]" becomes "read". The test record
			// is then looked up by this shortened word.
			p = StrCls.split(word.english, "\\[");
			if (p.length > 1)
				word.english = p[0];

			if (loadMarks) {
				// Chinese books key the test record by the Chinese text, others by the English
				// word; saveWordTest callers must use the same key.
				String wordPureName = isChineseBook() ? word.chinese : word.english;

				if (wordTestDb.find("word", wordPureName)) {
					word.marked = wordTestDb.getInt("mark");
					word.errorBits = wordTestDb.getInt("error");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public List<String> getNamesByIds(String[] ids, int total) {
		List<String> items = new ArrayList<String>();
		int id;
		for (int i = 0; i < total; i++) {
			// Each id is a lessonDb record index; ids that do not exist are skipped, and total
			// must not exceed ids.length.
			id = StrCls.toInt(ids[i]);
			if (lessonDb.moveTo(id))
				items.add(lessonDb.getString("Name"));
		}
		return items;
	}

	public int loadTextPrmWords(String partId, List<WORD_INFO> items) {
		try {
			anUtils.unpackAsset(bookId + "_textprm.txt");
			items.clear();
			List<String> lines = new ArrayList<String>();
			// The partId section holds lines "wave|wordTracks|meaningTracks|english|chinese";
			// "<br>" becomes a line break. Errors are printed and the words loaded so far are
			// kept.
			FileCls.readSection(dataDir + bookId + "_textprm.txt", partId, lines);
			String[] param;
			WORD_INFO item;
			for (int i = 0; i < lines.size(); i++) {
				if (StrCls.isEmpty(lines.get(i)))
					continue;
				param = StrCls.split(lines.get(i), "|", 10);
				item = new WORD_INFO();
				item.waveFile = param[0];
				item.wordTrackList = param[1];
				item.meaningTrackList = param[2];
				item.english = param[3].replaceAll("<br>", "\r\n");
				item.chinese = param[4].replaceAll("<br>", "\r\n");
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items.size();
	}

	public int loadWordsOfLesson(int lessonId, List<WORD_INFO> items) {
		try {
			items.clear();
			if (lessonDb.moveTo(lessonId) == false) {
				return 0;
			}

			WORD_INFO item;
			String[] param;
			int recIndex;
			int rowId; // 单词库的行id
			String wordList;
			// WordList entries are "x#rowId" joined by ";", and the second part is the wordDb row:
			// "a#12;b#15" loads rows 12 and 15 with their test marks.
			wordList = lessonDb.getString("WordList");
			param = StrCls.split(wordList, ";");
			for (recIndex = 0; recIndex < param.length; recIndex++) {
				String[] idRow = StrCls.split(param[recIndex], "#", 10);
				item = new WORD_INFO();
				rowId = StrCls.toInt(idRow[1]);
				loadWordInfo(rowId, true, item);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items.size();
	}

	public FLOAT_POINT getWordWavePoint(String waveFile, String trackList, int trackId) {
		FLOAT_POINT pt;
		String line;
		String[] p;
		// A non-empty trackList is used directly as a single "start-end" pair; otherwise the pair
		// at trackId is looked up for the audio file.
		if (StrCls.isEmpty(trackList)) {
			if (wordWaveDb.find("waveFile", waveFile) == false)
				return null;
			trackList = wordWaveDb.getString("TrackList");
			line = StrCls.getField(trackList, ",", trackId);
			if (line.equals(""))
				return null;
		} else
			line = trackList;

		p = StrCls.split(line, "-", 2);
		pt = new FLOAT_POINT();
		pt.x = StrCls.toFloat(p[0], 0);
		pt.y = StrCls.toFloat(p[1], 0);
		return pt;
	}

	public void saveWordTest(String word, int index, String name, int value) {
		// An existing row gets only the named column updated. A new row starts with mark and error
		// at 0 before the named column is set, then is appended.
		if (wordTestDb.find("word", word)) {
			wordTestDb.setValue(name, value);
			wordTestDb.update();
		} else {
			wordTestDb.setValue("word", word);
			wordTestDb.setValue("index", index);
			wordTestDb.setValue("mark", 0);
			wordTestDb.setValue("error", 0);
			wordTestDb.setValue(name, value);
			wordTestDb.append();
		}
	}

	// 加载标记或测试失败的单词
	public int loadWrongWords(boolean mark, boolean error, List<WORD_INFO> items) {
		items.clear();
		// A row that is both marked and failed is added once, through the mark branch. The index
		// column is the wordDb row passed to loadWordInfo.
		wordTestDb.moveFirst();
		int total = 0;
		while (wordTestDb.isEof() == false) {
			int markValue = wordTestDb.getInt("mark");
			int errorValue = wordTestDb.getInt("error");
			if (mark && markValue != 0) {
				WORD_INFO item = new WORD_INFO();
				loadWordInfo(wordTestDb.getInt("index"), false, item);
				item.marked = 1;
				item.errorBits = wordTestDb.getInt("error");
				items.add(item);
				total++;
			} else if (error && errorValue != 0) {
				WORD_INFO item = new WORD_INFO();
				loadWordInfo(wordTestDb.getInt("index"), false, item);
				item.errorBits = errorValue;
				item.marked = wordTestDb.getInt("mark");
				items.add(item);
				total++;
			}
			wordTestDb.moveNext();
		}
		return total;
	}

	// 重置错误列表
	public void resetWordErrors() {
		// Autosave is turned off so the updates are written once by flush. Every row is updated,
		// changed or not, and autosave is turned back on afterwards.
		wordTestDb.autoSave = false;
		wordTestDb.moveFirst();
		while (wordTestDb.isEof() == false) {
			if (wordTestDb.getInt("error") != 0) {
				wordTestDb.setValue("error", 0);
			}
			wordTestDb.update();
			wordTestDb.moveNext();
		}
		wordTestDb.flush();
		wordTestDb.autoSave = true;
	}

	// 随机加载单词
	public int loadRandomWords(List<WORD_INFO> items, int total) {
		items.clear();
		int recordSize = 0;
		String tempRecords[] = new String[1000];
		String finalRecords[] = new String[1000];
		int index;
		String strRecords[];
		String strWordList;
		int finishWord;

		boolean isChinese = isChineseBook();
		// English books take words only from the first wordLimit lessons (-1 means all); Chinese
		// books always take every lesson. With wordLimit 3, lessons 0 to 2 are used.
		int limit = wordLimit;
		lessonDb.moveFirst();

		// Entries are gathered into fixed 1000-slot arrays, so the book must have fewer than 1000
		// word entries in the lessons taken.
		while (lessonDb.isEof() == false && (isChinese || (limit < 0 || lessonDb.recordIndex < limit))) {
			strWordList = lessonDb.getString("WordList");
			strRecords = StrCls.split(strWordList, ";");
			for (int i = 0; i < strRecords.length; i++) {
				tempRecords[recordSize++] = strRecords[i];
			}
			lessonDb.moveNext();
		}

		// 取得随机数目
		finishWord = 0;
		// Makes 1000 draws; each entry drawn for the first time is kept and blanked so it cannot
		// repeat. Repeated draws are wasted, so fewer than total words may come back.
		for (int i = 0; i < 1000; i++) {
			index = randomInt(0, recordSize - 1);
			if (StrCls.isEmpty(tempRecords[index]) == false) {
				finalRecords[finishWord] = tempRecords[index];
				tempRecords[index] = "";
				finishWord++;

				if (finishWord >= total) {
					break;
				}
			}
		}

		for (int i = 0; i < finishWord; i++) {
			String[] lessonIds = StrCls.split(finalRecords[i], "#", 10);
			WORD_INFO item = new WORD_INFO();
			loadWordInfo(StrCls.toInt(lessonIds[1]), true, item);
			items.add(item);
		}

		return finishWord;
	}

	int getRandomType(int errorBits) {
		// The lowest set error bit among 0 to 4 chooses the type to retest: errorBits 6 (bits 1
		// and 2) gives 1, spellWriteType. With no error bit set a random type 0 to 4 is chosen.
		for (int i = 0; i < fillBlankType + 1; i++) {
			if (StrCls.getBit(errorBits, i) == 1)
				return i;
		}
		return randomInt(0, fillBlankType);
	}

	boolean hasBlankOrEq(String text) {
		// Answers with ")" or "=" are skipped by the written question types.
		if (text.indexOf(")") >= 0)
			return true;
		return text.indexOf("=") >= 0;
	}

	public boolean isChineseBook() {
		// Chinese books are those whose id starts with "ch" or "mc"; the id needs at least two
		// characters.
		String bookId = getBookId();
		if (bookId.charAt(0) == 'c' && bookId.charAt(1) == 'h')
			return true;
		if (bookId.charAt(0) == 'm' && bookId.charAt(1) == 'c')
			return true;
		return false;
	}


	public boolean isMathBook() {
		String bookId = getBookId();
		if (bookId.charAt(0) == 'm' && bookId.charAt(1) == 'a')
			return true;
		if (bookId.charAt(0) == 'm' && bookId.charAt(1) == 'm')
			return true;
		return false;
	}

	public String getSubjectPrefix() {
		// 前两个字符代表了学科
		return bookId.substring(0, 2);
	}
	
	public String getSubjectPrefix(String bookId) {
		// Returns "" for empty ids and for ids of two characters or fewer, so "en" gives "".
		if (StrCls.isEmpty(bookId) || bookId.length() <= 2)
			return "";
		// 前两个字符代表了科目
		return bookId.substring(0, 2);
	}
	
	// 加载题目
	public int loadQuestions(List<QUEST_INFO> items, int total) {
		// Chosen by the current bookId's subject; both loaders share the same word sources and
		// skip rules.
		if (isChineseBook())
			return loadChQuestions(items, total);
		else
			return loadEnQuestions(items, total);
	}

	public int loadEnQuestions(List<QUEST_INFO> items, int total) {
		// Re-seeded from the clock on every call; randomInt and fillOptions depend on it.
		random = new Random(System.currentTimeMillis());
		items.clear();

		List<WORD_INFO> records = new ArrayList<WORD_INFO>();
		int recordSize;
		// All-words mode raises total to 200 and takes the current lesson's words. Review mode
		// takes marked and failed words and tops up with random words. Other modes draw total + 20
		// random words so skipped words can be replaced.
		if (questionMode == allWordsMode) {
			total = 200; // 全部测试
			recordSize = loadWordsOfLesson(lessonIndex, records);
		} else if (questionMode == reviewMode) {
			recordSize = loadWrongWords(true, true, records);
			if (recordSize < total) {
				List<WORD_INFO> records2 = new ArrayList<WORD_INFO>();
				// Asks for 20 words more than are missing; for example 5 review words with total
				// 20 ask for 35 random ones.
				recordSize += loadRandomWords(records2, total - recordSize + 20);
				for (int i = 0; i < records2.size(); i++)
					records.add(records2.get(i));
			}
		} else {
			recordSize = loadRandomWords(records, total + 20);
		}

		QUEST_INFO item;
		WORD_INFO record;
		int recIndex = 0;
		int queType;

		for (int index = 0; index < recordSize; index++) {
			item = new QUEST_INFO();
			record = records.get(index);
			item.relatedId = record.rowId;
			item.word = record.english;
			item.waveFile = record.waveFile; // 放音编号
			item.marked = StrCls.intToBool(record.marked);
			item.errorBits = record.errorBits;
			// In review mode each word's type comes from its error bits, so a failed type is asked
			// again.
			if (questionMode == reviewMode)
				queType = getRandomType(record.errorBits);
			else
				queType = defaultQuestionType;
			item.questionType = queType;

			// Choice types need four options; fillOptions returns 0 when the word has fewer than
			// three distractors, and the word is then skipped. Written types skip answers
			// containing ")" or "=".
			if (queType == listenPickType) {
				item.question = "听发音，选择正确的单词";
				item.playPos = record.wordPlayPos;
				item.answer = record.english;
				item.optionCount = fillOptions(item.answer, record.enDistractors, item.options);
				if (item.optionCount < 4)
					continue;
			} else if (queType == spellWriteType) {
				item.question = "听发音，写出正确的单词";
				item.playPos = record.wordPlayPos;
				item.answer = record.english;
				item.optionCount = 0;
				if (hasBlankOrEq(item.answer))
					continue;
			} else if (queType == chineseChoiceType) {
				item.question = String.format("选择“%s”对应的中文", record.english);
				item.playPos = record.wordPlayPos;
				item.answer = cleanWordText(record.chinese);
				item.optionCount = fillOptions(item.answer, record.chDistractors, item.options);
				if (item.optionCount < 4)
					continue;
			} else if (queType == spellPinyinType) {
				item.question = String.format("选择“%s”对应的英文单词", record.chinese);
				item.playPos = record.meaningPlayPos;
				item.answer = record.english;
				item.optionCount = fillOptions(item.answer, record.enDistractors, item.options);
				if (item.optionCount < 4)
					continue;
			} else if (queType == fillBlankType) {
				item.question = String.format("请写出“%s”对应的英文单词", record.chinese);
				item.playPos = record.meaningPlayPos;
				item.answer = record.english;
				item.optionCount = 0;
				if (hasBlankOrEq(item.answer)) // 含有括号或等号
					continue;
			}
			items.add(item);
			recIndex++;
			// Stops once total questions are built, so the value returned is at most total.
			if (recIndex >= total)
				break; // 完成题目
		}

		return recIndex;
	}

	public int loadChQuestions(List<QUEST_INFO> items, int total) {
		random = new Random(System.currentTimeMillis());
		items.clear();

		List<WORD_INFO> records = new ArrayList<WORD_INFO>();
		int recordSize;

		// Same sources as the English loader. Here the word is the Chinese text and the english
		// field holds the pinyin, and only the listening type plays audio (playPos -1 elsewhere).
		if (questionMode == allWordsMode) {
			total = 200; // 全部测试
			recordSize = loadWordsOfLesson(lessonIndex, records);
		} else if (questionMode == reviewMode) {
			recordSize = loadWrongWords(true, true, records);
			if (recordSize < total) {
				List<WORD_INFO> records2 = new ArrayList<WORD_INFO>();
				recordSize += loadRandomWords(records2, total - recordSize + 20);
				for (int i = 0; i < records2.size(); i++)
					records.add(records2.get(i));
			}
		} else {
			recordSize = loadRandomWords(records, total + 20);
		}

		QUEST_INFO item;
		WORD_INFO record;
		int recIndex = 0;
		int queType;

		for (int index = 0; index < recordSize; index++) {
			item = new QUEST_INFO();
			record = records.get(index);
			item.relatedId = record.rowId;
			item.word = record.chinese;
			item.waveFile = record.waveFile;
			item.marked = StrCls.intToBool(record.marked);
			item.errorBits = record.errorBits;
			if (questionMode == reviewMode)
				queType = getRandomType(record.errorBits);
			else
				queType = defaultQuestionType;
			item.questionType = queType;
			if (queType == listenPickType) {
				item.question = "听发音，选择正确的汉字";
				item.playPos = record.wordPlayPos;
				item.answer = record.chinese;
				item.optionCount = fillOptions(item.answer, record.chDistractors, item.options);
				if (item.optionCount < 4)
					continue;
			} else if (queType == spellWriteType) {
				item.question = String.format("写出“%s”的拼音", record.chinese); // 写拼音
				item.playPos = -1;
				item.answer = record.english;
				item.optionCount = 0;
				if (hasBlankOrEq(item.answer))
					continue;
			} else if (queType == chineseChoiceType) {
				item.question = String.format("选择“%s”对应的汉字", record.english);
				item.playPos = -1;
				item.answer = record.chinese;
				item.optionCount = fillOptions(item.answer, record.chDistractors, item.options);
				if (item.optionCount < 4)
					continue;
			} else if (queType == spellPinyinType) {
				item.question = String.format("选择“%s”对应的的拼音", record.chinese);
				item.playPos = -1;
				item.answer = record.english;
				item.optionCount = fillOptions(item.answer, record.enDistractors, item.options);
				if (item.optionCount < 4)
					continue;
			} else if (queType == fillBlankType) {
				// Fill-blank needs a fill sentence that is neither empty nor "__", no ")" or "="
				// in the answer, and four Chinese options.
				if (record.chFill.equals("") || record.chFill.equals("__"))
					continue;
				item.question = String.format("    %s", record.chFill);
				item.playPos = -1;
				item.answer = record.chinese;
				item.optionCount = 0;
				if (hasBlankOrEq(item.answer)) // 含有括号或等号
					continue;
				item.optionCount = fillOptions(item.answer, record.chDistractors, item.options);
				if (item.optionCount < 4)
					continue;
			}

			items.add(item);
			recIndex++;
			if (recIndex >= total)
				break; // 完成题目
		}

		return recIndex;
	}

	int fillOptions(String answer, String param, List<String> strs) {
		// Options are appended to strs without clearing it. Fewer than three ";"-separated
		// distractors returns 0 and adds nothing.
		int paramSize = param.length();
		if (paramSize == 0)
			return 0;

		String[] options = StrCls.split(param, ";");
		if (options.length < 3)
			return 0;

		// The answer goes into a random slot 0 to 3. A distractor picked twice leaves its slot
		// unfilled, because used entries are blanked.
		int answerIndex = randomInt(0, 3);
		int index;
		// With distractors "a;b;c" and answer slot 2: slot 0 adds b, slot 1 hits the blanked b and
		// adds nothing, slot 2 adds the answer and slot 3 adds a; the top-up loop then adds c,
		// giving four.
		for (int i = 0; i < 4; i++) {
			if (i == answerIndex) {
				strs.add(answer);
			} else {
				index = randomInt(0, options.length - 1);
				if (options[index].equals(""))
					continue;
				strs.add(options[index]);
				options[index] = "";
			}
		}

		// 确保有4个选项
		for (int i = 0; i < options.length; i++) {
			// Top-up walks the remaining distractors in order until four options exist; the method
			// returns 4 even when too few non-empty entries remain.
			if (strs.size() >= 4)
				break;
			if (options[i].equals(""))
				continue;
			strs.add(options[i]);
		}

		return 4;
	}

	// 选择当前的课本
	public boolean selectLesson(String lessonTitle) {
		// On success lessonIndex becomes the found record's index; on failure it keeps its old
		// value.
		if (lessonDb.find("Name", lessonTitle) == false) // 没有找到,则不支持了
			return false;
		lessonIndex = lessonDb.recordIndex;
		return true;
	}

	public int randomInt(int min, int max) {
		// The range is inclusive; (0, 3) gives 0 to 3, and min is returned whenever max is not
		// greater than it.
		if (min >= max)
			return min;
		return (Math.abs(random.nextInt()) % (max - min + 1)) + min;
	}

	public int getSavedPlaySpeed() {
		// Kept in user.ini's Track section, separate from the trackSpeed field.
		return userConfig.getInt("Track", "PlaySpeed", 0);
	}

	public void setSavedPlaySpeed(int speed) {
		userConfig.writeInt("Track", "PlaySpeed", speed);
	}

	public int getRepeatMode() {
		return userConfig.getInt("Read", "repeatMode", 1);
	}

	public void setRepeatMode(int index) {
		userConfig.writeInt("Read", "repeatMode", index);
	}

	// 将选中的标记全部读出来
	int loadRepeatMarks(String filename) {
		// 先清除所有的循环点
		repeatMarks.clear();
		// Keys are read from mark0 upward until the first empty one, at most 1000. Values are
		// "name|startPage|startIndex|endPage|endIndex", and the previous list is cleared first.
		String value;
		repeatMarkConfig.load(filename);
		for (int i = 0; i < 1000; i++) {
			value = repeatMarkConfig.getString("RepeatMark", String.format("mark%d", i), "");
			if (value.equals(""))
				break;
			String[] vals = StrCls.split(value, "|", 10);
			REPEAT_MARK mark = new REPEAT_MARK();
			mark.name = vals[0];
			mark.startPage = StrCls.toInt(vals[1]);
			mark.startIndex = StrCls.toInt(vals[2]);
			mark.endPage = StrCls.toInt(vals[3]);
			mark.endIndex = StrCls.toInt(vals[4]);
			repeatMarks.add(mark);
		}
		return repeatMarks.size();
	}

	void saveRepeatMarks() {
		// Writes mark0 to mark(n-1) in list order, so the positions match markIds after a reload.
		REPEAT_MARK mark;
		String value;
		for (int i = 0; i < repeatMarks.size(); i++) {
			mark = repeatMarks.get(i);
			value = String.format("%s|%d|%d|%d|%d", mark.name, mark.startPage, mark.startIndex, mark.endPage,
					mark.endIndex);
			repeatMarkConfig.setString("RepeatMark", String.format("mark%d", i), value);
		}

		// 清除原有的存储记录
		repeatMarkConfig.setString("RepeatMark", String.format("mark%d", repeatMarks.size()), "");
		repeatMarkConfig.save();
	}

	public void removeRepeatMarks(boolean[] removedIndex) {
		List<REPEAT_MARK> items = new ArrayList<REPEAT_MARK>();
		for (int i = 0; i < repeatMarks.size(); i++) {
			// removedIndex is matched to marks by position and needs at least as many entries as
			// the list.
			if (removedIndex[i] == false)
				items.add(repeatMarks.get(i));
		}
		repeatMarks.clear();
		repeatMarks = items;
		saveRepeatMarks();
	}

	public int getRepeatMarkTexts(List<String> items) {
		items.clear();
		REPEAT_MARK mark;
		String str;
		for (int i = 0; i < repeatMarks.size(); i++) {
			mark = repeatMarks.get(i);
			// A single-page mark shows as "name:第3页", a range as "name:第3页-第5页".
			if (mark.startPage == mark.endPage)
				str = String.format("%s:第%d页", mark.name, mark.startPage);
			else
				str = String.format("%s:第%d页-第%d页", mark.name, mark.startPage, mark.endPage);
			items.add(str);
		}
		return repeatMarks.size();
	}

	public REPEAT_MARK getRepeatMark(int markId) {
		// Returns null for ids outside the current list.
		if (markId < 0 || markId >= repeatMarks.size())
			return null;

		return repeatMarks.get(markId);
	}

	String getLessonTitleAt(int pageId) {
		FileTable table = bookDb.getTable("Lesson");
		table.moveFirst();
		String title = "";
		while (table.isEof() == false) {
			// Lesson rows must be in ascending startPage order. The title of the last lesson
			// starting at or before the page is returned: with starts 1, 10 and 20, page 15 gives
			// the second title, and a page before the first start gives "".
			if (pageId < table.getInt("startPage")) {
				return title;
			}
			title = table.getString("Title");
			table.moveNext();
		}
		return title;
	}

	public REPEAT_MARK addRepeatMark(int startPage, int startIndex, int endPage, int endIndex) {
		REPEAT_MARK mark = new REPEAT_MARK();
		mark.name = getLessonTitleAt(startPage);
		mark.startPage = startPage;
		mark.startIndex = startIndex;
		mark.endPage = endPage;
		mark.endIndex = endIndex;
		// Inserting before the first mark that starts later keeps the list sorted; -1 means
		// append. The file is saved immediately.
		int index = findRepeatInsertIndex(mark.startPage, mark.startIndex);
		if (index >= 0) {
			repeatMarks.add(index, mark);
		} else {
			repeatMarks.add(mark);
		}
		saveRepeatMarks();
		return mark;
	}

	// 找到合适的插入位置
	int findRepeatInsertIndex(int startPage, int startIndex) {
		REPEAT_MARK item;
		for (int i = 0; i < repeatMarks.size(); i++) {
			item = repeatMarks.get(i);
			if ((item.startPage > startPage)
					|| ((item.startPage == startPage) && (item.startIndex > startIndex)))
				return i;
		}
		return -1;
	}

	String getPageImagePath() {
		// Built as dataDir + bookId + currentPage + ".png", e.g. "xx3a12.png" for page 12.
		return String.format("%s%s%d.png", dataDir, bookId, currentPage);
	}

	// 将页码转换为显示的页面编号
	public String getPageDisplayName(int pageId) {
		// Without a page-number config the plain number is shown.
		if (uiInfo.pageNumConfig.equals("")) // 没有就直接返回
			return StrCls.intToStr(pageId);

		// Ranges are "p1,p2,op,value,prefix" joined by ":". The first inclusive range with "+" or
		// "-" wins: "5,20,-,4,P" shows page 9 as "P5".
		String bgs[] = StrCls.split(uiInfo.pageNumConfig, ":", 10);
		String ps[];
		String op;
		String fix;
		String val;
		int m = 0;
		for (m = 0; m < bgs.length; m++) {
			ps = StrCls.split(bgs[m], ",", 10);
			int p1 = StrCls.toInt(ps[0]);
			int p2 = StrCls.toInt(ps[1]);
			op = ps[2];
			val = ps[3];
			fix = ps[4];
			if (pageId >= p1 && pageId <= p2) {
				if (op.equals("+"))
					return String.format("%s%d", fix, (pageId + StrCls.toInt(val)));
				if (op.equals("-"))
					return String.format("%s%d", fix, (pageId - StrCls.toInt(val)));
			}
		}

		return StrCls.intToStr(pageId);
	}

	public String stripNonAlnum(String name) {
		// Keeps only ASCII digits and letters, so "a-b 1" gives "ab1".
		String str = "";
		for (int i = 0; i < name.length(); i++) {
			if ((name.charAt(i) >= '0' && name.charAt(i) <= '9') || (name.charAt(i) >= 'A' && name.charAt(i) <= 'Z')
					|| (name.charAt(i) >= 'a' && name.charAt(i) <= 'z'))
				str += name.charAt(i);
		}
		return str;
	}

	boolean isMovieBook(String prdId) {
		// The movie families are the me, mc and mm prefixes; openWordBook adds a volume digit to
		// their word-file group.
		String key = prdId.substring(0, 2);
		if (key.equals("me")) // 初中英语
			return true;
		if (key.equals("mc")) // 初中语文
			return true;

		return key.equals("mm");
	}

	public int getBookVolume() {
		// Digit before the last character: "xx3a" gives 3.
		char ch = bookId.charAt(bookId.length() - 2);
		return (ch - '0');
	}

	public int getBookLevel() {
		// 3 when the third character is '3', else 1.
		if (bookId.charAt(2) == '3')
			return 3;
		return 1;
	}

	public boolean isHwp8Term() {
		String ch = getValue("termctrl", "");
		return ch.equalsIgnoreCase("hwp8");
	}
	

	public boolean containsValue(String value, String scores) {
		// scores is "key:value" pairs joined by ","; true when any value equals the given one.
		String str[] = StrCls.split(scores, ",");
		String items[];
		for (int j = 0; j < str.length; j++) {
			items = StrCls.split(str[j], ":", 2);
			if (items[1].equals(value))
				return true;
		}
		return false;
	}

	String getUserSetString() {
		String[] items = new String[10];
		// Eight display and playback settings, then three quiz settings, joined by ";". examCount
		// is the expanded count (e.g. 40), not the user.ini step.
		items[0] = String.format("%d,%d,%d,%d,%d,%d,%d,%d", userSet.clickMode, userSet.intervalSeconds, userSet.playSpeed,
				userSet.readChinese, userSet.showHot, userSet.showChinese, userSet.autoHideBtn, userSet.restReminder);
		items[1] = String.format("%d,%d,%d", userSet.examCount, userSet.autoNext, userSet.showAnswer);
		return StrCls.join(items, ";",2);
	}

	public String getMemberLevelName(int level) {
		String[] items = { "普通会员", "黄金会员", "铂金会员", "钻石会员", "皇冠会员", "金冠会员" };
		// Levels below 0 use the first name and levels above 5 the last.
		if (level < 0)
			return items[0];
		if (level > 5)
			level = 5;
		return items[level];
	}

	public String getDiscountText(int level, String nickName) {
		if (level < 0)
			level = 0;
		if (level > 5)
			level = 5;
		int[] discountArray = { 10, 9, 8, 7, 6, 5 };
		// Level 0 gives no discount text without a nickname and "95折" with one. Levels 1 to 5 give
		// 9 down to 5, and getDiscountRate returns the matching fractions.
		if (level == 0) {
			if (nickName.equals(""))
				return "";
			return "95折";
		}
		return String.format("%d折", discountArray[level]);
	}

	public float getDiscountRate(int level, String nickName) {
		if (level < 0)
			level = 0;
		if (level > 5)
			level = 5;
		float[] discountArray = { 1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f };
		if (level == 0) {
			if (nickName.equals(""))
				return 1.0f;
			return 0.95f;
		}
		return discountArray[level];
	}

	public int getDiscountAmount(int discount) {
		// Clamped to 0 to 5, then 10 per step: 3 gives 30.
		int[] discountArray = { 0, 10, 20, 30, 40, 50 };
		if (discount < 0)
			discount = 0;
		if (discount > 5)
			discount = 5;
		return discountArray[discount];
	}

	public String getGradeNames(int grades) {
		String str = "";
		String newStr;
		for (int i = 0; i < 12; i++) {
			if (StrCls.isBitSet(grades, i)) {

				// Bit i means grade i/2 + 1, with even bits for the "a" term and odd bits for "b":
				// 6 (bits 1 and 2) gives "1b,2a". Only the low 12 bits are read.
				int gradeNo = i / 2 + 1;
				if (i % 2 == 0) // 上册
					newStr = String.format("%da", gradeNo);
				else
					newStr = String.format("%db", gradeNo);

				if (str.equals(""))
					str = newStr;
				else
					str += ("," + newStr);
			}
		}
		return str;
	}

	public String getGradeNamesCn(int grades) {
		String str = "";
		String newStr;
		for (int i = 0; i < 12; i++) {
			if (StrCls.isBitSet(grades, i)) {

				// Same bit layout as getGradeNames with Chinese upper and lower term names;
				// loadGradeNames splits the result on ",".
				int gradeNo = i / 2 + 1;
				if (i % 2 == 0) // 上册
					newStr = String.format("%d年级上册", gradeNo);
				else
					newStr = String.format("%d年级下册", gradeNo);

				if (str.equals(""))
					str = newStr;
				else
					str += ("," + newStr);
			}
		}
		return str;
	}

	// 读出配置值,值里可按包名以|分隔给出不同的值
	public String getConfigValue(String section, String key, String defaultValue) {
		// Test mode reads debugconfig.txt instead of mainconfig.txt.
		String value = FileCls.readIni(isTestMode() ? dataDir + "debugconfig.txt" : dataDir + "mainconfig.txt",
				section, key, defaultValue);
		String prefix = getBundlePrefix();
		String[] values = StrCls.split(value, "|");
		// Values are "default|bundle#value|prefix#value". The exact bundle id is tried when it
		// appears anywhere in the value, otherwise the prefix. With "10|a.b.c#20|a.b#30", bundle
		// a.b.c gives 20 and a.b.x gives 30, and anything unmatched gives 10.
		if (StrCls.contains(value, getRealBundleId())) {
			for (int i = 1; i < values.length; i++) {
				String[] pair = StrCls.split(values[i], "#", 2);
				if (StrCls.isEqual(pair[0], getRealBundleId()))
					return pair[1];
			}
		} else if (StrCls.contains(value, prefix)) {
			for (int i = 1; i < values.length; i++) {
				String[] pair = StrCls.split(values[i], "#", 2);
				if (StrCls.isEqual(pair[0], prefix))
					return pair[1];
			}
		}
		return values[0];
	}

	public int getConfigInt(String section, String key, int defaultValue) {
		// The text default is "", so defaultValue applies both to a missing key and to a
		// non-numeric value.
		return StrCls.toInt(getConfigValue(section, key, ""), defaultValue);
	}

	public int loadScanPayList(String filename, List<SCAN_PAY_INFO> pays) {
		pays.clear();
		List<String> lines = new ArrayList<String>();
		KEY_VALUE[] items = new KEY_VALUE[1000];
		int total = FileCls.readLines(filename, lines);

		if (total <= 0)
			return 0;
		int tempSize = 0;
		String[] params;
		// Lines are read from the end backwards, then put into order by the sort below.
		for (int i = total - 1; i > 0; i--) {
			params = StrCls.split(lines.get(i), "=", 2);
			if (params.length >= 2) {
				KEY_VALUE item = new KEY_VALUE();
				item.key = params[0].trim();
				item.value = params[1].trim();
				items[tempSize] = item;
				tempSize += 1;
			}
		}

		StrCls.sortByKey(items, tempSize, true);
		SCAN_PAY_INFO record;
		int count = 0;
		for (int i = 0; i < tempSize; i++) {
			record = new SCAN_PAY_INFO();
			params = StrCls.split(items[i].value, ",", 11);
			record.tradeNo = params[0];
			record.subject = params[1];
			record.price = StrCls.toInt(params[2]);
			record.description = params[3];
			record.orderId = params[4];
			record.status = StrCls.toInt(params[5]);
			record.payChannel = params[6];
			record.trackCompany = params[7];
			record.trackingNo = params[8];

			pays.add(record);
			count++;
		}
		return count;
	}

	public int loadPayRecords(String filename, String status, String payChannel, List<SCAN_PAY_INFO> records) {
		boolean commission = false;
		if (status.equals("commission"))
			commission = true;
		records.clear();
		List<String> lines = new ArrayList<String>();
		KEY_VALUE[] items = new KEY_VALUE[1000];
		int total = FileCls.readLines(filename, lines);
		if (total <= 0)
			return 0;
		int tempSize = 0;
		String[] params;

		for (int i = total - 1; i > 0; i--) {
			params = StrCls.split(lines.get(i), "=", 2);
			if (params.length >= 2) {
				KEY_VALUE item = new KEY_VALUE();
				item.key = params[0].trim();
				item.value = params[1].trim();
				items[tempSize] = item;
				tempSize += 1;
			}
		}

		StrCls.sortByKey(items, tempSize, true);

		SCAN_PAY_INFO record;
		int count = 0;
		for (int i = 0; i < tempSize; i++) {
			record = new SCAN_PAY_INFO();
			params = StrCls.split(items[i].value, ",", 11);
			record.tradeNo = params[0];
			record.productId = params[1];
			record.price = StrCls.toInt(params[2]);
			record.description = params[3];
			record.orderId = params[4];
			record.status = StrCls.toInt(params[5]);
			record.payChannel = params[6];
			record.userName = params[7];
			record.payType = StrCls.toInt(params[8]);
			record.notifyUrl = params[9];
			record.count = StrCls.toInt(params[10]);

			// With a channel filter, records whose channel compares below it are dropped; equal or
			// greater ones stay.
			if (StrCls.isEmpty(payChannel) == false) {
				if (StrCls.compare(record.payChannel, payChannel) < 0)
					continue;
			}
			// Commission view: the trade number is cut to 10 characters plus asterisks, the order
			// id is dropped, and the subject names the subject family and the number of books,
			// taken from the set bits of price.
			if (commission) {
				record.tradeNo = StrCls.subString(record.tradeNo, 0, 10) + "******";
				record.orderId = "";

				int bookNo = StrCls.bitCount(record.price, 1);
				String subject;
				if (StrCls.indexOf(record.productId,"en") ==0)
					subject = "小学英语";
				else if (StrCls.indexOf(record.productId,"ch") ==0)
					subject = "小学语文";
				else if (StrCls.indexOf(record.productId,"ma") ==0)
					subject = "小学数学";
				else if (StrCls.indexOf(record.productId,"me") ==0)
					subject = "初中英语";
				else if (StrCls.indexOf(record.productId,"mc") ==0)
					subject = "初中语文";
				else if (StrCls.indexOf(record.productId,"mm") ==0)
					subject = "初中数学";
				else
					subject = "其它";

				record.subject = String.format("%s课本%d册", subject,bookNo);
			} else {
				// Otherwise the subject is the product title plus its grades: one or two names
				// from loadGradeNames, or grade codes from getGradeNames.
				String title = getFirstValue(record.productId);
				List<String> grades = new ArrayList<String>();
				int total2 = loadGradeNames(record.productId, record.price, grades);
				String times;
				if (total2 == 1)
					times = grades.get(0);
				else if (total2 == 2)
					times = StrCls.joinList(grades, ",", 2);
				else
					times = getGradeNames(record.price);

				if (StrCls.isEmpty(times)) {
					record.subject = title;
				} else {
					record.subject = String.format("%s-%s", title, times);
				}
			}

			records.add(record);
			count++;
		}
		return count;
	}

	public SCAN_PAY_INFO loadPayRecord(String orderFile, String orderId, String key) {
		// Reads one order from section orderId and field key of an INI file; null when empty. The
		// subject is always "title-grades", even when the grades are empty.
		String paramStr = FileCls.readIni(orderFile, orderId, key, "");
		if (StrCls.isEmpty(paramStr))
			return null;

		SCAN_PAY_INFO order = new SCAN_PAY_INFO();
		String[] params = StrCls.split(paramStr, ",");
		order.tradeNo = params[0];
		order.productId = params[1];
		order.price = StrCls.toInt(params[2]);
		order.description = params[3];
		order.orderId = params[4];
		order.status = StrCls.toInt(params[5]);
		order.payChannel = params[6];
		order.userName = params[7];
		order.payType = StrCls.toInt(params[8]);
		order.notifyUrl = params[9];

		String title = getFirstValue(order.productId);
		List<String> grades = new ArrayList<String>();
		int total2 = loadGradeNames(order.productId, order.price, grades);
		String times;
		if (total2 == 1)
			times = grades.get(0);
		else if (total2 == 2)
			times = StrCls.joinList(grades, ",", 2);
		else
			times = getGradeNames(order.price);

		order.subject = String.format("%s-%s", title, times);
		return order;
	}

	public int loadAccountTrans(String filename, List<ACCOUNT_TRANS_INFO> records) {
		records.clear();
		List<String> lines = new ArrayList<String>();
		KEY_VAL[] items = new KEY_VAL[1000];
		int total = FileCls.readLines(filename, lines);
		if (total <= 0)
			return 0;
		int tempSize = 0;
		String[] params;
		for (int i = total - 1; i > 0; i--) {
			params = StrCls.split(lines.get(i), "=", 2);
			if (params.length >= 2) {
				items[tempSize] = new KEY_VAL();
				items[tempSize].key = StrCls.toInt(params[0]);
				items[tempSize].value = params[1].trim();
				tempSize += 1;
			}
		}

		StrCls.sortByKey(items, tempSize, true);

		ACCOUNT_TRANS_INFO record;
		int count = 0;
		for (int i = 0; i < tempSize; i++) {
			record = new ACCOUNT_TRANS_INFO();
			params = StrCls.split(items[i].value, ",", 12);
			record.remark = params[0];
			record.transType = params[1];
			record.accountNo = params[2];
			record.amount = params[3];
			record.transNo = params[4];
			record.date = params[5];
			record.index = StrCls.toInt(params[6]);

			// When the second "-" part of the date field has at most two comma items, every 'a'
			// and 'b' in the whole field becomes the upper or lower term text, so "g-3a" gives
			// "g-3年级上册".
			String[] op = StrCls.split(StrCls.getField(record.date, "-", 1), ",");
			if (op.length <= 2) {
				record.date = record.date.replaceAll("a", "年级上册");
				record.date = record.date.replaceAll("b", "年级下册");
			}
			records.add(record);
			count++;
		}
		return count;
	}

	// 取得次数
	public int getBoughtCount() {
		// The number of comma entries in the account's device list; 0 when it is empty.
		if (StrCls.isEmpty(account.deviceList))
			return 0;
		String[] param = StrCls.split(account.deviceList, ",");

		return param.length;
	}

	// 是否是当前用户绑定的账号
	public boolean isCurrentAccountBound() {
		// Device list entries are "x:name"; the account counts as bound when any name equals this
		// device's loginName from the base class.
		String loginName = this.loginName;
		if (StrCls.isEmpty(account.deviceList))
			return false;
		String[] names = StrCls.split(account.deviceList, ",");
		for (String name : names) {
			String item[] = StrCls.split(name, ":");
			if (loginName.equals(item[1]))
				return true;
		}
		return false;
	}

	public void checkRecommend() {
		// Only switches autoUpdate on; it never switches it off.
		if( GlobalCache.autoUpdate == false && isRecommend() )
			GlobalCache.autoUpdate = true;
	}
	
	//是否是代理
	public boolean isAgent() {
		// An agent is any account whose nickname contains "agent"; isRecommend below checks for
		// "recommend" the same way.
		if (StrCls.contains(account.nickName, "agent"))
			return true;
		return false;
	}
	
	// 是否有推荐的权限
	public boolean isRecommend(){
	    if( StrCls.contains(account.nickName, "recommend") )
	    	return true;
	    return false;
	}

	// 开始计时
	public void updateActiveTime() {
		// isIdleTimeout measures from this time, so callers reset it on user activity.
		lastActiveTime = System.currentTimeMillis();
	}

	public boolean isIdleTimeout() {
		// Debug mode keeps resetting the timer. restReminder 0 or less turns the check off;
		// otherwise more than 180 idle seconds count as timed out.
		if( GlobalCache.debugMode == true ){
			updateActiveTime();
			return false;
		}
		if (userSet.restReminder <= 0) // 0代表不启用
			return false;
		long second = (System.currentTimeMillis() - lastActiveTime) / 1000;
		return second > 180;
	}
	
	public String getPriceList(String str) {
		// Column 7 holds the price list. A value containing "Price" is a key into the Price
		// section instead, and both paths fall back to the same 12-price default.
		String priceList = getMainConfigField(str,priceColumn);
		if( StrCls.isEmpty(priceList) )
			priceList = "15,25,35,45,54,63,71,78,83,88,93,98";
		else if( priceList.indexOf("Price") >= 0 ){
			priceList = getConfigValue("Price", priceList,"15,25,35,45,54,63,71,78,83,88,93,98");
		}
		return priceList;
	}

	String getAudioExt(int type) {
		// Video books use ".mp4" and every other type ".mp3".
		if (type == UI_VIDEOBOOK)
			return ".mp4";
		return ".mp3";
	}

	public int loadTracks(List<TRACK_INFO> tracks, int type) {
		// Opens its own copy of the book file's Word table, leaving the shared tables alone.
		// DefaultParam EnPos fills any row with no EnPos. tracks is not cleared.
		String defaultTrackId = FileCls.readIni(dataDir + this.bookId + "_book.txt", "DefaultParam", "EnPos", "");
		String filename = dataDir + bookId + "_book.txt";
		CTextDB db = new CTextDB();
		db.open(filename);

		db.selectTable("Word");
		TRACK_INFO track;
		String ext;
		int count = 0;

		while (db.isEof() == false) {
			track = new TRACK_INFO();
			track.name = db.getString("Chinese");
			String waveFile = db.getString("WaveFile");
			// With no wave file the URL is numbered from 1: the first row gives "<bookId>_01.mp3".
			// A URL containing "http" is kept as is, and other names get the bookId prefix.
			if( StrCls.isEmpty(waveFile)){
				ext = getAudioExt(type);
				track.trackUrl = String.format("%s_%02d", bookId, count + 1) + ext;
			}
			else if( StrCls.contains(waveFile, "http") ){
				track.trackUrl = waveFile; 
			}
			else
				track.trackUrl = String.format("%s_%s", bookId, waveFile);
			// A track counts as downloaded when that file name exists in dataDir, so URL tracks
			// are found only if their whole URL string exists there as a file name.
			track.downloaded = FileCls.exists(dataDir + track.trackUrl);
			track.trackId = db.getString("EnPos");
			if (StrCls.isEmpty(track.trackId))
				track.trackId = defaultTrackId;
			tracks.add(track);
			count++;
			db.moveNext();
		}
		return count;
	}

	public String getBookRoot(String section) {
		// The section's root is tried first, then the default section, then the built-in address.
		String value = getConfigValue("BookRoot", section, "");
		if (StrCls.isEmpty(value))
			value = getConfigValue("BookRoot", "default","https://cdn.example/book" );
		return value;
	}

	public String getBookRoot(int type) {
		String value;
		String section;
		
		// A movie bookKind overrides the type, so bookKind must be non-null before this call.
		if( bookKind.equals("movie"))
			section = "movie";
		else if( type == UI_PICBOOK || type == UI_PAYPICBOOK)
			section = "picbook";
		else if( type == UI_PDFBOOK )
			section = "pdfbook";
		else if( type == UI_VIDEOBOOK )
			section = "video";
		else
			section = "default";
	
		value = getConfigValue("BookRoot", section, "");
		if (StrCls.isEmpty(value))
			value = getConfigValue("BookRoot", "default","https://cdn.example/book" );
		return value;
	}
	
	public boolean isMovieKind() {
		return bookKind.equals("movie");
	}

	public int getIntFromFile(String filename, String key) {
		List<String> lines = new ArrayList<String>();
		// Lines are "key|int"; -1 when the key is absent.
		int total = FileCls.readLines(dataDir+filename, lines);
		for(int i=0;i<total;i++){
			String [] items = StrCls.split(lines.get(i),"|",2);
			if( items[0].equals(key) )
				return StrCls.toInt(items[1]);
		}
		return -1;
	}
	
	public boolean isInCategory(String bookId,String key) {
		// Tests the group's catalog type column, not the book's own line.
		String group = getGroupId(bookId);
		String types = getMainConfigField(group, typeColumn);
		if (StrCls.inList(key, types, ","))
			return true;
	
		return false;
	}
	
	public int getBookType(String bookId) {
		// An empty id gives UI_PRMBOOK without any file access.
		if( StrCls.isEmpty(bookId) )
			return UI_PRMBOOK;
		
		String group = getGroupId(bookId);
		int index = typeColumn;
		String types = getMainConfigField(group, index);
		// Tags are tested in this fixed order, so a type list holding both "video" and "wave"
		// reports video. Matches are exact list items, so "pic" does not match "paypic".
		if (StrCls.inList("video", types, ","))
			return UI_VIDEOBOOK;

		if (StrCls.inList("wave", types, ","))
			return UI_WAVEBOOK;

		if (StrCls.inList("text", types, ","))
			return UI_TEXTBOOK;
		if (StrCls.inList("exam", types, ","))
			return UI_EXAMBOOK;
		if (StrCls.inList("pic", types, ","))
			return UI_PICBOOK;
		if (StrCls.inList("paypic", types, ","))
			return UI_PAYPICBOOK;
		if (StrCls.inList("pdf", types, ","))
			return UI_PDFBOOK;

		return UI_PRMBOOK;
	}

	boolean isVipFreeAt(String bookId, int age) {
		// Reads System "VipFree<level>", e.g. VipFree2, as a comma list of book ids.
		String key = "VipFree" + StrCls.intToStr(age);
		String value = getConfigValue("System", key, "");
		return StrCls.inList(bookId, value, ",");
	}

	// 免费返回-1,否则返回所需的会员等级
	public int getVipLevelRequired(String bookId) {
		// AllFree gives -1. Otherwise the lowest level 0 to 5 whose list names the book is
		// returned, and 6 when none does, one above VIP_FREE_LEVEL.
		String value = getConfigValue("System", "AllFree", "");
		if (StrCls.inList(bookId, value, ","))
			return -1;

		for (int i = 0; i < 6; i++) {
			if (isVipFreeAt(bookId, i))
				return i;
		}
		return 6;
	}

	// 读出某个文件中包含某个字符串的所有行
	int readLinesContaining(String filename, String s, List<String> lines) {
		// Appends to lines and returns its full size, including anything already in it.
		List<String> temps = new ArrayList<String>();
		int total = FileCls.readLines(filename, temps);
		String item;
		for (int i = 0; i < total; i++) {
			item = temps.get(i);
			if (item.indexOf(s) >= 0) {
				lines.add(item);
			}
		}
		return lines.size();
	}

	// 追加一行
	void appendLineIfAbsent(String filename, String line) {
		// Compares whole lines, so a line is added at most once to the user file.
		ArrayList<String> lines = new ArrayList<String>();
		FileCls.readLines(filename, lines);
		if (StrCls.inList(line, lines) == false)
			FileCls.appendLine(filename, line);
	}

	public void copyPayFiles(String userId) {
		// Every line of <bookId>_pay.ini containing ".txt" is copied into the user's file under
		// dataDir, skipping lines already there.
		String userFile = dataDir + userId;
		String bookFile = dataDir + bookId + "_pay.ini";
		List<String> lessonFiles = new ArrayList<String>();
		int total = readLinesContaining(bookFile, ".txt", lessonFiles);
		for (int i = 0; i < total; i++) {
			appendLineIfAbsent(userFile, lessonFiles.get(i));
		}
	}

	String findPayLine(String filename, String file) {
		List<String> lines = new ArrayList<String>();
		String line;
		String[] param;
		int total = FileCls.readLines(filename, lines);
		for (int i = 0; i < total; i++) {
			line = lines.get(i);
			param = StrCls.split(line, "|", 10);
			// The first "|" field is a path; only its file name part is compared.
			if (FileCls.getFileName(param[0]).equals(file)) {
				return lines.get(i);
			}
		}
		return "";
	}

	// 拷贝页文件
	void copyPageFile(String userFile, int pageId) {
		// Copies the pay line for the page image, named with the same cache rule that
		// getPageImageName uses.
		String userPath = dataDir + userFile;
		String bookFile = dataDir + bookId + "_pay.ini";
		String imageFile = getPageImageName(pageId);
		String line = findPayLine(bookFile, imageFile);
		if (StrCls.isEmpty(line) == false) {
			appendLineIfAbsent(userPath, line);
		}
	}

	// 拷贝语音文件
	void copyWaveFiles(String userFile, int pageId) {
		// Collects each distinct wave file of the page's hot spots, prefixes the bookId, applies
		// the cache naming and copies the matching pay lines.
		String userPath = dataDir + userFile;
		String bookFile = dataDir + bookId + "_pay.ini";

		List<HOT_INFO> items = new ArrayList<HOT_INFO>();
		List<String> waveFiles = new ArrayList<String>();
		int total = loadHotList(pageId, items);

		int totalWaves = 0;
		for (int i = 0; i < total; i++) {
			if (StrCls.inList(items.get(i).waveFile, waveFiles))
				continue;
			waveFiles.add(items.get(i).waveFile);
			totalWaves++;
		}

		String waveFile;
		String line;
		for (int i = 0; i < totalWaves; i++) {
			waveFile = String.format("%s_%s", getBookId(), waveFiles.get(i));
			waveFile = getSoundName(waveFile);
			line = findPayLine(bookFile, waveFile);
			if (StrCls.isEmpty(line) == false)
				appendLineIfAbsent(userPath, line);
		}
	}

	public void copyPagesRange(String userId, int pageId1, int pageId2) {
		if (pageId1 == pageId2) {
			copyPageFile(userId, pageId1);
			copyWaveFiles(userId, pageId1);
			return;
		}

		// The range is inclusive. The extra copy of pageId2 afterwards adds nothing new, because
		// appendLineIfAbsent skips lines already present.
		for (int i = pageId1; i <= pageId2; i++) {
			copyPageFile(userId, i);
			copyWaveFiles(userId, i);
		}
		copyPageFile(userId, pageId2);
	}

	// 拷贝单词的所有文件
	void copyWordFiles(String userFile, String lessonTitle) {
		// The lesson is found by title. Its words are loaded by record index and each distinct
		// audio file's pay line is copied once.
		String userPath = dataDir + userFile;
		String bookFile = dataDir + bookId + "_pay.ini";

		if (lessonDb.find("Name", lessonTitle) == false) // 没有找到，则不支持了
			return;

		List<WORD_INFO> words = new ArrayList<WORD_INFO>();
		List<String> wordWaves = new ArrayList<String>();
		String waveFile;
		String wordFile;
		String line;
		int totalWords = loadWordsOfLesson(lessonDb.recordIndex, words);
		int totalWaves = 0;
		for (int i = 0; i < totalWords; i++) {
			if (StrCls.inList(words.get(i).waveFile, wordWaves))
				continue;
			wordWaves.add(words.get(i).waveFile);
			totalWaves++;
		}

		// 拷贝音频文件
		for (int i = 0; i < totalWaves; i++) {
			waveFile = String.format("%s_%s", getBookId(), wordWaves.get(i));
			wordFile = getSoundName(waveFile);
			line = findPayLine(bookFile, wordFile);
			if (StrCls.isEmpty(line) == false)
				appendLineIfAbsent(userPath, line);
		}
	}

	public void copyWordsFor(String userId, String lessonTitle) {
		String userFile = dataDir + userId;
		String bookFile = dataDir + bookId + "_pay.ini";
		// With a lesson title only that lesson's audio is copied; without one, every pay line
		// containing "_word" is.
		if (StrCls.isEmpty(lessonTitle) == false) {
			copyWordFiles(userId, lessonTitle); // 拷贝单词文件
		} else {
			List<String> lessonFiles = new ArrayList<String>();
			int total = readLinesContaining(bookFile, "_word", lessonFiles);
			for (int i = 0; i < total; i++) {
				appendLineIfAbsent(userFile, lessonFiles.get(i));
			}
		}
	}

	boolean updateMyBook(String bookId, boolean bought, boolean checkUpdate) {
		List<String> lines = new ArrayList<String>();
		// Returns true when the book is already on the shelf. With checkUpdate nothing is changed;
		// otherwise a bought book's status becomes "1". A book is never turned back to unbought
		// here.
		int total = FileCls.readLines(dataDir + "mybook.ini", lines);
		String line;
		String[] param;
		String value;

		for (int i = 0; i < total; i++) {
			line = lines.get(i);
			param = StrCls.split(line, "|", 20);
			if (param[3].equals(bookId)) {
				if (checkUpdate) {
					return true;
				}
				// 更新状态
				if ((bought) && (!param[statusColumn].equals("1"))) {
					param[statusColumn] = StrCls.intToStr(StrCls.boolToInt(bought));
					value = StrCls.join(param, "|", 20);
					lines.set(i, value);
					FileCls.writeLines(dataDir + "mybook.ini", lines);
				}
				return true;
			}
		}
		return false;
	}

	// 将图书加入我的书架
	public boolean addToMyBook(String bookId, boolean bought, boolean checkUpdate) {
		// Returns true only when the book was already on the shelf. A new shelf line is copied
		// from the group's .ini with the group title appended to its title and the bought flag as
		// status, and the method then returns false.
		List<String> lines = new ArrayList<String>();
		int total;
		String line;
		String[] param;
		String value;

		if (updateMyBook(bookId, bought, checkUpdate))
			return true;
		String title;
		String groupId;
		groupId = getGroupId(bookId);
		title = getMainConfigField(groupId, titleColumn);
		total = FileCls.readLines(dataDir + groupId + ".ini", lines);
		for (int i = 0; i < total; i++) {
			line = lines.get(i);
			param = StrCls.split(line, "|", 20);
			if (param[3].equals(bookId)) {
				param[titleColumn] += "," + title;
				param[statusColumn] = StrCls.intToStr(StrCls.boolToInt(bought));
				value = StrCls.join(param, "|", 20);
				FileCls.appendLine(dataDir + "mybook.ini", value);
				return false;
			}
		}
		return false;
	}

	public boolean addToMyBook(String bookId, boolean bought) {
		return addToMyBook(bookId, bought, false);
	}

	// 将某本书从我的书架里移去:如果没有买, 则删除, 否则仅设置为未显示
	void removeFromMyBook(String bookId) {
		// Both cases rewrite mybook.ini. Status "2" keeps the line but hides it from loadBookItems
		// and isInMyBook.
		List<String> lines = new ArrayList<String>();
		int total;
		String line;
		String[] param;

		total = FileCls.readLines(dataDir + "mybook.ini", lines);
		int index = -1;
		for (int i = 0; i < total; i++) {
			param = StrCls.split(lines.get(i), "|", 20);
			if (param[3].equals(bookId)) {
				index = i;
				break;
			}
		}
		if (index < 0)
			return;

		line = lines.get(index);
		if (isBookBought(bookId) == false) {
			// 通通向前移动
			for (; index < total - 1; index++) {
				lines.set(index, lines.get(index + 1));
			}
			// After the shift the last slot holds a copy, so removing it deletes exactly the
			// matched line.
			lines.remove(total - 1);
		} else
			lines.set(index, StrCls.setField(line, "|", statusColumn, "2")); // 表示已经删除
		FileCls.writeLines(dataDir + "mybook.ini", lines);
	}

	// 是否在我的书架里
	boolean isInMyBook(String bookId) {
		// True only for a matching line whose status is not "2".
		List<String> lines = new ArrayList<String>();
		int total = FileCls.readLines(dataDir + "mybook.ini", lines);
		String[] param;
		for (int i = 0; i < total; i++) {
			param = StrCls.split(lines.get(i), "|", 20);
			
			//状态为2,表示已移除
			if (param[3].equals(bookId) && !param[statusColumn].equals("2"))
				return true;
		}
		return false;
	}

	public void deleteBookFiles(String bookId) {
		List<String> lines = new ArrayList<String>();
		int total = FileCls.readLines(dataDir + bookId + "_pay.ini", lines);

		String[] params;
		String line;
		String name;
		// The first "|" field of each list line names a file that is deleted from dataDir. Then
		// the pay, free and book .ini files go, and the book is removed from the shelf.
		for (int i = 2; i < total; i++) { // 跳过列表的头两行
			line = lines.get(i);
			params = StrCls.split(line, "|", 20);
			name = FileCls.getFileName(params[0]);
			FileCls.deleteFile(dataDir + name);
		}

		FileCls.deleteFile(dataDir + bookId + "_pay.ini");
		FileCls.deleteFile(dataDir + bookId + "_free.ini");
		FileCls.deleteFile(dataDir + bookId + ".ini");
		removeFromMyBook(bookId);
	}

	void buyGroup(String groupId, int grades) {
		int r = 1;
		// r matches the grade offset in getBookIndex: for group "g" with r 1, bit 3 gives "g2b".
		if( groupId.equals("enjnc") || groupId.equals("encby") )	// 与getBookIndex一致
			r = 0;
		
		// Added with checkUpdate, so books already on the shelf are left unchanged.
		for (int i = 0; i < 12; i++) {
			if (StrCls.isBitSet(grades, i)) {
				// 是上册还是下册
				addToMyBook((i % 2 == 0) ? String.format("%s%da", groupId, (i / 2 + r))
						: String.format("%s%db", groupId, (i / 2 + r)), true, true);
			}
		}
	}

	public void buyGroups(String boughtGroups) {
		// Input is "group,bitmask" pairs joined by ";".
		String groupGrades[] = StrCls.split(boughtGroups, ";", 20);
		for (int i = 0; i < groupGrades.length; i++) {
			String str2[] = StrCls.split(groupGrades[i], ",", 10);
			buyGroup(str2[0], StrCls.toInt(str2[1]));
		}
	}

	public String getWordFileName(String ext) {
		return String.format("%s_word_%s", getGroupId(bookId), ext);
	}

	public String getShopUrl(String shop) {
		String channel = getValue("shop", "SCTaobao");
		// A value without "http" is an item id put into an item-page URL. An empty value falls
		// back to the "stop" key of the default shop section.
		String url = FileCls.readIni(dataDir + "shop.txt", channel, shop,"");
		if( StrCls.isEmpty(url) ){
			url = FileCls.readIni(dataDir + "shop.txt", "SCTaobao", "stop", "https://shop.example/");
		}
		else if( StrCls.contains(url,"http") == false )	
			url = String.format("https://item.taobao.com/item.htm?id=%s",url);
		
		return url ;
	}

	public int getEnConfigValues(String section, List<String> items) {
		// Both read the book's script file, loaded by openWaveBook.
		return scriptConfig.loadSection(section, items);
	}

	public String getConfigText(String section, String key, String defaultValue) {
		return scriptConfig.getString(section, key, defaultValue);
	}

	public boolean isReviewFuncOf(String key) {
		String funcs = FileCls.readIni(dataDir + "main_book.txt", "AppInfo", "ReviewFunc", "");
		return StrCls.inList(key, funcs, ",");

	}

	public int getLocalFree() {
		// -1 when LocalFree is missing or not a number.
		String value = FileCls.readIni(dataDir + "main_book.txt", "AppInfo", "LocalFree", "");
		return StrCls.toInt(value,-1);
	}

	public int loadFavorites(List<BOOK_INFO> favorites) {
		favorites.clear();
		// Favorites are a comma list of book ids in user.ini. Names and images come from the shelf
		// list, using the first comma part of each title.
		String strIds = userConfig.getString("Favorite", "Book", "");
		if (StrCls.isEmpty(strIds))
			return 0;

		List<BOOK_ITEM> books = new ArrayList<BOOK_ITEM>();
		int total = loadBookItems("mybook", "", books);
		BOOK_INFO item;
		for (int i = 0; i < total; i++) {
			item = new BOOK_INFO();
			item.bookId = books.get(i).bookCode;
			if (StrCls.inList(item.bookId, strIds, ",")) {
				item.bookName = StrCls.split(books.get(i).title, ",", 3)[0];
				item.image = item.bookId + "_book.jpg";
				item.icon = item.bookId + "_icon.png";
				favorites.add(item);
			}
		}
		return favorites.size();
	}

	public int getFavoriteCount() {
		String strIds = userConfig.getString("Favorite", "Book", "");
		if (StrCls.isEmpty(strIds))
			return 0;
		String items[] = StrCls.split(strIds, ",");
		return items.length;
	}


	public boolean isFavorite(String bookId) {
		String strIds = userConfig.getString("Favorite", "Book", "");
		if (StrCls.isEmpty(strIds))
			return false;

		String[] items = StrCls.split(strIds, ",");
		for (int i = 0; i < items.length; i++) {
			if( StrCls.isEqual(items[i], bookId))
				return true;
		}
		return false;
	}

	public boolean addFavorite(String bookId) {
		String strIds = userConfig.getString("Favorite", "Book", "");
		if (StrCls.isEmpty(strIds)) {
			userConfig.setString("Favorite", "Book", bookId);
			userConfig.save();
			return true;
		}

		String[] items = StrCls.split(strIds, ",");
		// At most two favorites are kept; a third is refused and false is returned. Ids are not
		// checked for duplicates.
		if (items.length >= 2) // 最多只能容纳两本书
			return false;

		strIds += ("," + bookId);
		userConfig.setString("Favorite", "Book", strIds);
		userConfig.save();
		return true;
	}

	public void removeFavorite(String bookId) {
		String strIds = userConfig.getString("Favorite", "Book", "");
		if (StrCls.isEmpty(strIds))
			return;

		List<String> items = new ArrayList<String>();
		StrCls.splitToList(strIds, ",", items);
		// Removes every copy of the id, walking backwards so indexes stay valid.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).equals(bookId)) {
				items.remove(i);
			}
		}

		strIds = StrCls.joinList(items, ",", 2);
		userConfig.setString("Favorite", "Book", strIds);
		userConfig.save();
	}

	public String getBundleLetter() {
		String[] values = StrCls.split(getRealBundleId(), ".", 3);
		// "" when the bundle id begins with "com", otherwise its first letter in lower case.
		if (values[0].equals("com"))
			return "";

		return String.valueOf(values[0].charAt(0)).toLowerCase();
	}

	public void setAccountValue(String value) {
		// For a logged-in, bound account the value is the session token saved in vip.ini;
		// otherwise it goes into the global key data. getAccountValue reads from the same place,
		// so the source changes when login or binding changes.
		if (isLoggedIn() && isCurrentAccountBound()) {
			account.setSessionToken(value);
			saveAccountInfo();
		} else
			GlobalCache.keyData.setRightStr(value);
	}

	// SyncClient's name for setAccountValue
	public void bindAccount(String value) {
		setAccountValue(value);
	}

	public String getAccountValue() {
		if (isLoggedIn() && isCurrentAccountBound())
			return account.getSessionToken();
		return GlobalCache.keyData.getRightStr();
	}

	public void setAccountKey(String value) {
		if (isLoggedIn() && isCurrentAccountBound()) {
			// Only bound accounts store the key. It is kept in the signature field, which
			// getMovieExpire reads back through getAccountKey.
			account.signature = value;
			saveAccountInfo();
		}
	}

	String getAccountKey() {
		if (isLoggedIn() && isCurrentAccountBound())
			return account.signature;
		return "";
	}

	public int loadMyTracks(List<TRACK_INFO> items) {
		List<String> lines = new ArrayList<String>();
		int count = FileCls.readLines(dataDir + bookId + "_book.txt", lines);
		String[] params;
		TRACK_INFO item;
		for (int i = 0; i < count; i++) {
			// Any line containing "//" anywhere is skipped. Other lines are
			// "file|x|name|trackName|path|level|tag".
			if (StrCls.contains(lines.get(i), "//") == false) {
				params = StrCls.split(lines.get(i), "|", 10);
				item = new TRACK_INFO();
				item.trackUrl = FileCls.getFileName(params[0]);
				item.name = params[2];
				item.trackName = params[3];
				item.path = params[4];
				item.level = StrCls.toInt(params[5]);
				item.trackId = "";
				item.tag = StrCls.toInt(params[6]); 
				item.downloaded = false;
				items.add(item);
			}
		}
		return items.size();
	}

	public void removePayFile(String userId, String fileName, boolean deleteFirst) {
		String userFile = dataDir + userId;
		String bookFile = dataDir + bookId + "_pay.ini";

		// Optionally empties the user's file first, then copies only the first pay line whose file
		// name matches.
		if (deleteFirst)
			FileCls.deleteFile(dataDir + userId);

		List<String> lessonFiles = new ArrayList<String>();
		int total = FileCls.readLines(bookFile, lessonFiles);
		String[] params;
		for (int i = 0; i < total; i++) {
			params = StrCls.split(lessonFiles.get(i), "|", 3);
			if (FileCls.getFileName(params[0]).equals(fileName)) {
				FileCls.appendLine(userFile, lessonFiles.get(i));
				break;
			}
		}
	}

	public String getPayFileUrl(String fileName) {
		String userFile = dataDir + "temp.ini";
		String bookFile = dataDir + bookId + "_pay.ini";

		String ext = FileCls.getExt(fileName);

		// temp.ini is deleted on every call. The first pay line for the file returns its relative
		// path, prefixed by the video base for "mp4" and the audio base otherwise; "" when not
		// found.
		FileCls.deleteFile(userFile);
		List<String> lines = new ArrayList<String>();
		int total = FileCls.readLines(bookFile, lines);
		String[] params;
		for (int i = 0; i < total; i++) {

			if (StrCls.indexOf(lines.get(i), "//") == 0) {
				continue;
			}

			params = StrCls.split(lines.get(i), "|", 3);
			if (FileCls.getFileName(params[0]).equals(fileName)) {
				params = StrCls.split(lines.get(i), "|", 2);
				if (ext.equals("mp4"))
					return videoBaseUrl + params[0];
				else
					return audioBaseUrl + params[0];
			}
		}

		return "";
	}

	// 试用限制只在购买检查生效时(非审核版)有效
	public boolean isTrialLimited() {
		return !isRestricted();
	}

	// 本机或绑定账号有购买记录
	public boolean isUnlocked() {
		return !StrCls.isEmpty(getAccountValue());
	}

	// 已用的免费试看次数
	public int getUsedTrialCount() {
		// Counts the comma entries of FreePlayList; an empty list gives 0.
		String strOrderNos = getValue("FreePlayList", "");
		return StrCls.isEmpty(strOrderNos) ? 0 : StrCls.split(strOrderNos, ",").length;
	}

	public boolean canFreePlay(String orderNo) {
		int count = getValue("FreePlayCount", 5);
		String strOrderNos = getValue("FreePlayList", "");
		// An order already in the list may play again. A new one may play while the list is
		// shorter than FreePlayCount, which defaults to 5.
		if (StrCls.inList(orderNo, strOrderNos, ","))
			return true;
		String[] params = StrCls.split(strOrderNos, ",");
		return (params.length < count);
	}

	// 累计所有已购买的册数
	public int countCredits(String boughtCredits) {
		// Sums the set bits of every group's bitmask: "g,3;h,4" gives 2 + 1 = 3.
		if (StrCls.isEmpty(boughtCredits))
			return 0;
		int bits;
		String[] bookBuys = StrCls.split(boughtCredits, ";");
		String[] bookPair;
		String prdId;
		int total = 0;
		for (int i = 0; i < bookBuys.length; i++) {
			bookPair = StrCls.split(bookBuys[i], ",");
			prdId = bookPair[0];
			bits = StrCls.toInt(bookPair[1]);
			total += countBits(bits);
		}
		return total;
	}

	public int loadBuyButtons(String bookKind, List<KEY_VALUE> items) {
		String value = getValue("buyButton", "scanpay,扫码购买#balance,余额购买#taobao,淘宝购买");
		String[] params = StrCls.split(value, "#");
		String[] items2;
		KEY_VALUE item;
		int count = 0;
		for (int i = 0; i < params.length; i++) {
			items2 = StrCls.split(params[i], ",", 2);
			// The balance button needs a logged-in account whose balance is neither empty nor
			// "0.00". For movie books the shop button needs a MovieSet TaobaoUrl; other buttons
			// are always listed.
			if (items2[0].equals("balance")) {
				if (isLoggedIn() && !StrCls.isEmpty(account.balance) && !account.balance.equals("0.00")) {
				} else
					continue;
			} else if (items2[0].equals("taobao")) {
				if (isMovieKind()) {
					String url = getConfigValue("MovieSet", "TaobaoUrl", "");
					if (!StrCls.isEmpty(url)) {

					} else
						continue;
				}
			}
			item = new KEY_VALUE();
			item.key = items2[0]; // 购买方式
			item.value = items2[1]; // 显示名称
			items.add(item);
			count++;
		}
		return count;
	}

	public String getProductValue(String key) {
		// Reads from the current book's Product section.
		String filename = BaseDB.dataDir + getBookId() + "_book.txt";
		return FileCls.readIni(filename, "Product", key, "");
	}

	public int getPostage(String payId) {
		// The book's Postage overrides the Mall default. Entries are "payId,amount,note" joined by
		// "|"; 0 when the pay id is not listed. getPostageNote returns the third field.
		String sets = getProductValue("Postage");
		if (StrCls.isEmpty(sets)) {
			sets = getConfigValue("Mall", "Postage", "");
		}

		String params[] = StrCls.split(sets, "|");
		String[] params2;
		for (int i = 0; i < params.length; i++) {
			params2 = StrCls.split(params[i], ",", 3);
			if (StrCls.isEqual(params2[0], payId))
				return StrCls.toInt(params2[1]);
		}
		return 0;
	}

	public String getPostageNote(String payId) {
		String sets = getProductValue("Postage");
		if (StrCls.isEmpty(sets)) {
			sets = getConfigValue("Mall", "Postage", "");
		}

		String params[] = StrCls.split(sets, "|");
		String[] params2;
		for (int i = 0; i < params.length; i++) {
			params2 = StrCls.split(params[i], ",", 3);
			if (StrCls.isEqual(params2[0], payId))
				return params2[2];
		}
		return "";
	}

	public boolean needPassCategory(String bookId) {
		// True when the book id is in System CategoryNeedPass.
		String param = getConfigValue("System", "CategoryNeedPass", "");
		return StrCls.inList(bookId, param, ",");
	}

	public String getHomePass() {
		return getConfigValue("HomeRecommend", "Pass", "");
	}

	public String getMovieSetString(String bookId, String key, String defaultValue) {
		// The book file's MovieSet value comes first, then the global config, then the default;
		// getMovieSetInt and getMovieAndroid use the same order.
		String value = FileCls.readIni(dataDir + bookId + "_book.txt", "MovieSet", key, "");
		
		if (StrCls.isEmpty(value))
			value = getConfigValue("MovieSet", key, "");
		
		if (StrCls.isEmpty(value))
			return defaultValue;
		return value;
	}

	public int getMovieSetInt(String bookId, String key, int defaultValue) {
		String value = FileCls.readIni(dataDir + bookId + "_book.txt", "MovieSet", key, "");
		if (StrCls.isEmpty(value))
			value = getConfigValue("MovieSet", key, "");
		return StrCls.toInt(value, defaultValue);
	}

	// 配置安卓用的平台
	public String getMovieAndroid(String bookId, String key, String defaultValue) {
		String value = FileCls.readIni(dataDir + bookId + "_book.txt", "MovieAndroid", key, "");
		if (StrCls.isEmpty(value))
			value = getConfigValue("MovieAndroid", key, "");
		if (StrCls.isEmpty(value))
			return defaultValue;
		return value;
	}

	public String formatShortDate(String time) {
		// 190901
		if (time.length() < 6)
			return "";
		String strYear = StrCls.subString(time, 0, 2);
		String strMonth = StrCls.subString(time, 2, 2);
		String strDay = StrCls.subString(time, 4, 2);
		// "190901" gives "2019年9月1日" without leading zeros. Shorter input gives "", while
		// formatDate keeps the zeros as given.
		int year = StrCls.toInt(strYear);
		int month = StrCls.toInt(strMonth);
		int day = StrCls.toInt(strDay);
		return String.format("20%d年%d月%d日", year, month, day);
	}

	// 登录用户删除已下载的影片文件
	public void deleteMovieFiles(String bookId,int total) {
		// Only for logged-in users. Files "<bookId>_01.mp4" through the total are deleted when
		// present.
		if( !isLoggedIn() )
			return;
		String mp4;
		for(int i=1;i<=total;i++){
			mp4 = String.format("%s_%02d.mp4",bookId,i);
			if( FileCls.exists(dataDir+mp4) ){
				FileCls.deleteFile(dataDir+mp4);
			}
		}
	}

	public int loadFastFind(List<KEY_VALUE> items) {
		// Each comma entry is used as both key and value, with spaces trimmed.
		String strItems = getConfigValue("MovieSet", "FastFind", "");
		String params[] = StrCls.split(strItems, ",");
		items.clear();
		KEY_VALUE item;

		for (int i = 0; i < params.length; i++) {
			item = new KEY_VALUE();
			item.key = params[i].trim();
			item.value = item.key;
			items.add(item);
		}
		return items.size();
	}

	// 加载省份列表
	public int loadProvinces(List<KEY_VALUE> items) {
		// Lines without "=" are ignored; each other line gives one key and value.
		List<String> lines = new ArrayList<String>();
		FileCls.readLines(dataDir + "provincebook.txt", lines);
		String[] pair;
		KEY_VALUE item;
		items.clear();
		for (int i = 0; i < lines.size(); i++) {
			pair = StrCls.split(lines.get(i), "=");
			if (pair.length >= 2) {
				item = new KEY_VALUE();
				item.key = pair[0];
				item.value = pair[1];
				items.add(item);
			}
		}

		return items.size();
	}

	// 将账号里的英语分类加入到Value里
	public String addEnglishCategories(String value) {
		// Each en or me product in the account value that is not yet listed is put in front: value
		// "x" with account "en1,3;ch2,1" gives "en1,x".
		String accountValue = getAccountValue();
		if (StrCls.isEmpty(accountValue))
			return value;
		String[] accountPrds = StrCls.split(accountValue, ";");

		String[] prdPair;
		String prdId;
		for (int i = 0; i < accountPrds.length; i++) {
			prdPair = StrCls.split(accountPrds[i], ",", 2);
			prdId = getSubjectPrefix(prdPair[0]);
			if ( (StrCls.isEqual(prdId, "en") || StrCls.isEqual(prdId, "me")) && StrCls.inList(prdPair[0], value, ",") == false)
				value = prdPair[0] + "," + value;
		}
		return value;
	}

	public String getMovieCategory(String movieId) {
		List<String> lines = new ArrayList<String>();
		int total = FileCls.readLines(dataDir + "movie.ini", lines);
		String[] params;
		for (int i = 0; i < total; i++) {
			// Reads movie.ini up to the first "[" line. A line whose column 3 is the id gives the
			// first comma part of column 2; otherwise the id itself is returned.
			if (StrCls.indexOf(lines.get(i), "//") == 0)
				continue;
			if (StrCls.indexOf(lines.get(i), "[") == 0)
				return movieId;

			params = StrCls.split(lines.get(i), "|", 4);
			if (StrCls.isEqual(params[3], movieId))
				return StrCls.getField(params[2], ",", 0);
		}
		return movieId;
	}

	public String formatDate(String time) {
		// 190901
		String strYear = StrCls.subString(time, 0, 2);
		String strMonth = StrCls.subString(time, 2, 2);
		String strDay = StrCls.subString(time, 4, 2);

		return String.format("20%s年%s月%s日", strYear, strMonth, strDay);
	}
	
	public boolean isExpired(String accountKey) {
		// Compares the same six-character date slice as loadBookItems; an equal key is not yet
		// expired.
		String today = StrCls.subString(StrCls.dateToStr(new Date()), 2, 6);
		return StrCls.compare(today, accountKey) > 0;
	}
	
	public void doNothing() {
		
	}
	
	public String getOrderStatusText(int status) {
		String ship = "未知";
		// Statuses 0 to 2 read as verifying payment; numbers not listed, such as 6, give the
		// unknown text.
		if( status <= 2 )
			ship = "正在验证付款";
		else if( status == 3 )
			ship = "等待发货";
		else if( status == 4 )
			ship = "未付款";
		else if( status == 5 )
			ship = "已发货";
		else if( status == 9 )
			ship = "退款处理中";
		else if(status == 10)
			ship = "交易成功";
		else if(status == 11)
			ship = "交易关闭";
		return ship;
	}
	
	public void doNothingWith(String value) {
		
	}
	
	public String getBlank() {
		return "";
	}

	// 读出所有的配置信息
	class PageLoadTask implements Runnable {
		/**
		 * Reopens the page, wave and text files for bookId and the global word files, selects
		 * their tables, resets lessonIndex and reloads the repeat marks. It writes the same fields
		 * as the open* methods, so it should not overlap with them.
		 */
		public PageLoadTask() {
		}

		@Override
		public void run() {
			try {
				pageDb.open(dataDir + bookId + "_page.txt");
				waveDb.open(dataDir + bookId + "_wave.txt");
				textConfig.load(dataDir + bookId + "_txt.txt");
				// 读出所有的word
				wordDb.open(dataDir + "word.txt");
				wordWaveDb.open(dataDir + "word_wave.txt");
				wordExtConfig.load(dataDir + "wordextenc.txt"); 
				waveDb.selectTable("waveinfo");

				lessonIndex = 0; // 设为第一课
				wordDb.selectTable("Word");
				wordWaveDb.selectTable("waveinfo");
				// Ensures the per-book WordTest table exists, the same way openWordBook does.
				wordTestDb.open(dataDir + bookId + "_wordtest.ini");
				if (wordTestDb.selectTable("WordTest") == false) {
					wordTestDb.createTable("WordTest", "word,index,mark,error", "");
					wordTestDb.selectTable("WordTest");
				}
				// preloaded is set only after every earlier step succeeded; an exception is
				// printed and leaves it false.
				loadRepeatMarks(dataDir + bookId + "_repeatmark.ini");

				preloaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
