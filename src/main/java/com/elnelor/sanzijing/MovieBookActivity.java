/*
 * Shows one movie's detail page and decides whether to play it, offer a free trial or offer
 * payment. onCreate reads the title, metadata and part count from the movie's ini book file and
 * per-movie settings from LocalDatabase, and builds a numbered button for each part when there are
 * several. Play clicks and onResume start an HttpUpdate index load, and the downloader reports
 * back through messageHandler: it begins the transfer once the index is loaded, plays a part when
 * that part's file finishes, and reports completion to the sync client. partIndex is shared by the
 * click handler, onResume's auto-advance and playVideo, so it must be set before a download or
 * playback starts.
 */
package com.elnelor.sanzijing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.HttpUpdate;
import com.elnelor.common.KEY_VALUE;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.sanzijing.databinding.ActivityMovieBookBinding;

import java.util.ArrayList;
import java.util.List;

public class MovieBookActivity extends fsActivity {

	/**
	 * Passed to every payment activity start; onActivityResult here only delegates to super.
	 */
	private static final int PAY_REQUEST_CODE = 1;
	private static final int REFRESH_WHAT = 2;
	private static final int PROGRESS_WHAT = 2;
	SyncClient syncClient;
	DebugCls debugCls;
	LocalDatabase localDatabase;
	ActivityMovieBookBinding binding;
	/**
	 * Both are refreshed by each isWatchable call, and onResume reads them to fill the expiry
	 * label.
	 */
	String expireTime;
	String expireText;

	String movieId, chTitle, enTitle;
	HttpUpdate downloader;
	/**
	 * partIndex is zero-based, while file names and video titles use partIndex+1.
	 */
	int partCount, partIndex;
	boolean deleteExpired, downloadAll;
	int price, freeMinutes, limitDays;
	/**
	 * downloading is true from beginDownload until onDownloadComplete, and refresh messages only
	 * update the status while it is true.
	 */
	boolean downloading,hasPendingLoad;
	int pendingPartCount;

	int  lastPercent,lastDownloadedBytes;
	long downloadStartMillis;

