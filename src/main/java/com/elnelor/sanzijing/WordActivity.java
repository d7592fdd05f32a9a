/*
 * Shows a lesson's items (words, key sentences, marked words or wrong words) in a list and plays
 * each item's audio segment, either when a row is tapped or as continuous playback. onCreate loads
 * the items into the shared words list and wordCount, then builds an adapter that prebuilds one
 * view per row. Taps and the play button go through selectWord or startPlayback to playWord, which
 * looks up the segment bounds and starts anAudio. End of playback reaches handler as MSG_PLAY_END
 * and then handlePlaybackFinished, which picks the next index and schedules MSG_AUTO_NEXT, whose
 * autoAdvance plays again. A background PlaybackTicker calls updatePlayback about every 20 ms, and
 * database.pendingCount and the click mode gate whether playback continues.
 */
package com.elnelor.sanzijing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnelor.common.DebugCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anAudio;
import com.elnelor.common.anUtils;
import com.elnelor.common.fsTimer;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.struct.FLOAT_POINT;
import com.elnelor.struct.WORD_INFO;

import java.util.ArrayList;
import java.util.List;

/**
 * Every reload of words or wordCount, and every change to displayMode or libraryMode, must be
 * followed by adapter.refresh(), because row views are built once from these fields.
 */
public class WordActivity extends fsActivity 
{
	String subTitle;
	
	/**
	 * Message code that fsTimer is given together with handler; handleMessage turns it into
	 * autoAdvance.
	 */
	static int  MSG_AUTO_NEXT = 1;
	boolean isPlaying;
	/**
	 * True while the word segment of the current item is due, false while its meaning segment is
	 * due; only handlePlaybackFinished flips it, and only in read mode 1.
	 */
	boolean isWordPhase;
	/**
	 * 0 shows all texts, 1 blanks the Chinese column, 2 blanks the English and phonetic columns;
	 * createItemView reads it only when views are built.
	 */
	int		displayMode;
	float   speed; 
	int		playMode;
	/**
	 * Count returned by the last load call; bounds checks and the adapter use this rather than
	 * words.size().
	 */
	int		wordCount;
	int     pageSize;
	static int	MODE_NORMAL = 0;
	static int	MODE_MARK = 1;
	static int	MODE_ERROR = 2;
	/**
	 * Starts at 0, which equals MODE_NORMAL; in MODE_ERROR the list gets one extra last row for
	 * clearing the library.
	 */
	int		libraryMode;
	int		unusedIndex;
	/**
	 * Set to -1 after each list reload so the mark button ignores clicks until a row is chosen.
	 */
	int		currentIndex;
	/**
	 * waveFile of the file last handed to playFile, so playWord can change only the range when the
	 * next item shares that file.
	 */
	String	lastAudioId;
	List<WORD_INFO> words = new ArrayList<WORD_INFO>();
	String  bookName;
	private ListView wordList;

