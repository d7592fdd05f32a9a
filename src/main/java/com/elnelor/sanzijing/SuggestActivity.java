/*
 * Lets the user submit a text suggestion, but first reads the first space-separated word as a
 * possible maintenance command. Command words change stored settings or clear local account and
 * payment data, then end the process. Any other text is sent to the server as a Suggest command.
 * The text 000000 instead clears the stored serial number and registers through syncClient, whose
 * reply reaches onUnbindResult via resultHandler.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;

public class SuggestActivity extends fsActivity {

	EditText editSuggest;
	Button btnBack;
	Button btnSubmit;
	TextView textHint;
	TextView textQQ;
	SyncClient syncClient;
	LocalDatabase localDb;
	KeyData keyData;
	
	DebugCls debugger;
	View.OnClickListener backListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	// the first word of the text may be a maintenance command; anything else is a plain suggestion
	View.OnClickListener submitListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				String s;
				String cmd;
				String[] l;
				// The text is trimmed, so blank input returns here and leaves the screen open.
				s=editSuggest.getText().toString().trim();
				if(StrCls.isEmpty(s))
					return;
				// l[0] is the command word and later entries are its arguments.
				l=StrCls.split(s, " ", 10);
				cmd=l[0];
				if(StrCls.compareText(cmd,"exit")==0){
					System.exit(0);
				} else 
				if(StrCls.compareText(cmd,"set")==0){
					// Only the argument hwp8 is stored under termctrl. Any other word skips
					// System.exit and falls through to finish().
					if(StrCls.compareText(l[1],"hwp8")==0){
						localDb.setValue("termctrl", l[1]);
						System.exit(0);
					}
				} else 
				if(StrCls.compareText(cmd,"reset")==0){
					// Clears the key data and both kinds of pay info, resets the database and
					// deletes four ini files from the data directory before the process exits.
					keyData.setRightStr("");
					keyData.clearPayInfo(true);
					keyData.clearPayInfo(false);
					keyData.setCurTime(0);
					localDb.resetData();
					localDb.doNothing();
					FileCls.deleteFile(LocalDatabase.dataDir + "mybook.ini");
					FileCls.deleteFile(LocalDatabase.dataDir + "MannualOpen.ini");
					FileCls.deleteFile(LocalDatabase.dataDir + "vip.ini");
					FileCls.deleteFile(LocalDatabase.dataDir + "user.ini");
					System.exit(0);
				} else 
				if(StrCls.compareText(cmd,"ulove")==0){
					localDb.markMannualOpen();
					System.exit(0);
				}
				else if(StrCls.compareText(cmd,"debug")==0){
					localDb.setValue("DEBUG_VER", "1");
					// The second word is optional here, and when present it is stored as DirectIP.
					if(l.length>1)
						localDb.setValue("DirectIP", l[1]);
					System.exit(0);
				}
				else if(StrCls.compareText(cmd,"activedns")==0){
						syncClient.setActiveIndex(StrCls.toInt(l[1]));
						System.exit(0);
				}
				else{
					// The exact text 000000 is not sent as a suggestion. Returning before finish()
					// keeps the screen open, so onUnbindResult can still read the same text from
					// editSuggest.
					if(s.equals("000000")){
						clearSn();
						syncClient.register(s,resultHandler);
						return;
					}
					syncClient.sendCommand("Suggest", new String[] { s }, 1, 0, null);
					textHint.setText("留言成功");
				}
				finish();
				return;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener exitListener=new View.OnClickListener(){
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
	 * Only message code 0x0d4 is handled, and other codes are ignored.
	 */
	public Handler resultHandler=new Handler(){
		public void handleMessage(Message msg){
			try{
				switch(msg.what){
				case 0x0d4:
					onUnbindResult((String)msg.obj);
					break;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		btnBack=(Button)findViewById(R.id.btnBack);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);
		textHint=(TextView)findViewById(R.id.textHint);
		textQQ=(TextView)findViewById(R.id.textQQ);
		editSuggest=(EditText)findViewById(R.id.editSuggest);
		btnBack.setOnClickListener(backListener);
		btnSubmit.setOnClickListener(submitListener);
		syncClient=GlobalCache.syncClient;
		localDb=GlobalCache.localDatabase;
		keyData=GlobalCache.keyData;
		debugger=GlobalCache.debugLog;
		textHint.setText("");
		// In restricted mode textQQ is hidden but keeps its layout space.
		if(localDb.isRestricted()){
			textQQ.setVisibility(View.INVISIBLE);
		}
	}
	
	void clearSn(){
		keyData.setRightStr("");
		localDb.setValue("SN", "");
	}
	
	void onUnbindResult(String ret){
		// Acts only while the edit box still holds 000000. An empty reply counts as failure, and
		// confirming the success message exits through exitListener.
		if(editSuggest.getText().toString().trim().equals("000000")){
			if(ret.equals("")){
				showMessage("操作失败");
				return;
			}
			showMessage("解除绑定成功",exitListener);	
		}
	}

}