	/**
	 * Created during construction on the UI thread, so callbacks posted by HttpUpdate and the
	 * timer run on that thread; each dispatch is wrapped so an exception is printed instead of
	 * leaving handleMessage.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				if(message.what== HttpUpdate.MSG_INDEX_LOADED)
					onIndexLoaded();
				else if(message.what== HttpUpdate.MSG_ALL_DONE)
					onDownloadComplete();
				else if (message.what== HttpUpdate.MSG_FILE_DONE) {
					// The finished file's path arrives in obj and is matched against the part that
					// is waiting to play.
					onBufferReady((String)message.obj);
				}
				else if(message.what==REFRESH_WHAT && downloader!=null && downloading){
					int p=downloader.getPercent();
					showStatus(String.format("缓冲[%d%%]...",p));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding= DataBindingUtil.setContentView(this, R.layout.activity_movie_book);
		syncClient= GlobalCache.syncClient;
		localDatabase= GlobalCache.localDatabase;
		debugCls=GlobalCache.debugLog;
		movieId=localDatabase.getBookId();
		// Cleared so the first onResume does not treat the page as a return from locked or ended
		// playback.
		localDatabase.isLocked=false;

		binding.textWait.setVisibility(Button.INVISIBLE);
		binding.btnBack.setOnClickListener(backListener);
		binding.btnPlay.setOnClickListener(playListener);
		binding.btnPlay2.setOnClickListener(playListener);
		binding.btnScanPay.setOnClickListener(scanPayListener);
		binding.btnWeChat.setOnClickListener(wechatListener);
		binding.btnTaobao.setOnClickListener(taobaoHintListener);
		binding.btnBalance.setOnClickListener(balanceListener);

		// For id "m12" this reads "<dataDir>m12_book.txt", using the [Movie] section for metadata
		// and [Detail] for the hint text.
		String bookFile = LocalDatabase.dataDir +movieId+ "_book.txt";
		this.chTitle =FileCls.readIni(bookFile, "Movie", "ChTitle", "");
		this.enTitle =FileCls.readIni(bookFile, "Movie", "EnTitle", "");

		String chSubTitle =FileCls.readIni(bookFile, "Movie", "Subtitle", "");
		String ageLimit =FileCls.readIni(bookFile, "Movie", "Agelimit", "");
		String runTime =FileCls.readIni(bookFile, "Movie", "RunTime", "");
		String releaseDate =FileCls.readIni(bookFile, "Movie", "ReleaseDate", "");
		// Defaults to 1 when the key is missing; a value of 0 or less hides the play controls
		// further down.
		partCount =FileCls.readIni(bookFile, "Movie", "partCount", 1);
		// The defaults of 1 passed through intToBool apply when the movie has no setting.
		this.deleteExpired = StrCls.intToBool(localDatabase.getMovieSetInt(movieId, "ExpireDelete", 1));

		float imgRate = StrCls.toFloat(localDatabase.getMovieSetString(movieId, "ImageRate", "2"), 2.0f);
		this.downloadAll= StrCls.intToBool(localDatabase.getMovieSetInt(movieId, "downAll", 1));
		price=localDatabase.getMovieSetInt(movieId, "price",5);
		freeMinutes=localDatabase.getMovieSetInt(movieId, "freeTime",5);
		limitDays=localDatabase.getMovieSetInt(movieId, "limitDay",30);

		binding.chTitle.setText(chTitle);
		binding.enTitle.setText(enTitle);
		binding.textRunTime.setText(runTime);
		binding.textSubtitle.setText(chSubTitle);
		binding.textAgeLimit.setText(ageLimit);
		binding.textReleaseDate.setText(releaseDate);
		this.loadImage(binding.imageMovie,movieId + "_book.jpg");

		// playListener parses these tags, so "0" plays the first part; part buttons carry integer
		// tags that toString turns into the same form.
		binding.btnPlay.setTag("0");
		binding.btnPlay2.setTag("0");

		String s =FileCls.readIniSection(bookFile, "Detail");
		binding.textHint.setText(s);
		binding.textHint.setEnabled(false);

		binding.btnScanPay.setOnClickListener(scanPayListener);
		binding.btnWeChat.setOnClickListener(wechatListener);
		binding.btnTaobao.setOnClickListener(taobaoHintListener);

		boolean isWideScreen=anUtils.isWideScreen();
		int cols;
		// For example, 12 parts on a narrow screen use 5 columns: the button at i=6 lands in row
		// 1, column 1, at x = w+50 and y = 50.
		if(partCount>1){
			cols=isWideScreen?10:5;
			int rows= StrCls.ceilDiv(partCount,cols);
			int w= anUtils.screenWidth/cols;
			for(int i=0;i<partCount;i++){
				int r=i/cols;
				int c=i%cols;
				Button btn=this.createPartButton(String.format("%d",i+1),c*w+50, r*50, 70, 60, binding.partLayout);
				btn.setTextSize(24);
				btn.setTag(i);
				btn.setOnClickListener(playListener);
			}
		}

		// isWatchable can also delete expired movie files when deleteExpired is set.
		if(!isWatchable()){
			setupPayButtons();
		}
		else{
			binding.bottomBar.setVisibility(View.GONE);
		}

		// Each REFRESH_WHAT tick lets messageHandler refresh the buffering percentage while a
		// download runs.
		this.startTimer(100, true, messageHandler, REFRESH_WHAT);
		if(partCount<=0){//隐藏有限购买按钮
			binding.bottomBar.setVisibility(View.INVISIBLE);
			binding.btnPlay.setVisibility(View.INVISIBLE);
			binding.textWait.setVisibility(Button.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.hideProgress();
		// Recomputed on every resume, so returning from a payment page picks up a new expiry.
		boolean watchable=this.isWatchable();
		boolean canFree=localDatabase.canFreePlay(movieId);
		setHidden(binding.imageLock,watchable);
		// The bottom bar is hidden when watchable or when the book lists no parts.
		this.setHidden(binding.bottomBar, watchable|| partCount<=0);
		this.setHidden(binding.textLimitDate, StrCls.isEmpty(expireTime));
		binding.textLimitDate.setText(expireText);
		// Only an unpaid movie that still allows a trial returns early here; a set isLocked then
		// means the trial has ended.
		if(!watchable &&  freeMinutes>0 && canFree){
			binding.btnPlay.setText("免费试看");
			if(localDatabase.isLocked){
				this.showMessage( "试看结束");
				localDatabase.isLocked=false;
			}
			return;
		}
		binding.btnPlay.setText("立即观看");
		// A set isLocked on a paid movie moves to the next part: from partIndex 0 of 3 it moves to
		// 1 and plays "<id>_02.mp4".
		if(localDatabase.isLocked){
			partIndex++;
			if(partIndex<partCount){
				String mp4File=	String.format("%s_%02d.mp4", movieId,partIndex+1);
				String iniName=downloadAll?String.format("/%s/%s_pay.ini", movieId,movieId):String.format("/%s/%s_track.ini", movieId,movieId);
				if(!downloadAll)localDatabase.removePayFile(iniName, mp4File, true);
				this.startDownload(iniName,0);
				// If the part is not on disk yet, playVideo returns false; onBufferReady starts
				// playback later, when MSG_FILE_DONE names this file.
				if(!this.playVideo(mp4File, false)){
					if(downloading)this.showProgress("缓冲...",200);
				}
			}
			else {
				this.showMessage( "观看结束");
				localDatabase.isLocked=false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true while the stored expiry has not passed.
	 */
	boolean isWatchable() {
		expireTime = localDatabase.getMovieExpire(movieId);
		expireText="观看有效期至："+localDatabase.formatShortDate(expireTime);
		if (!localDatabase.isExpired(expireTime))return true;
		if(deleteExpired)localDatabase.deleteMovieFiles(movieId, partCount);
		return false;
	}

