/*
 * Runs the app's main screen. On creation it binds the views, copies bundled config files into app
 * storage, opens the key data and local databases, starts a sync client on its own thread and logs
 * in. It then builds either a coded grid of review books (restricted mode) or the normal shelf
 * with category buttons, version text, announce banner and notice panel. Book, category and mall
 * clicks write shared fields on localDb (book id, category, index path, update type, audio root)
 * before opening the next activity, so those fields must be set first. A startup exception is kept
 * and shown as a trace under the hint lines that addHintLine collects.
 */
package com.elnelor.sanzijing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.struct.BOOK_INFO;
import com.elnelor.struct.LESSON_INFO;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below hold views bound in onCreate and state that listeners share; openActivity,
 * showMessage, openUrl and the other unqualified helpers are inherited.
 */
public class MainActivity extends fsActivity {

	ImageView imgTitle;
	ImageView imgSubtitle;
	TextView textVer;
	TextView textHint;
	Button btnMall;
	Button btnVip;
	Button btnSuggest;
	Button btnHand;
	Button btnShop;
	Button btnSet;
	Button btnAnnounce;
	ConstraintLayout noticeLayout;
	Button btnNotice;
	Button btnCloseNotice;
	ImageView imgNotice;
	TextView textNotice;

	ImageButton btnBook1;
	ImageButton btnBook2;
	TextView textBook1;
	TextView textBook2;
	Button btnCategory0;
	Button btnCategory1;
	Button btnCategory2;
	Button btnCategory3;
	Button btnCategory4;
	ImageButton btnCategory5;
	
	//引用布局
	ImageView imgFrame;
	LinearLayout categoryLayout;
	LinearLayout bookLayout;
	LinearLayout bookLayout1;
	LinearLayout bookLayout2;
	Guideline guidelineBook;
	Guideline guidelineCategory;
	
	ConstraintLayout backLayout;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
	 * the first press always shows the toast.
	 */
	private long lastBackPressTime = 0;
	
	
	
	/**
	 * Request code passed when opening the login, VIP or account page; onActivityResult matches it
	 * to refresh the VIP label.
	 */
	static final int REQUEST_ACCOUNT = 1001;
	/**
	 * Set only by the onCreate catch block and read by the settings button, which prints its trace
	 * again.
	 */
	Throwable startupError; //启动时异常

	//运行状态
	int retryCount = 0;
	protected LocalDatabase localDb = new LocalDatabase();             //本地数据库
	/**
	 * Filled by loadBooks, showReviewBooks and again by bookClickListener; book button tags are
	 * indexes into it.
	 */
	List<BOOK_INFO> bookList = new ArrayList<BOOK_INFO>();             //本地图书列表
	
	/**
	 * onCreate reads indexes 0 to 5, so at least six entries are needed there;
	 * categoryClickListener indexes it by button tag.
	 */
	protected List<BOOK_INFO> categoryList = new ArrayList<BOOK_INFO>();
	protected int categoryCount;
	//APP配置
	KeyData keyData;                       //数字锁
	SyncClient syncClient;
	HttpUpdate updater;
	DebugCls debugLog;
	
	/**
	 * Fixed once in onCreate from isRestricted; messageHandler compares it with the current
	 * restriction to detect that the app was unlocked while running.
	 */
	boolean reviewMode=false;
	/**
	 * Input field of the most recent password dialog, read by whichever OK listener that dialog
	 * was given.
	 */
	EditText passwordInput;
	
	/**
	 * Second comma field of ForceUpdateInfo, opened by updateClickListener.
	 */
	String forceUpdateUrl;//强制升级下载地址
	
	/**
	 * Optional sixth field of NoticeInfo, a '#' separated action that noticeClickListener runs.
	 */
	String noticeAction; //公告超链
	int bookCount;	
	/**
	 * Category index saved when a password dialog opens, because the OK listener has no other way
	 * to know which button was pressed.
	 */
	int pendingCategoryIndex;

	/**
	 * The trailing slash lets callers append file names directly, as in appPath + bookId + ".ini".
	 */
	String getAppPath() {
		return getFilesDir().getPath() + "/";
	}
	
	/**
	 * Lowercases the device id and keeps at most its last 30 characters; for example a 36
	 * character id keeps characters 6 to 35.
	 */
	String getClientId() {
		String phone = anUtils.getDeviceId(this).toLowerCase();
		if (phone.length() <= 30)
			return phone;
		else
			return phone.substring(phone.length() - 30, phone.length());
	}

	//DEBUG调试
	void addHintLine(String line) {
		// An empty line is recorded as the text "null" so each step still shows up in the hint
		// report.
		if (StrCls.isEmpty(line))
			hintLines.add("null");
		else
			hintLines.add(line);
	}