	DebugCls debugHelper;
	SyncClient syncClient;
	KeyData keyData;
	LocalDatabase database;
	boolean isChineseCourse;
	TextView textGroup, textBook;
	anAudio audioPlayer;
	Button btnMode, btnPlay, btnMark, btnMarkLib, btnErrLib, btnTest;
	Button btnBack;
	private ListViewAdapter adapter;
	PlaybackTicker ticker;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so both
	 * callbacks run there and may touch views; exceptions are printed and dropped.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			try  
			{
				if (msg.what == anAudio.MSG_PLAY_END)
				{
					handlePlaybackFinished();
				}
				else if (msg.what == MSG_AUTO_NEXT)
				{
					autoAdvance();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Buttons are wired and shared objects taken from GlobalCache first; the list is set up last
	 * because the adapter constructor reads words, wordCount and libraryMode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word);
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnMode = (Button)findViewById(R.id.btnMode);
		textGroup = (TextView)findViewById(R.id.textGroup);
		textBook = (TextView)findViewById(R.id.textBook);
		btnMark = (Button)findViewById(R.id.btnMark);
		btnMarkLib = (Button)findViewById(R.id.btnMarkLib);
		btnPlay = (Button)findViewById(R.id.btnPlay);
		btnErrLib = (Button)findViewById(R.id.btnErrLib);
		btnTest = (Button)findViewById(R.id.btnTest);
		
		btnBack.setOnClickListener(backClickListener);
		btnMode.setOnClickListener(modeClickListener);
		btnMark.setOnClickListener(markClickListener);
		btnMarkLib.setOnClickListener(markLibClickListener);
		btnPlay.setOnClickListener(playClickListener);
		btnErrLib.setOnClickListener(errLibClickListener);
		btnTest.setOnClickListener(testClickListener);
		
		syncClient = GlobalCache.syncClient;
		database = GlobalCache.localDatabase;
		keyData = GlobalCache.keyData;
		debugHelper = GlobalCache.debugLog;
		
		isPlaying = false;
		isWordPhase = true;
		lastAudioId = "";
		isChineseCourse = database.isChineseBook();
		displayMode = 0;
		
		String bookId = database.getBookId();
		String groupId = database.getGroupId(bookId);
		String firstLib = database.getFirstValue(groupId);
		
		// Only the first field of bookLabels is used, as the book name.
		String parts[] = StrCls.split(database.uiInfo.bookLabels, ",", 3);
		bookName = parts[0];
		
		subTitle = database.getCurrentLessonName();
		
		if (database.isRestricted())
		{
			textGroup.setText(database.isChineseBook() ? "小学语文":"小学英语");
		}
		else
		{
			textGroup.setText(firstLib);
		}
		
		setTitle(bookName, subTitle);	
		pageSize = (anUtils.useFixedPageSize()) ? 250 : database.getCurrentLessonSplit();
		if (isChineseCourse){
			btnMode.setText("字音");
		}
		else if (database.isRestricted() == true && database.hasTextPrm())
		{
			btnMode.setText("单词");
		}
		
		// The player is given handler, which is how end of playback arrives as
		// anAudio.MSG_PLAY_END.
		audioPlayer = new anAudio(this, handler);
		ticker = new PlaybackTicker();
		// The ticker thread runs until onDestroy calls ticker.stop().
		new Thread(ticker).start();
		
		//播放速度设置
		if (database.userSet.playSpeed == 0)
			audioPlayer.speed = 0.5f;
		else if (database.userSet.playSpeed == 1)
			audioPlayer.speed = 0.75f;
		else if (database.userSet.playSpeed == 2)
			audioPlayer.speed = 1.0f;
		else
			audioPlayer.speed = 1.5f;
		// Read mode 1 makes items with a meaningPlayPos play in two parts; see
		// handlePlaybackFinished.
		playMode = database.userSet.readMode;
		
		// In key-sentence mode the sentences load first, the library buttons are hidden, and
		// btnMark becomes a toggle whose label names the list it switches to.
		if (database.hasTextPrm()) 
		{
			wordCount = database.loadTextPrmWords(database.textPrmPart, words);
			
			btnMode.setVisibility(View.INVISIBLE);
			btnErrLib.setVisibility(View.INVISIBLE);
			btnMarkLib.setVisibility(View.INVISIBLE);
			btnMark.setText("单词");
			btnMark.setTextColor(Color.WHITE);
			btnMark.setBackgroundResource(R.drawable.colorbutton_n);
			btnTest.setText("练习");
			btnTest.setTextColor(Color.WHITE);
			btnTest.setBackgroundResource(R.drawable.colorbutton_n);
			textGroup.setText("重点句");
		} 
		else 
		{
			wordCount = database.loadWordsOfLesson(database.lessonIndex, words);
		}
		
		//单词表
		wordList = (ListView)findViewById(R.id.wordList);
		setupListView(wordList);
	}

	@Override
	protected void onDestroy()
	{
		// isPlaying is cleared before stopPlayback so a late end-of-play in listen mode returns
		// early.
		isPlaying = false;
		stopPlayback();
		ticker.stop();
		super.onDestroy();
	}