	/**
	 * Hides all four buttons, then shows only those whose key loadBuyButtons returned, using each
	 * value as the label; unknown keys are ignored.
	 */
	void setupPayButtons() {
		binding.btnScanPay.setVisibility(View.GONE);
		binding.btnWeChat.setVisibility(View.GONE);
		binding.btnTaobao.setVisibility(View.GONE);
		binding.btnBalance.setVisibility(View.GONE);

		List<KEY_VALUE> kvs = new ArrayList<>();
		int n = localDatabase.loadBuyButtons(localDatabase.getBookId(), kvs);
		for (int i = 0; i < n; i++) {
			if (kvs.get(i).key.equals("scanpay")) {
				binding.btnScanPay.setVisibility(View.VISIBLE);
				binding.btnScanPay.setText(kvs.get(i).value);
			}
			else if (kvs.get(i).key.equals("wechat")) {
				binding.btnWeChat.setVisibility(View.VISIBLE);
				binding.btnWeChat.setText(kvs.get(i).value);
			}
			else if (kvs.get(i).key.equals("taobao")) {
				binding.btnTaobao.setVisibility(View.VISIBLE);
				binding.btnTaobao.setText(kvs.get(i).value);
			}
			else if (kvs.get(i).key.equals("balance")) {
				binding.btnBalance.setVisibility(View.VISIBLE);
				binding.btnBalance.setText(kvs.get(i).value);
			}
		}
		binding.bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * The pay page receives the id, title, day limit, price and pay type in one bundle.
	 */
	protected void startPayActivity(Class<?> cls, int requestCode, String payType) {
		Intent intent = new Intent(this, cls);
		Bundle b = new Bundle();
		b.putString("movieId", movieId);
		b.putString("movieName", chTitle);
		b.putInt("limitDay", limitDays);
		b.putInt("price", price);
		b.putString("payType", payType);
		intent.putExtras(b);
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns false, and does nothing else, when the file is missing. With several parts,
	 * partIndex 1 gives a title like "Title[2]".
	 */
	boolean playVideo(String fileName, boolean resetSubtitleMode) {
		String fullName=LocalDatabase.dataDir + fileName;
		if (!FileCls.exists(fullName)) {
			return false;
		}
		String videoTitle = this.chTitle;
		if (partCount > 1)videoTitle = chTitle + String.format("[%d]", partIndex + 1);
		// Callers pass true from clicks and buffer events, which reset subtitleMode. The
		// auto-advance in onResume passes false.
		if(resetSubtitleMode)localDatabase.subtitleMode=0;
		// The player gets the media URL prefix plus the bare file name, not the local full path.
		String url=anUtils.mediaUrlPrefix+fileName;
		this.openActivity(MovieActivity.class, 0, videoTitle,url);
		localDatabase.getMovieAndroid(movieId, "FullScreen","");
		localDatabase.getMovieAndroid(movieId, "ChSubTitle","");
		localDatabase.getMovieAndroid(movieId, "EnSubTitle","");
		localDatabase.getMovieAndroid(movieId, "BottomRight","");
		localDatabase.getMovieSetString(movieId, "SpeedRate","");
		String bookFile = LocalDatabase.dataDir +movieId+ "_book.txt";
		FileCls.readIni(bookFile, String.format("Video%d",partIndex+1), "NoMaskSubTitle","");

		// Clears the lock flag and hides the progress once the player is opened.
		localDatabase.isLocked=false;
		this.hideProgress();
		return true;
	}

	/**
	 * The trial always uses part file "_00.mp4" and the "_free.ini" index; if that file is absent,
	 * onBufferReady plays it after it downloads.
	 */
	void playFree(){
		String freeFileName=this.movieId+"_00.mp4";
		String iniName=String.format("/%s/%s_free.ini", movieId,movieId);
		this.startDownload(iniName,0);
		this.playVideo(freeFileName,true);
	}

	/**
	 * The downloader is created only once and then reused for later index names. Returns true when
	 * loadIndex reports zero or fewer entries, but callers ignore the result.
	 */
	boolean startDownload(String iniName,int updateType){
		if (downloader==null) {
			downloader = new HttpUpdate(localDatabase.audioBaseUrl, BaseDB.dataDir, iniName, localDatabase.updateResource, messageHandler);
		}
		int n=downloader.loadIndex(localDatabase.audioBaseUrl, BaseDB.dataDir, iniName, updateType);
		return n<=0;
	}

	void onIndexLoaded() {
		try {
			if (downloader.fileCount > 0 && downloader.totalSize > 0) {
				// Allows about 30 KB per second: 9,216,000 bytes gives 9000 KB and a 300 second
				// timeout. Integer division makes this 0 below 30,720 bytes.
				int timeoutSecs = downloader.totalSize / 1024 / 30;
				beginDownload(timeoutSecs);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	void beginDownload(int timeoutSecs){
        showProgress("正在下载课本[0%]", timeoutSecs);
        downloader.start();
        // Set after start so timer ticks begin reporting the downloader's percentage.
        downloading=true;
        lastPercent = 0;
        lastDownloadedBytes=0;
        downloadStartMillis = System.currentTimeMillis();
    }

	void onDownloadComplete() {
		try {
			this.showStatus("下载完成");
			hideProgress();
			downloading=false;
			// Reports the downloader's summary to the sync client under a "movie:" prefix.
			syncClient.downBook(movieId,"movie:"+downloader.downloadInfo,null);
		} catch (Exception e) {
			e.printStackTrace();
			hideProgress();
		}
	}

	void onBufferReady(String mp4) {
		this.showProgress(String.format("缓冲[%d%%]...",downloader.getPercent()));
		String mp4File="";
		// The expected file depends on current access: the current part if watchable, otherwise
		// the trial file, with a free-play notice sent for each finished file.
		if(isWatchable()) mp4File=String.format("%s_%02d.mp4", movieId,partIndex+1);
		else {
			syncClient.freePlay(movieId,null);
			mp4File=String.format("%s_00.mp4", movieId);
		}
		String name = FileCls.getFileName(mp4);
		// Only the file name of the finished path is compared; other files leave the progress
		// shown.
		if(StrCls.isEqual(name,mp4File)){
			this.playVideo(mp4File,true);
		}
	}

	View.OnClickListener scanPayListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				startPayActivity(MoviePayActivity.class, PAY_REQUEST_CODE, "alipay");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener wechatListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				startPayActivity(MoviePayActivity.class, PAY_REQUEST_CODE, "wechat");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	// The balance page buys this movie (getBookId).
	View.OnClickListener balanceListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				startPayActivity(BalancePayActivity.class, PAY_REQUEST_CODE, "balance");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener taobaoHintListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				// This fallback text is shown when the movie has no TaobaoHint setting; confirming
				// opens the TaobaoUrl setting.
				String s=localDatabase.getMovieSetString(MovieBookActivity.this.movieId,"TaobaoHint","电影购买不支持退款。从淘宝店铺购买后，请把您要购买的“电影名称”，和“会员名”告诉店铺客服，由客服为您解锁。");
				showConfirm("确认",s,taobaoUrlListener,null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	View.OnClickListener taobaoUrlListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				String s = localDatabase.getMovieSetString(MovieBookActivity.this.movieId, "TaobaoUrl", "");
				MovieBookActivity.this.openUrl(s);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	View.OnClickListener playListener =new View.OnClickListener() {
		@Override
		public void onClick (View v){
			try {
				// partIndex is stored before the login check, so it is already updated even if the
				// click stops at the login prompt.
				partIndex = StrCls.toInt(v.getTag().toString());
				if (!localDatabase.isLoggedIn()) {
					showMessage("请先登录会员",loginListener);
					return;
				}
				boolean canFree=localDatabase.canFreePlay(movieId);
				boolean watchable = isWatchable();
				// Checks run in order: login, then paid access, then trial eligibility, and
				// finally a plain payment prompt.
				if (watchable) {
					String mp4File = String.format("%s_%02d.mp4", movieId, partIndex + 1);
					String iniName = downloadAll ? String.format("/%s/%s_pay.ini", movieId, movieId) : String.format("/%s/%s_track.ini", movieId, movieId);
					if (!downloadAll) localDatabase.removePayFile(iniName, mp4File, true);
					startDownload(iniName,0);

					playVideo(mp4File, true);
					return ;
				}
				if(freeMinutes> 0 && canFree) {
					String msg=String.format("当前电影需要付款观看，免费可以试看%d分钟",freeMinutes);
					// Lets the user choose between buying through scan pay and starting the trial.
					showConfirm("确认", msg, "现在购买",scanPayListener, "免费试看", freeTrialListener);
					return ;
				}
				// Dismissing this message leads to the scan-pay page.
				showMessage("当前电影需要付款才能观看",scanPayListener);

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	View.OnClickListener loginListener =new View.OnClickListener()  {
		@Override
		public void onClick(View v)  {
			try {
				openActivity(LoginActivity.class, 0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	View.OnClickListener freeTrialListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				playFree();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
}