	/**
	 * Grows for the life of the activity; nothing clears it, and it is only displayed through
	 * showHint.
	 */
	List<String> hintLines=new ArrayList<String>();
	/**
	 * Joins the hint lines with CRLF, adds a dashed separator and the trace text, and shows the
	 * result in textHint at size 12.
	 */
	void showHint(String trace) {
		String hintText=StrCls.join(hintLines, "\r\n",0);
		String report = hintText + "\r\n---------------------------------\r\n" + trace;
		textHint.setText(report);
		textHint.setTextSize(12);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//创建视图
		setContentView(R.layout.activity_main);

		try {
			addHintLine("onCreate");
			//获得手机屏幕高宽
			Display displaysize = getWindowManager().getDefaultDisplay();
			anUtils.screenWidth = displaysize.getWidth();
			anUtils.screenHeight = displaysize.getHeight();
			//连接视图
			backLayout=(ConstraintLayout)findViewById(R.id.backLayout);
			guidelineBook=(Guideline)findViewById(R.id.guidelineBook);
			guidelineCategory=(Guideline)findViewById(R.id.guidelineCategory);

			bookLayout=(LinearLayout)findViewById(R.id.bookLayout);
			bookLayout1=(LinearLayout)findViewById(R.id.bookLayout1);
			bookLayout2=(LinearLayout)findViewById(R.id.bookLayout2);
			categoryLayout=(LinearLayout)findViewById(R.id.categoryLayout);
			imgTitle = (ImageView)findViewById(R.id.imgTitle);
			imgSubtitle= (ImageView) findViewById(R.id.imgSubtitle);
			textVer = (TextView) findViewById(R.id.textVer);
			textHint = (TextView) findViewById(R.id.textHint);
			btnMall=(Button)findViewById(R.id.btnMall);
			btnVip = (Button) findViewById(R.id.btnVip);
			btnSuggest=(Button)findViewById(R.id.btnSuggest);
			btnHand=(Button)findViewById(R.id.btnHand);
			btnShop=(Button)findViewById(R.id.btnShop);
			btnSet=(Button)findViewById(R.id.btnSet);
			imgFrame=(ImageView)findViewById(R.id.imgFrame);
			 btnBook1=(ImageButton)findViewById(R.id.btnBook1);
			 btnBook2=(ImageButton)findViewById(R.id.btnBook2);
			 textBook1=(TextView)findViewById(R.id.textBook1);
			 textBook2=(TextView)findViewById(R.id.textBook2);
			btnCategory0=(Button)findViewById(R.id.btnCategory0);
			btnCategory1=(Button)findViewById(R.id.btnCategory1);
			btnCategory2=(Button)findViewById(R.id.btnCategory2);
			btnCategory3=(Button)findViewById(R.id.btnCategory3);
			btnCategory4=(Button)findViewById(R.id.btnCategory4);
			btnCategory5=(ImageButton)findViewById(R.id.btnCategory5);
			btnAnnounce=(Button)findViewById(R.id.btnAnnounce);
			noticeLayout =(ConstraintLayout)findViewById(R.id.noticeLayout);
			btnNotice=(Button)findViewById(R.id.btnNotice);
			btnCloseNotice=(Button)findViewById(R.id.btnCloseNotice);
			imgNotice=(ImageView)findViewById(R.id.imgNotice);
			textNotice=(TextView)findViewById(R.id.textNotice);
			
			
			
			

			//默认不可见
			setMainViewsVisibility(View.INVISIBLE);
			// Only updateMallButton makes it visible again, and only when a mall name is
			// configured.
			btnMall.setVisibility(View.INVISIBLE);

			//设置事件处理
			addHintLine("setOnClickListener");
			btnMall.setOnClickListener(mallClickListener);
			btnVip.setOnClickListener(vipClickListener);
			btnSuggest.setOnClickListener(suggestClickListener);
			btnHand.setOnClickListener(handClickListener);
			btnSet.setOnClickListener(settingsClickListener);
			btnAnnounce.setOnClickListener(announceClickListener);
			btnNotice.setOnClickListener(noticeClickListener);
			btnCloseNotice.setOnClickListener(closeNoticeClickListener);
			textHint.setText("");
			
			// Tags are strings; the listeners read them back with
			// StrCls.toInt(getTag().toString()), which also works for the Integer tags of review
			// buttons.
			btnBook1.setTag("0");
			btnBook1.setOnClickListener(bookClickListener);
			btnBook2.setTag("1");
			btnBook2.setOnClickListener(bookClickListener);
			btnCategory0.setTag("0");
			btnCategory0.setOnClickListener(categoryClickListener);
			btnCategory1.setTag("1");
			btnCategory1.setOnClickListener(categoryClickListener);
			btnCategory2.setTag("2");
			btnCategory2.setOnClickListener(categoryClickListener);
			btnCategory3.setTag("3");
			btnCategory3.setOnClickListener(categoryClickListener);
			btnCategory4.setTag("4");
			btnCategory4.setOnClickListener(categoryClickListener);
			btnCategory5.setTag("5");
			btnCategory5.setOnClickListener(categoryClickListener);


			//获取运行目录
			addHintLine("AppPath");
			// setResources below is given appPath, so the static path fields must be filled first.
			anUtils.appPath = getAppPath();
			// deviceId holds the bare model here; it gets a Pad- or Phone- prefix further down,
			// before localDb.init reads it.
			anUtils.deviceId = anUtils.getDeviceModel();
			anUtils.osVersion = anUtils.getOsVersion();
			anUtils.deviceSpec = anUtils.getDeviceBrand();
			anUtils.clientId = getClientId();
			addHintLine(anUtils.clientId);
			anUtils.setResources(getResources(),getPackageName(),anUtils.appPath);
			anUtils.appName=getString(R.string.app_name);

			//释放运行文件
			debugLog = new DebugCls(null);
			GlobalCache.debugLog = debugLog;
			addHintLine("rawToFile");
			anUtils.copyAssetFile("main_book.txt",true);
			anUtils.copyAssetFile("main_setui.txt",true);
			anUtils.copyAssetFile("mainconfig.txt");
			anUtils.copyAssetFile("debugconfig.txt");
			anUtils.copyAssetFile("bookconfig.txt");
			anUtils.copyAssetFile("textconfig.txt");

			//获得数字锁
			addHintLine("KeyData:" + anUtils.clientId);
			// KeyData is built from the path and client id; its deviceId and bundId feed
			// localDb.init, the exam database and the sync client.
			keyData = new KeyData(anUtils.appPath, anUtils.clientId);
			addHintLine("KeyData.UserName="+keyData.deviceId);
			GlobalCache.keyData=keyData;
			GlobalCache.localDatabase=localDb;

			//获得设备标识
			if (anUtils.isPad(this)) { //平板电脑
				anUtils.deviceId = "Pad-" + anUtils.deviceId;
			} else
				anUtils.deviceId = "Phone-" + anUtils.deviceId;

			addHintLine("LocalDB:"+keyData.deviceId);
			addHintLine("anUtils.AppPath:"+anUtils.appPath);
			addHintLine("BaseDB.DataPath:"+BaseDB.dataDir);
			
			//打开本地数据
			localDb.init(anUtils.appPath, keyData.bundId, keyData.deviceId,keyData.deviceId, anUtils.deviceSpec + "," + anUtils.osVersion, anUtils.deviceId, GlobalCache.appVersionName, null);
			addHintLine("LocalDB.UserName="+localDb.deviceId);
			// The exam database is opened for the same device id as the local database.
			GlobalCache.examDatabase.init(BaseDB.dataDir);
			GlobalCache.examDatabase.openUser(keyData.deviceId);



			//启动用户通信
			addHintLine("SyncClient");
			// The client runs on its own thread. Its handler and realBundleId are set right after
			// start, and localDb.syncClient is linked after that.
			syncClient = new SyncClient(anUtils.appPath, this.keyData.deviceId, this.keyData.bundId, GlobalCache.appVersionName, anUtils.deviceSpec + "," + anUtils.osVersion, anUtils.deviceId, localDb, false);
			syncClient.handler = messageHandler;
			syncClient.realBundleId = localDb.getRealBundleId();
			Thread thread = new Thread(syncClient);
			thread.start();
			GlobalCache.syncClient = syncClient;
			localDb.syncClient=syncClient;
			// A stored value of 0 marks a first launch, so a first run time is generated and saved
			// only once.
			if(keyData.getFirstRunTime()==0) {
				int firstRunTime = StrCls.generateFirstRunTime();
				keyData.setFirstRunTime(firstRunTime);
			}
			syncClient.setUserName(localDb.account.userName);
			
			// The suggest and hand buttons are hidden only when the app is restricted and no
			// AppUrl is stored; in restricted mode handClickListener opens this same AppUrl.
			String Url=localDb.getAppInfo("AppUrl");
			if(localDb.isRestricted()&& StrCls.isEmpty(Url)){
				btnSuggest.setVisibility(View.INVISIBLE);
				btnHand.setVisibility(View.INVISIBLE);
			}else{
				btnSuggest.setVisibility(View.VISIBLE);
				btnHand.setVisibility(View.VISIBLE);
			}
			//是否审核模式
			reviewMode=localDb.isRestricted();
			// Login is started before the branch below, so both review and normal mode log in.
			syncClient.login(messageHandler);
			// Review mode builds its own book grid, hides the shelf frame and shelf, moves the
			// book guideline to 30%, checks privacy and returns, skipping categories, version
			// text, notices and the force update check.
			if(reviewMode){
				addHintLine("showReviewBook");
				showReviewBooks();
				imgFrame.setVisibility(View.INVISIBLE);
				bookLayout.setVisibility(View.INVISIBLE);
				guidelineBook.setGuidelinePercent(0.3f);
				addHintLine("showPrivacy");
				checkPrivacy();

				addHintLine("finish");
				btnSet.setVisibility(View.INVISIBLE);
				return;
			}
			
			addHintLine("showMainBook");
			loadBooks();
			addHintLine("set title");
			loadImage(imgTitle,"title.png");
			imgSubtitle.setVisibility(View.INVISIBLE);
			setMainViewsVisibility(View.VISIBLE);
			
			//下载根目录文件链接
			if(localDb.isTestMode()){
				addHintLine("loadTestRootConfig");
				textHint.setText("测试");
				loadTestRootConfig();
			}else {
				addHintLine("loadRootConfig");
				loadRootConfig();
			}
			
			// When the stored category list has five or fewer entries, the Category list of the
			// main book is loaded instead; fewer than six entries after that makes the get calls
			// below throw, which lands in the catch block and shows the trace.
			categoryCount=localDb.loadCategoryBooks(categoryList);
			if(categoryCount<=5){
				//从新加载书籍配置数据
				localDb.openBook("main");
				localDb.loadBookList("Category", categoryList);
			}

			// The five text buttons get name and background from their entry; the sixth is an
			// image button and only gets an image.
			btnCategory0.setText(categoryList.get(0).bookName);
			btnCategory0.setBackgroundResource(anUtils.getBackgroundRes(categoryList.get(0).image));
			btnCategory1.setText(categoryList.get(1).bookName);
			btnCategory1.setBackgroundResource(anUtils.getBackgroundRes(categoryList.get(1).image));
			btnCategory2.setText(categoryList.get(2).bookName);
			btnCategory2.setBackgroundResource(anUtils.getBackgroundRes(categoryList.get(2).image));
			btnCategory3.setText(categoryList.get(3).bookName);
			btnCategory3.setBackgroundResource(anUtils.getBackgroundRes(categoryList.get(3).image));
			btnCategory4.setText(categoryList.get(4).bookName);
			btnCategory4.setBackgroundResource(anUtils.getBackgroundRes(categoryList.get(4).image));
			
			setButtonImage(btnCategory5,categoryList.get(5).image);
			imgFrame.setVisibility(View.INVISIBLE);
			addHintLine("showVerInfo");
			showVersionInfo();
			
			addHintLine("showMallButton");
			updateMallButton();
			addHintLine("showVipButton");
			updateVipButton();

			addHintLine("showAnnounce");
			showAnnounce();
			addHintLine("showNotice");
			showNotice();
			
			addHintLine("showUpgradeInfo");
			checkForceUpdate();

			
			addHintLine("showPrivacy");
			checkPrivacy();

			addHintLine("finish");
			btnSet.setVisibility(View.INVISIBLE);

		} catch (Exception ex) {
			ex.printStackTrace();
			startupError = ex;//记录问题，调试人员可以从设置界面查看原因
			textVer.setText(String.format("版本 V%s(android%s)", GlobalCache.getVersionString(), anUtils.osVersion));
			textVer.setVisibility(View.VISIBLE);
			if (localDb.isLoggedIn()) {
				addHintLine("deviceId:" + localDb.deviceId);
				addHintLine("deviceList:" + localDb.account.deviceList);
			}
			String report = getStackTraceText(ex, 10);
			showHint(report);
		}
	}