	View.OnClickListener backClickListener = new View.OnClickListener() 
	{ 
		public void onClick(View v) 
		{ 
			try  
			{
				// finish() only schedules the activity's end, so the following lines still run.
				WordActivity.this.finish();
				isPlaying = false;
				stopPlayback();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} 
	};
	
	void setTitle(String book, String libName)
	{
		textBook.setText(String.format("%s  %s", book, libName));
	}
	
	//显示模式
	View.OnClickListener modeClickListener = new View.OnClickListener() 
	{ 
		public void onClick(View v) 
		{
			try  
			{
				// Cycles 0 → 1 → 2 → 0; the label names what stays visible.
				displayMode = (displayMode + 1) % 3;
				if (database.isChineseBook())
				{
					String modeText = (displayMode == 1) ? "音" : ((displayMode == 2) ? "字" : "字音");
					btnMode.setText(modeText);
				}
				else
				{
					String modeText = (displayMode == 1) ? "英" : ((displayMode == 2) ? "中" : "中英");
					btnMode.setText(modeText);
				}
				// Texts are set when a view is created, so every view is rebuilt before the list
				// redraws.
				adapter.refresh();
				adapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} 
	};
	
	//重点
	View.OnClickListener markClickListener = new View.OnClickListener() 
	{ 
		public void onClick(View v) 
		{
			try  
			{
				// The label "重点句" means sentences are to be loaded; after loading, the button is
				// relabelled "单词", and the reverse.
				if (database.hasTextPrm()) 
				{
					isPlaying = false;
					stopPlayback();
					if (StrCls.isEqual(btnMark.getText().toString(), "重点句"))
					{
						textGroup.setText("重点句");
						btnMark.setText("单词");
						wordCount = database.loadTextPrmWords(database.textPrmPart, words);
					}
					else
					{
						textGroup.setText("单词");
						btnMark.setText("重点句");
						wordCount = database.loadWordsOfLesson(database.lessonIndex, words);
					}
					
					currentIndex = -1;
					adapter.refresh();
					adapter.notifyDataSetChanged();
				} 
				else 
				{
					// No row selected yet, so there is no word to mark.
					if (currentIndex < 0)
						return;
					
					WORD_INFO word = words.get(currentIndex);
					// The mark toggles between 0 and 1; this relies on marked holding only those
					// values.
					word.marked = 1 - word.marked;
					// Chinese courses key the saved mark by the word's Chinese; other courses key it by its
					// English.
					if (isChineseCourse)
						database.saveWordTest(word.chinese, word.rowId, 
								"mark", word.marked);
					else
						database.saveWordTest(word.english, word.rowId, 
								"mark", word.marked);
					
					//更新结果显示和图标
					adapter.setMarkIcon(currentIndex, 
							StrCls.intToBool(word.marked));
					updateMarkButton(StrCls.intToBool(word.marked));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} 
	};
	
	//重点库
	View.OnClickListener markLibClickListener = new View.OnClickListener() 
	{ 
		public void onClick(View v) 
		{
			try  
			{
				isPlaying = false;
				stopPlayback();
				// Toggles between the marked library (loadWrongWords with true, false) and the
				// current lesson; pressing again returns to the lesson.
				if (libraryMode != MODE_MARK)
				{
					libraryMode = MODE_MARK;
					wordCount = database.loadWrongWords(true, false, words);
					setTitle(bookName, "重点库");
					//修改按钮图标
					btnMarkLib.setBackgroundResource(R.drawable.markbook_p);
				}
				else
				{
					libraryMode = MODE_NORMAL;
					wordCount = database.loadWordsOfLesson(database.lessonIndex, words);
					setTitle(bookName, subTitle);
					//修改按钮图标
					btnMarkLib.setBackgroundResource(R.drawable.markbook_n);
				}
				//修改按钮图标
				btnErrLib.setBackgroundResource(R.drawable.errbook_n);
				
				// Also makes startPlayback begin from index 0 of the new list.
				currentIndex = -1;
				
				adapter.refresh();
				adapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} 
	};
	
	//错题库
	View.OnClickListener errLibClickListener = new View.OnClickListener() 
	{ 
		public void onClick(View v) 
		{
			try  
			{
				isPlaying = false;
				stopPlayback();
				if (libraryMode != MODE_ERROR)
				{
					libraryMode = MODE_ERROR;
					wordCount = database.loadWrongWords(false, true, words);
					setTitle(bookName, "错题库");
					//修改按钮图标
					btnErrLib.setBackgroundResource(R.drawable.errbook_p);
				}
				else
				{
					libraryMode = MODE_NORMAL;
					wordCount = database.loadWordsOfLesson(database.lessonIndex, words);
					setTitle(bookName, subTitle);
					//修改按钮图标
					btnErrLib.setBackgroundResource(R.drawable.errbook_n);
				}
				//修改按钮图标
				btnMarkLib.setBackgroundResource(R.drawable.markbook_n);
				
				currentIndex = -1;
				
				adapter.refresh();
				adapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} 
	};

	View.OnClickListener testClickListener = new View.OnClickListener() 
	{ 
		public void onClick(View v) 
		{
			try  
			{
				isPlaying = false;
				stopPlayback();
				// The shared question mode is set to allWordsMode before TestReadyActivity is
				// opened.
				database.questionMode = LocalDatabase.allWordsMode;
				openActivity(TestReadyActivity.class, 0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} 
	};
	
	void setupListView(ListView wordList)
	{
		adapter = new ListViewAdapter();
		wordList.setAdapter(adapter);
		
		wordList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Highlight happens before selectWord, whose playWord highlights the same row again; any
		// exception from a tap is silently dropped.
		wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				try
				{
					adapter.highlightItem(position);
					selectWord(position);
				}
				catch (Exception ex)
				{
					
				}
			}
		});

		wordList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> l, View v, int position, long id) 
			{
			}
			
			public void onNothingSelected(AdapterView<?> v) 
			{
			}
		});
		
		wordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}
	
	void selectWord(int index)
	{
		try
		{
			// In the error library the row at index wordCount is the extra clear row. Example:
			// wordCount 5, tapping row 5 asks for confirmation; on confirm wordCount becomes 0 and
			// refresh leaves only the clear row.
			if (libraryMode == MODE_ERROR && index >= wordCount)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(WordActivity.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle( "提示" );
				builder.setMessage("确定要清空错误库吗？");
				builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							database.resetWordErrors();
							wordCount = 0;
							//刷新界面显示
							adapter.refresh();
							adapter.notifyDataSetChanged();
						}
					});
				builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{							
						}
					});
				
