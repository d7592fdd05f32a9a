/*
 * Builds the screen shown before a test by filling the title, group and book labels from localDb
 * and adding one button per test type. Pressing a type button stores that type in
 * localDb.defaultQuestionType and then opens TestActivity.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityTestReadyBinding;
import com.elnelor.uictrl.FSKeyboard;

public class TestReadyActivity extends fsActivity {
	
	FSKeyboard keyboard;
	ActivityTestReadyBinding binding;
	LocalDatabase localDb;

	View.OnClickListener noopListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				String tag=v.getTag().toString();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	View.OnClickListener tagParseListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				String tag=v.getTag().toString();
				int n = StrCls.toInt(tag);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener tagPreviewListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				String tag=v.getTag().toString();
				int n = StrCls.toInt(tag);
			}catch(Exception ex){ 
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener startTestListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				String tag=v.getTag().toString();
				int mode = StrCls.toInt(tag);
				// The tag holds the button index as text, so tag "2" sets defaultQuestionType to
				// 2. The field is set before TestActivity is opened.
				localDb.defaultQuestionType=mode;
				openActivity(TestActivity.class,0);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding=DataBindingUtil.setContentView(this, R.layout.activity_test_ready);
		
		localDb=GlobalCache.localDatabase;
		// set title
		String[] l=StrCls.split(localDb.uiInfo.testTitles,"|",10);
		// questionMode indexes the |-separated testTitles, so it must be lower than the number of
		// titles.
		binding.textTitle.setText(l[localDb.questionMode]);
		// set group
		if(localDb.isRestricted()){
			if(localDb.isChineseBook())
				binding.textGroup.setText("小学语文");
			else
				binding.textGroup.setText("小学英语");
		} else {
			String groupId=localDb.getGroupId(localDb.getBookId());
			String name=localDb.getFirstValue(groupId);
			binding.textGroup.setText(name);
		}
		// set book 
		l=StrCls.split(localDb.uiInfo.bookLabels,",",3);
		String book;
		// In allWordsMode the first bookLabels entry is followed by a space and the current lesson
		// name. Other modes show the first entry alone.
		if(localDb.questionMode==LocalDatabase.allWordsMode)
			book=l[0] + " " + localDb.getCurrentLessonName();
		else
			book=l[0];
		binding.textBook.setText(book);
		binding.btnBack.setOnClickListener(backListener);
		// one button per test type
		int i;
		Button btn;
		int top,width;
		top=200;
		width=200;
		int height=45;
		int gap=60;
		l=StrCls.split(localDb.uiInfo.testTypeNames,"|",10);
		// Covers types 0 through fillBlankType inclusive, so testTypeNames needs at least
		// fillBlankType+1 entries. Buttons start at y=200 and step 60 apart, so type 2 sits at
		// y=320.
		for(i=0;i<=LocalDatabase.fillBlankType;i++){
			btn=createButton(l[i], getButtonX(), top+i*gap, width, height, R.drawable.longbutton_n, binding.backLayout);
			btn.setTag(StrCls.toStr(i));
			btn.setOnClickListener(startTestListener);
		}
	}
}