	//返回事件
	@Override
	protected void onResume() {
		super.onResume();
		if(!reviewMode) {
			loadBooks();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here and never reaches super, so the screen only closes
		// through handleBackPress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Opens the privacy page only when System/Privacy is 0 (also the default when missing) and a
	 * PrivacyUrl is stored; errors are only printed.
	 */
	void checkPrivacy(){
		try{
			int privacy= GlobalCache.localDatabase.userConfig.getConfigInt("System","Privacy",0);
			if(privacy==0&& !StrCls.isEmpty(GlobalCache.localDatabase.getAppInfo("PrivacyUrl"))){
				openActivity(PrivacyActivity.class,0);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
	/**
	 * Lays out review books in two columns around the screen center. On a phone (gap 120 across,
	 * 160 down), book 0 sits at centerX-60, book 1 at centerX+60, and book 2 at centerX-60 one row
	 * down. One book is placed alone on a square background of bookHeight+100 and the method
	 * returns; two books get a wide background and their row moves to the center.
	 */
	void showReviewBooks(){
		anUtils.adjustLayout(anUtils.screenWidth, anUtils.screenHeight);
		localDb.setBookId("main");
		localDb.openBook("main");
		bookCount=localDb.loadBookList("ReviewBook", bookList);
		int bookWidth=	anUtils.isTablet() ? 150 :100 ;
		int bookHeight=	anUtils.isTablet() ? 180 :130 ;
		int bookHGap=	anUtils.isTablet() ? 180 :120 ;
		int bookVGap=	anUtils.isTablet() ? 250 :160 ;
		int left=getCenterX()-bookHGap/2;
		int top=getCenterY()-bookVGap/2;
		if(bookCount==1) {
			//添加书籍背景
			int backX=getCenterX();
			int backY=getCenterY();
			int backWidth=bookHeight+100;
			addBackImage("list_back.png", backX, backY, backWidth, backWidth, backLayout);
			//添加书籍
			BOOK_INFO book = bookList.get(0);
			int bookX = getCenterX();
			int bookY = getCenterY();
			Button btnBook = addBookButton("", bookX, bookY, bookWidth, bookHeight, book.image, backLayout);
			btnBook.setTag(0);
			btnBook.setOnClickListener(bookClickListener);
			//书名
			addBookLabel(book.bookName, getCenterX(), bookY + bookHeight / 2 + 15, 100, 20, backLayout, true);

			return ;
		}else if(bookCount==2){
			//添加书籍背景
			int backX=getCenterX();
			int backY=getCenterY();
			int backWidth=getContentWidth()-40;
			int backHeight=bookHeight+100;
			top=getCenterY();
			addBackImage("list_back.png", backX, backY, backWidth, backHeight, backLayout);
		}
		
		for(int k=0;k<bookCount;k++){
			int px=left+(k%2)*bookHGap;
			int py=top+(k/2)*bookVGap;
			BOOK_INFO book=bookList.get(k);
			Button btnBook=addBookButton("",px,py,bookWidth,bookHeight,book.image,backLayout);
			btnBook.setTag(k);
			btnBook.setOnClickListener(bookClickListener);
			// The label's y is half a book height plus 15 below the button's y, with a fixed 100
			// by 20 size.
			addBookLabel(book.bookName, px, py+bookHeight/2+15, 100, 20, backLayout,true);
		}
	}
	/**
	 * Picks the shelf source: the ReviewBook list when restricted, otherwise favorites when any
	 * exist, otherwise the LocalBook list of the main book. Only the first two books are shown.
	 * With none, the shelf is hidden and the category guideline moves up to 25%; otherwise it sits
	 * at 40%.
	 */
	void loadBooks() {
		try {
			if(localDb.isRestricted()){ //审核模式
				localDb.setBookId("main");
				localDb.openBook("main");
				bookCount= localDb.loadBookList("ReviewBook", bookList);
			}else {
				bookCount = localDb.getFavoriteCount();
				if (bookCount > 0){
					bookCount = localDb.loadFavorites(bookList);
				}else {
					localDb.setBookId("main");
					localDb.openBook("main");
					bookCount = localDb.loadBookList("LocalBook", bookList);
				}

			}
			if (bookCount == 1) {
				setButtonImage(btnBook1,bookList.get(0).image);
				textBook1.setText(bookList.get(0).bookName);
				bookLayout1.setVisibility(View.VISIBLE);
				bookLayout2.setVisibility(View.GONE);
			} else if (bookCount > 1) {
				setButtonImage(btnBook1,bookList.get(0).image);
				textBook1.setText(bookList.get(0).bookName);
				setButtonImage(btnBook2,bookList.get(1).image);
				textBook2.setText(bookList.get(1).bookName);
				bookLayout1.setVisibility(View.VISIBLE);
				bookLayout2.setVisibility(View.VISIBLE);
			}
			if(bookCount==0){
				guidelineCategory.setGuidelinePercent(0.25f);
				bookLayout.setVisibility(View.INVISIBLE);
			}else{
				guidelineCategory.setGuidelinePercent(0.4f);
				bookLayout.setVisibility(View.VISIBLE);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}

	/**
	 * btnShop is hidden whatever visibility is passed in.
	 */
	void setMainViewsVisibility(int visibility) {
		try {
			categoryLayout.setVisibility(visibility);
			textVer.setVisibility(visibility);
			btnVip.setVisibility(visibility);
			btnAnnounce.setVisibility(visibility);
			noticeLayout.setVisibility(visibility);
			btnShop.setVisibility(View.INVISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//版本信息
	void showVersionInfo() {
		try {
			if(localDb.isRestricted()) {
				return;
			}
			String directIP = localDb.getValue("DirectIP", "");
			String bundleLetter = localDb.getBundleLetter();
			textVer.setText(String.format("版本 V%s%s(android%s)%s", GlobalCache.getVersionString(), bundleLetter, anUtils.osVersion, directIP));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only ever makes the mall button visible; an empty mall name leaves it as it was.
	 */
	void updateMallButton() {
		try {
			String mallName=localDb.getConfigValue("Mall","MallName","");
			if(!StrCls.isEmpty(mallName))
				btnMall.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//VIP
	void updateVipButton() {
		try {
			if(StrCls.isEmpty(localDb.account.userName))
				btnVip.setText("会员登录");
			else
				btnVip.setText("会员中心");			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//升级信息
	void checkForceUpdate() {
		try {
			String forceUpdateInfo = localDb.getValue("ForceUpdateInfo", "");
			if (StrCls.isEmpty(forceUpdateInfo))
				return;
			String[] fields = StrCls.split(forceUpdateInfo, ",",10);
			int force=StrCls.toInt(fields[0]);
			forceUpdateUrl=fields[1];
			String upgradeInfo=fields[2];
			if(force==1)
				showMessage(upgradeInfo,updateClickListener);
			else
				showConfirm("提示",upgradeInfo,updateClickListener,null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	View.OnClickListener updateClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				openUrl(forceUpdateUrl);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Ends the process; used after the unlock message, since reviewMode only changes when onCreate
	 * runs again.
	 */
	View.OnClickListener exitClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				System.exit(0);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};


	/**
	 * With last press at 0, a press at 10000 ms shows the toast and stores 10000; a press at 11500
	 * ms is 1500 ms later, not over 2000, so the screen finishes and the process exits; a press at
	 * 12500 ms would show the toast again.
	 */
	void handleBackPress() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastBackPressTime) > 2000) {
			Context context = getApplicationContext();
			CharSequence text = "再按一次退出程序";
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			lastBackPressTime = currentTime;
		} else {
			// 2秒内第二次点击
			// 处理退出操作
			finish();
			System.exit(0);
		}
	}



	/**
	 * Picks configRoot from the stored value, with a default that depends on whether the real
	 * bundle id is one specific id, then sets audio and video roots and starts an HttpUpdate for
	 * root.ini under configRoot into the data directory, reporting to messageHandler.
	 */
	void loadRootConfig() {
		if(localDb.getRealBundleId().equals("com.elnelor.ulovemovie")) { //情侣电影
			this.localDb.configRoot = localDb.getValue("configRoot", "https://cdn.example/video");
		}else{
			this.localDb.configRoot = localDb.getValue("configRoot", "https://cdn.example/book");
		}
		localDb.audioBaseUrl=localDb.getBookRoot("");
		localDb.videoBaseUrl=localDb.getConfigValue("System","VideoRoot","https://cdn.example/video");
		updater = new HttpUpdate(this.localDb.configRoot, BaseDB.dataDir, "/root.ini", true, messageHandler);
		updater.updateClickListener = updaterClickListener;
		updater.setMode(0);
	}


	/**
	 * Used when localDb.isTestMode() is true. All roots are on the test host, debugconfig.txt
	 * [System] TestRoot, and configRoot is ignored.
	 */
	void loadTestRootConfig() {
		// TestRoot falls back to a default address when absent; the update target is built the
		// same way as in loadRootConfig.
		String testRoot = localDb.getConfigValue("System", "TestRoot", "http://127.0.0.1:3001");
		if(localDb.getRealBundleId().equals("com.elnelor.ulovemovie")) { //情侣电影
			this.localDb.configRoot =testRoot + "/ulovebb/video";
		}else{
			this.localDb.configRoot = testRoot + "/ulovebb/book";
		}
		localDb.audioBaseUrl=testRoot + "/ulovebb/book";
		localDb.videoBaseUrl=testRoot + "/videores";
		updater = new HttpUpdate(this.localDb.configRoot, BaseDB.dataDir, "/root.ini", true, messageHandler);
		updater.updateClickListener = updaterClickListener;
		updater.setMode(0);
	}

	/**
	 * Downloads start only when the updater found files to fetch; a click with zero files does
	 * nothing.
	 */
	View.OnClickListener updaterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (updater.fileCount > 0) {
					updater.start();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Created as a field of the activity, so it handles messages on the main thread and may touch
	 * views. Debug messages are ignored and open url messages open their string. For message 211,
	 * an app that started in review mode but is no longer restricted is marked as opened and asked
	 * to exit; an unrestricted app refreshes announce and notice; a still restricted one does
	 * nothing.
	 */
	public Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == anUtils.MSG_DEBUG) {
					// 调试消息不处理
				} else if (msg.what == anUtils.MSG_OPEN_URL) {
					String url = (String) msg.obj;
					openUrl(url);
				} else if (msg.what == 211) {
					if(reviewMode&&!localDb.isRestricted()){ //审核模式, 程序已解锁
						localDb.markMannualOpen();
						showMessage("应用更新完成",exitClickListener);
					}else if(!localDb.isRestricted()){//更新完成
						showAnnounce();
						showNotice();
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	//Activity返回事件
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The VIP label is refreshed after the login, VIP or account page closes, whatever the result code.
		switch(requestCode){
			case REQUEST_ACCOUNT:
				updateVipButton();
				break;
			default:break;
		}

	}

	/**
	 * In restricted mode the audio root is cleared and index path and update type are left unchanged.
	 */
	void openCategoryBooks(int bookType){
		if(localDb.isRestricted())
			localDb.audioBaseUrl="";
		else {
			localDb.audioBaseUrl = localDb.getBookRoot(bookType);
			localDb.indexPath = String.format("/%s/%s.ini", localDb.getBookId(), localDb.getBookId());
			localDb.updateType = FileCls.readFileInt(anUtils.appPath + localDb.getBookId() + ".ini");
		}
		openActivity(BookListActivity.class,0);
		
	}

	/**
	 * The index path uses the group folder, so book b2 in group g1 gives "/g1/b2.ini". The book's
	 * ini, pay ini and six config text files are copied from assets before the book page opens;
	 * restricted mode opens the exam page instead.
	 */
	void openBook(){
		String groupId=localDb.getGroupId(localDb.getBookId());
		localDb.indexPath= String.format("/%s/%s.ini",groupId,localDb.getBookId());
		anUtils.copyAssetFile(localDb.getBookId()+".ini");
		localDb.updateType= FileCls.readFileInt(anUtils.appPath+localDb.getBookId()+".ini");
		anUtils.copyAssetFile(localDb.getBookId()+"_pay.ini");
		String[] readConfigs={"book","page","wave","wordlessoninfo","txt","script"};
		for (int k=0;k<readConfigs.length;k++) {
			anUtils.copyAssetFile(localDb.getBookId()+"_"+readConfigs[k]+".txt");
		}
		if(localDb.isRestricted())
			openActivity(ExamBookActivity.class,0);
		else
			openActivity(BookActivity.class,0);
	}


	/**
	 * Opening stops with a message when the book or wave config fails to open. For an unpaid book
	 * with a free lesson index of 2, lessonIndex becomes 2 and trackSpeed becomes the part count
	 * of lesson 2, for example 4; paid books, or a free index below 0, set both to -1.
	 */
	void openReadPage(){
		//打开书籍配置
		if(!localDb.openBook(localDb.getBookId())){
			showMessage("openBookConfig failed");
			return;
		}
		//打开朗读配置
		if(!localDb.openWaveBook(localDb.getBookId())){
			showMessage("openReadConfig failed");
			return;
		}
		localDb.pendingCount=0;

		String pageSize=anUtils.isTablet()?"ipad":( anUtils.isTallScreen()?"iphone5":"iphone4s");
		localDb.loadUiInfo(pageSize);
		int saveAutoPage= localDb.getPage();
		localDb.setPage(saveAutoPage);
		int localFree=localDb.getLocalFree();
		boolean isPayed=localDb.isBookBought(localDb.getBookId())||localDb.canUseVipFree(localDb.getBookId());
		if(localFree>=0&&!isPayed) {
			localDb.lessonIndex=localFree;
			List<LESSON_INFO> lessonList=new ArrayList<LESSON_INFO>();
			localDb.loadLessons(lessonList,false);
			LESSON_INFO lesson=lessonList.get(localFree);
			localDb.trackSpeed=lesson.parts.size();
		}else{
			localDb.trackSpeed=-1;
			localDb.lessonIndex=-1;
		}
		openActivity(ReadActivity.class,0);
	}

	/**
	 * The index is taken from bookList as reloaded by bookClickListener just before.
	 */
	void openExamBook(int index){
		BOOK_INFO book=bookList.get(index);
		localDb.setBookId(book.bookId);
		localDb.setBookCategory(book.bookName);
		openActivity(ExamBookActivity.class,0);
	}

	/**
	 * For a category with id movie01, kind becomes movie, the cover is cleared, the index path is
	 * "/movie01.ini" with no group folder, and the update type comes from the "/movie01.ini" entry
	 * of root.ini.
	 */
	void openCategory(int index){
		try {
			anUtils.adjustLayout(backLayout.getWidth(), backLayout.getHeight());
			BOOK_INFO book=categoryList.get(index);
			localDb.audioBaseUrl = localDb.getBookRoot(book.bookId);
			String categoryFile=book.bookId+".ini";
			localDb.setBookId(book.bookId);
			localDb.bookCategory=book.bookName;
			localDb.setCoverUrl("");
			if(StrCls.contains(book.bookId,"movie"))
				localDb.bookKind="movie";
			else
				localDb.bookKind="";
			
			localDb.indexPath = "/" + categoryFile;
			// The "mybook" update type is read from its own file in appPath. Every other category
			// reads its entry from root.ini.
			if(book.bookId.equals("mybook"))
				localDb.updateType = FileCls.readFileInt(anUtils.appPath + categoryFile);
			else{
				localDb.updateType = localDb.getIntFromFile("root.ini", "/" + book.bookId + ".ini");
			}
			openActivity(BookListActivity.class,0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reloads the book list before indexing, in the same source order as loadBooks, so the tag
	 * matches the current list. The checks go in order: a book that is its own group opens the
	 * category list; picture book types or books in the enter category open the read page; ids
	 * starting with "ma" open the exam page; anything else goes through openBook.
	 */
	View.OnClickListener bookClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				anUtils.adjustLayout(backLayout.getWidth(), backLayout.getHeight());
				int index = StrCls.toInt(v.getTag().toString());
				localDb.openBook("main");
				if(localDb.isRestricted()) {
					bookCount=localDb.loadBookList("ReviewBook", bookList);
				}else{
					bookCount=localDb.loadFavorites(bookList);
					if(bookCount==0) {
						bookCount = localDb.loadBookList("LocalBook", bookList);
					}
				}
				BOOK_INFO book = bookList.get(index);
				localDb.setBookId(book.bookId);
				localDb.setBookCategory(book.bookName);
				localDb.setCoverUrl(book.cover);
				localDb.bookKind="";
				int bookType=localDb.getBookType(book.bookId);
				String groupId=localDb.getGroupId(book.bookId);
				if(groupId.equals(book.bookId)) {
					openCategoryBooks(bookType);
				}else if(bookType==LocalDatabase.UI_PICBOOK||bookType==LocalDatabase.UI_PAYPICBOOK||localDb.isInCategory(book.bookId,"enter")){
					openReadPage();
				}else if(StrCls.indexOf(book.bookId,"ma")==0) {
					openExamBook(index);
				}else{
					openBook();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	/**
	 * Protected categories need a login and a password dialog; the index is saved for the OK
	 * listener, while other categories open at once.
	 */
	View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				anUtils.adjustLayout(backLayout.getWidth(), backLayout.getHeight());
				int index = StrCls.toInt(v.getTag().toString());
				BOOK_INFO book = categoryList.get(index);
				
				if(localDb.needPassCategory(book.bookId)){
					if (localDb.isLoggedIn()) {
						pendingCategoryIndex = index;
						String passHint=localDb.getConfigValue("System","CategoryPassHint","");
						passwordInput=showPasswordInput("请输入会员密码",passHint,categoryPasswordOkListener,null);
					} else
						showMessage("会员才能进入");
				}else	
					openCategory(index);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * The trimmed input must equal the stored account password exactly.
	 */
	View.OnClickListener categoryPasswordOkListener = new View.OnClickListener(){
		@Override public void onClick(View view){
			String password=passwordInput.getText().toString().trim();
			if(localDb.account.password.equals(password)){
				openCategory(pendingCategoryIndex);
			}else
				showMessage("您输入的会员密码有误");
		}
	};
	/**
	 * A configured MallUrl is opened as a link and nothing else happens. Otherwise the mall opens
	 * as a book list with id mall, index path "/mall/mall.ini" and the update type from the
	 * "/mall.ini" entry of root.ini.
	 */
	void openMall() {
		try {
			String mallUrl = localDb.getConfigValue("Mall", "MallUrl", "");
			if(!StrCls.isEmpty(mallUrl)){
				openUrl(mallUrl);
				return;
			}
			anUtils.adjustLayout(backLayout.getWidth(), backLayout.getHeight());
			localDb.audioBaseUrl = localDb.getBookRoot("mall");
			String categoryFile = "mall" + ".ini";
			localDb.setBookId("mall");
			localDb.bookCategory = localDb.getConfigValue("Mall","MallName","");
			localDb.setCoverUrl("");
			localDb.indexPath = String.format("/%s/%s", "mall", categoryFile);
			localDb.updateType=localDb.getIntFromFile("root.ini", "/"+"mall" + ".ini");
			localDb.bookKind="mall";
			openActivity(BookListActivity.class,0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}	 
	/**
	 * Same gate as the category buttons, with the category id fixed to mall.
	 */
	Button.OnClickListener mallClickListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(localDb.needPassCategory("mall")) {
				if (localDb.isLoggedIn()) {
					String passHint=localDb.getConfigValue("System","CategoryPassHint","");
					passwordInput=showPasswordInput("请输入会员密码",passHint,mallPasswordOkListener,null);

				} else
					showMessage("会员才能进入");
			}else
				openMall();
		}
	};
	View.OnClickListener mallPasswordOkListener = new View.OnClickListener(){
		@Override public void onClick(View view){
			String password=passwordInput.getText().toString().trim();
			if(localDb.account.password.equals(password)){
				openMall();
			}else
				showMessage("您输入的会员密码有误");
		}
	};

	/**
	 * Not logged in opens login; logged in with VIP level 0 or below or an empty VIP code opens
	 * the VIP page; otherwise the account page. All three use REQUEST_ACCOUNT so the label
	 * refreshes on return.
	 */
	View.OnClickListener vipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				anUtils.adjustLayout(backLayout.getWidth(), backLayout.getHeight());
				if (!localDb.isLoggedIn())
					openActivity(LoginActivity.class, REQUEST_ACCOUNT);
				else if(localDb.account.vipLevel<=0 || StrCls.isEmpty(localDb.account.vipCode))
					openActivity(VipActivity.class, REQUEST_ACCOUNT);
				else {
					openActivity(AccountActivity.class, REQUEST_ACCOUNT);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	View.OnClickListener suggestClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				openActivity(SuggestActivity.class,0);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Restricted mode takes the AppUrl from app info; otherwise it comes from the System config.
	 */
	View.OnClickListener handClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				String Url;
				if(localDb.isRestricted()){
					Url=localDb.getAppInfo("AppUrl");
				}else {
					Url = localDb.getConfigValue("System","AppUrl", "");
				}
				openUrl(Url);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};


	/**
	 * Shows the collected hint lines on a white background, with the startup trace when one was
	 * kept, or an empty trace otherwise.
	 */
	View.OnClickListener settingsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				textHint.setBackgroundColor(Color.WHITE);
				String report="";
				if(startupError!=null)
					report = getStackTraceText(startupError, 10);
				showHint(report);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	
	/**
	 * AnnounceInfo is '#' separated as background, text color, text and link; the click opens the
	 * link only when a fourth field exists.
	 */
	View.OnClickListener announceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				String announceInfo= localDb.getValue("AnnounceInfo","");
				String[] fields= StrCls.split(announceInfo,"#");
				if(fields.length>3) {
					String link = fields[3];
					openUrl(link);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	//公告信息
	void showAnnounce(){
		String announceInfo= localDb.getValue("AnnounceInfo","");
		String[] fields= StrCls.split(announceInfo,"#");
		if(fields.length<3)
			return;
		if(localDb.isRestricted())
			return;
		if(!announceInfo.equals("")) {
			String bgcolor = fields[0];
			String txcolor = fields[1];
			String text = fields[2];
			int bg = StrCls.parseColor(bgcolor)- 0x1000000;
			int fg = StrCls.parseColor(txcolor)- 0x1000000;

			btnAnnounce.setBackgroundColor(bg);
			btnAnnounce.setTextColor(fg);
			btnAnnounce.setText(text);
			btnAnnounce.setVisibility(View.VISIBLE);
		}else
			btnAnnounce.setVisibility(View.INVISIBLE);
	}
	/**
	 * noticeAction "copy#text#message" copies the text and shows the message; "open#url" opens the
	 * url; any other action is ignored.
	 */
	View.OnClickListener noticeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				if(StrCls.isEmpty(noticeAction))
					return;
				String[] fields= StrCls.split(noticeAction,"#",10);
				String action=fields[0];
				if(action.equals("copy")) {
					copyText(fields[1]);
					showMessage(fields[2]);
				}else if(action.equals("open")){
					openUrl(fields[1]);
				}

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	View.OnClickListener closeNoticeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				noticeLayout.setVisibility(View.GONE);

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	//公告信息
	void showNotice() {
		try {

			String noticeInfo = localDb.getValue("NoticeInfo", "");
			if (StrCls.isEmpty(noticeInfo)) {
				noticeLayout.setVisibility(View.GONE);
				return;
			}
			String[] fields = StrCls.split(noticeInfo, ",");
			if (fields.length < 5) {
				noticeLayout.setVisibility(View.GONE);
				return;
			}
			int mode = StrCls.toInt(fields[0]);
			StrCls.toInt(fields[1]);
			StrCls.toInt(fields[2]);
			StrCls.toInt(fields[3]);
			String message = fields[4].replaceAll("<br>", "\r\n");

			if (StrCls.isEmpty(message)) {
				noticeLayout.setVisibility(View.GONE);
				return;
			}
			if(fields.length>5){
				noticeAction=fields[5];
			}
			noticeLayout.setVisibility(View.VISIBLE);
			if (mode == 0) {
				setBackground(R.id.noticeLayout, R.drawable.btn_answer);
				textNotice.setText(message);

			} else if (mode == 1) {
				String imagePath= LocalDatabase.dataDir + "down_notice.png";
				Bitmap imgBitmap=anUtils.loadBitmap(imagePath);
				imgNotice.setImageBitmap(imgBitmap);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