				builder.show();
				return;
			}
			
			// The click mode is read before it is overwritten with the user setting just below;
			// spellReadMode shows the pause icon while the tapped item plays.
			if (database.getClickMode() == LocalDatabase.spellReadMode){
				setPlaying(true);
			}
			else{
				setPlaying(false);
			}
			database.setClickMode(database.userSet.clickMode);

			//播放读音项目
			currentIndex = index;
			// A tapped item always starts from its word segment; pendingCount 1 lets a scheduled
			// autoAdvance go ahead.
			isWordPhase = true;
			playWord(true);		
			database.pendingCount = 1;
			updateMarkButton(StrCls.intToBool(words.get(currentIndex).marked));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//更新重点图标
	void updateMarkButton(boolean marked)
	{
		// In key-sentence mode the button is a list toggle, so its background ignores the mark
		// state.
		if (database.hasTextPrm()) 
		{
			btnMark.setBackgroundResource(R.drawable.colorbutton_n);
		} 
		else 
		{
			if (marked)
				btnMark.setBackgroundResource(R.drawable.word_mark_p);
			else
				btnMark.setBackgroundResource(R.drawable.word_mark_n);
		}
	}
		
	//开始播放
	void startPlayback()
	{
		// Out-of-range or unset indexes restart at 0, e.g. wordCount 10 and currentIndex 10 after
		// the list ended.
		if (currentIndex >= wordCount || currentIndex < 0)
			currentIndex = 0;
		
		WORD_INFO word = words.get(currentIndex);
		if (word.waveFile.equals(""))
			currentIndex = findNextIndex();
		isWordPhase = true;
		playWord(true);
		database.pendingCount = 1;
		// listenChineseMode makes handlePlaybackFinished keep walking the list while isPlaying is
		// true.
		database.setClickMode(LocalDatabase.listenChineseMode);
		setPlaying(true);
	}
	
	//设置状态
	void setPlaying(boolean active)
	{
		// Changes only the flag and the button icon; audio is not touched.
		isPlaying = active;
		if (active)
			btnPlay.setBackgroundResource(R.drawable.btn_pauseread);
		else
			btnPlay.setBackgroundResource(R.drawable.btn_playread);
	}

	//停止播放   
	void stopPlayback()
	{
		// pendingCount 0 makes any timer message still pending end in autoAdvance's early return.
		database.pendingCount = 0;
		database.setClickMode(database.userSet.clickMode);
		audioPlayer.stop();
		setPlaying(false);
	}

	//播放读音
	void playWord(boolean wordPhase)
	{
		// Only the word phase moves the highlight, so the meaning part keeps the row already
		// highlighted.
		if (wordPhase)
		{
			adapter.highlightItem(currentIndex);
		}
		
		WORD_INFO word = words.get(currentIndex);
		if (word.waveFile.equals(""))
			return;
		if (word.wordPlayPos < 0 && word.meaningPlayPos < 0)
			return;

		// Both bounds stay 0 when the chosen phase has no position of its own.
		int x = 0;
		int y = 0;
		
		// The word phase uses wordTrackList and wordPlayPos; the other phase uses meaningTrackList
		// and meaningPlayPos.
		if (wordPhase)
		{
			if (word.wordPlayPos >= 0)
			{
				FLOAT_POINT point = database.getWordWavePoint(word.waveFile, word.wordTrackList, word.wordPlayPos);
				if (point == null){
					// A missing point is treated like a finished segment, so the sequence moves on
					// instead of stalling.
					handlePlaybackFinished();
					return;
				}
				// Bounds are scaled by 1000 and truncated, e.g. 1.25 becomes 1250 and 2.0005
				// becomes 2000.
				x = (int)(point.x * 1000.0f);
				y = (int)(point.y * 1000.0f);
			}
		}
		else
		{
			if (word.meaningPlayPos >= 0)
			{
				FLOAT_POINT point = database.getWordWavePoint(word.waveFile, word.meaningTrackList, word.meaningPlayPos);
				if (point == null){
					handlePlaybackFinished();
					return;
				}
				x = (int)(point.x * 1000.0f);
				y = (int)(point.y * 1000.0f);
			}
		}
		
		// The current sound is stopped before either a range change or a new file.
		audioPlayer.stop();
		
		// The same audio file is still loaded, so only the range changes. The first play always
		// loads a file, because lastAudioId starts as "" and an empty word.waveFile returns earlier.
		if (lastAudioId.equals(word.waveFile) && !database.isHwp8Term()){
			//修改播放范围
			audioPlayer.playRange(x, y);
		}
		else
		{
			//设置播放范围
			audioPlayer.startPos = x;
			// The range is set before playFile so the new file plays only this segment; when
			// isHwp8Term() is true this path runs even for the same file.
			audioPlayer.endPos = y;
			// Items without a meaningTrackList use the word file name; others use
			// "<bookId>_<waveFile>".
			String audioUrl = 
				(StrCls.isEmpty(word.meaningTrackList)) ? database.getWordFileName(word.waveFile) : 
					String.format("%s_%s", database.getBookId(), word.waveFile);
			audioPlayer.playFile(anUtils.audioDir, audioUrl);
			lastAudioId = word.waveFile;
		}

		updateMarkButton(StrCls.intToBool(word.marked));
	}
	
	//自动播放
	void autoAdvance()
	{
		// pendingCount 0 means playback was stopped after the timer was set, so nothing plays.
		if (database.pendingCount == 0)
			return;
		
		WORD_INFO word = words.get(currentIndex);
		// An item without audio is skipped; the current phase is kept for the item played.
		if (word.waveFile.equals(""))
			currentIndex = findNextIndex();
		playWord(isWordPhase);
	}

	//播放结束
	void handlePlaybackFinished()
	{
		// In read mode 1, an item with a meaningPlayPos plays in two parts: the word segment, then the
		// meaning segment. Each finished segment flips the phase, so findNextIndex can return the
		// same item for its second part.
		if (playMode == 1 && words.get(currentIndex).meaningPlayPos >= 0){
			//读单字模式
			isWordPhase = !isWordPhase;
		}

		int clickMode = database.getClickMode();
		
		// Single-word mode continues only when the meaning part is due, so a two-part item plays
		// word then meaning and then stops; otherwise nothing more is scheduled.
		if (clickMode == LocalDatabase.singleWordMode)
		{
			if (!isWordPhase){
				database.pendingCount = 1;
				// Delay is the user interval plus 100 ms, e.g. 2 seconds gives 2100 ms.
				int ms = database.userSet.intervalSeconds * 1000 + 100; 
				new fsTimer(ms, false, handler, MSG_AUTO_NEXT);
			}
		}
		else if (clickMode == LocalDatabase.spellReadMode)
		{
			// Advances even when paused; reaching wordCount only resets the play icon.
			currentIndex = findNextIndex();
			if (currentIndex >= wordCount)
			{
				setPlaying(false);
			}
			else
			{
				database.pendingCount = 1;
				int ms = database.userSet.intervalSeconds * 1000 + 100; 
				new fsTimer(ms, false, handler, MSG_AUTO_NEXT);
			}
		}
		else if (clickMode == LocalDatabase.listenChineseMode)
		{
			// A pause by the user ends the sequence; at the end stopPlayback also restores the
			// user's click mode.
			if (!isPlaying)
				return;
			currentIndex = findNextIndex();
			if (currentIndex >= wordCount)
			{
				stopPlayback();
			}
			else
			{
				database.pendingCount = 1;
				int ms = database.userSet.intervalSeconds * 1000 + 100; 
				new fsTimer(ms, false, handler, MSG_AUTO_NEXT);
			}
		}
	}
	
	//定时刷新
	void updatePlayback()
	{
		// Runs on the ticker thread, not on the main thread; updateActiveTime is called when
		// isIdleTimeout() reports true.
		audioPlayer.update();
		if (database.isIdleTimeout())
			database.updateActiveTime();
	}
	
	//递增索引
	int findNextIndex()
	{
		// Returns the index to play next and also stores it in currentIndex. While the second part
		// of an item is still due (not the word phase and meaningPlayPos >= 0), it stays on the same
		// item. Otherwise it advances at least one step and stops at wordCount, which callers
		// treat as past the end.
		WORD_INFO word = words.get(currentIndex);
		if (!isWordPhase && word.meaningPlayPos >= 0) 
		{
			return currentIndex;
		} 
		else 
		{
			// 移到下一个单词
			while (true)
			{
				// Once currentIndex reaches wordCount, further calls return wordCount unchanged.
				// Example: wordCount 4, currentIndex 1, item 2 without waveFile, item 3 with one,
				// returns 3; if item 3 also has none, returns 4.
				if (currentIndex >= wordCount)
					break;
				currentIndex++;
				if (currentIndex >= wordCount || !StrCls.isEmpty(words.get(currentIndex).waveFile))
					break;
			}
		}
		return currentIndex;
	}
	
	//列表适配器
	public class ListViewAdapter extends BaseAdapter 
	{
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPosition = -1;
		View itemViews[]; 
		
		public ListViewAdapter()
		{
			int size = wordCount;
            // One extra slot for the clear row, e.g. wordCount 3 gives 4 views with the clear row
            // at index 3.
            if (libraryMode == MODE_ERROR)
            	size += 1;
            
            itemViews = new View[size];
            for (int i = 0; i < wordCount; i++)
            {
            	WORD_INFO word = words.get(i);
            	itemViews[i] = createItemView(word.english, word.chinese, word.phonetic, 
            			word.marked > 0, (word.errorBits > 0));
            }
            if (libraryMode == MODE_ERROR)
            {
            	itemViews[wordCount] = createItemView("", "清空错题库", "", false, false);
            }
		}
		
        /**
         * Same build as the constructor; the highlight is cleared because the old views are
         * dropped.
         */
        public void refresh() 
        {
        	int size = wordCount;
        	
        	//清空高亮
        	selectedPosition = -1;
        	
            if (libraryMode == MODE_ERROR)
            	size += 1;
            
            itemViews = new View[size];
            for (int i = 0; i < wordCount; i++)
            {
            	WORD_INFO word = words.get(i);
            	itemViews[i] = createItemView(word.english, word.chinese, word.phonetic, 
            			(word.marked > 0), (word.errorBits > 0));
            }
            if (libraryMode == MODE_ERROR)
            {
            	itemViews[wordCount] = createItemView("", "清空错题库", "", false, false);
            }
        }

		public int getCount() 
		{
			return itemViews.length;
		}

		public View getItem(int position) 
		{
			return itemViews[position];
		}

		public long getItemId(int position) 
		{
			return position;
		}

		private View createItemView(String english, String chinese, String phonetic, boolean enableMark, boolean enableError)
		{
			LayoutInflater inflater 
			    = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			//created, empty layout
			View itemView = inflater.inflate(R.layout.word_item, null);
			//英文
			TextView textEn = (TextView)itemView.findViewById(R.id.enText);
			// Mode 2 blanks English and phonetic, mode 1 blanks Chinese, mode 0 blanks nothing.
			if (displayMode == 2)
				textEn.setText("");
			else
				textEn.setText(english);
			
			// English headwords are bold in non-Chinese courses.
			if (!isChineseCourse)
				textEn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			//中文
			TextView textCn = (TextView)itemView.findViewById(R.id.chText);
			if (displayMode == 1)
				textCn.setText("");
			else
				textCn.setText(chinese);
			//音标
			TextView textYb = (TextView)itemView.findViewById(R.id.ybText);
			if (displayMode == 2)
				textYb.setText("");
			else
				textYb.setText(phonetic);
			//重点图标
			ImageView  icon = (ImageView)itemView.findViewById(R.id.imgMark);
			setIconState(icon, enableMark);
			//错题图标
			ImageView  errIcon = (ImageView)itemView.findViewById(R.id.imgError);
			setIconState(errIcon, enableError);
			
			return itemView;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{  
			return itemViews[position];
		}  

		//高亮显示当前读音项目
		public void highlightItem(int position)
		{
			try
			{
		        // The 0x60 alpha gives a translucent blue; the previous row is cleared to
		        // transparent first.
		        if (selectedPosition >= 0)
		        {
		        	//去除前面的高亮状态
		        	itemViews[selectedPosition].setBackgroundColor(0);
		        }
		        //设置当前项目为高亮状态
		        itemViews[position].setBackgroundColor(0x600000FF);
       	        
				//如果当前行超出一半，滚动使其位于列表中部
		        int listHeight = wordList.getHeight();
		        int itemHeight = itemViews[position].getHeight();
		        // Example: list 800 px and rows 80 px give 10 lines, so row 7 scrolls row 2 to the
		        // top over 500 ms. A row not yet laid out has height 0, the division throws, and
		        // the catch still lets selectedPosition update.
		        int lineCount = listHeight / itemHeight;
		        
		        if (position > lineCount / 2){
		        	wordList.smoothScrollToPositionFromTop(position - lineCount / 2, 0, 500);
		            notifyDataSetChanged();
		        }
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		    selectedPosition = position;
		}
		
		public void setMarkIcon(int index, boolean enabled)
		{
			// Only the icon of the existing view changes; the caller has already flipped
			// word.marked.
			View view = (View)getItem(index);
			ImageView  icon = (ImageView)view.findViewById(R.id.imgMark);
			setIconState(icon, enabled);
		}
	}
	
	View.OnClickListener playClickListener = new View.OnClickListener() 
	{ 
		public void onClick(View v) 
		{
			// Empty lists ignore the button; otherwise it toggles, and exceptions are silently
			// dropped.
			if (wordCount <= 0)
				return;
			
			try 
			{
				if (!isPlaying){
					startPlayback();
				}else{
					//停止播放
					stopPlayback();
				}
			} 
			catch (Exception e1) 
			{
			} 
		} 
	};
    
	/**
	 * stopRequested is volatile so stop() on the main thread is seen by the worker loop, which
	 * checks it again after each sleep before updating.
	 */
	class PlaybackTicker implements Runnable 
 	{
     	private volatile boolean stopRequested = false;    	// 停止请求
    	
		public PlaybackTicker() 
		{
		}
    	
		@Override
		public void run() 
		{
			try 
			{ 
				while (!stopRequested)
				{
					sleepQuietly(20);
					if (stopRequested)
						break;
					updatePlayback();
				}
			}  
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public void stop() 
		{
			stopRequested = true;
		}

		//休眠指定毫秒数
	    private void sleepQuietly(int ms)
	    {
			try 
			{
				Thread.sleep(ms);
			} catch (InterruptedException e) 
			{
				// An interrupt only shortens one sleep; the loop ends only through stop().
				e.printStackTrace();
			}
	    }
 	}
}
