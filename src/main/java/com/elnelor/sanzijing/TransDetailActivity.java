/*
 * Shows the details of one order and offers logistics tracking, refund guidance and receipt
 * confirmation. onCreate loads the user's records for localDb.orderType from a file named
 * orderType_userId.txt in the data directory. It takes the entry at the index passed in the Param1
 * extra and lays its fields out as labels. The click listeners branch on payInfo.status.
 * Confirming receipt calls mallReceipt, and a success reply on resultHandler hides the refund and
 * receive buttons.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityTransDetailBinding;
import com.elnelor.struct.SCAN_PAY_INFO;

import java.util.ArrayList;
import java.util.List;

public class TransDetailActivity extends fsActivity {
	
	LocalDatabase localDb;
	SCAN_PAY_INFO payInfo;
	String orderType;
	ActivityTransDetailBinding binding;
	
	View.OnClickListener trackListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				// Tracking is offered only for status 5 through 10. For example, status 4 or 11
				// shows the not-shipped message.
				if(payInfo.status<5||payInfo.status>10){
					showMessage("发货后才能追踪物流");
					return;
				}
				copyText(payInfo.trackingNo);
				// The tracking number is copied first, and confirming the message then opens the
				// tracking page.
				showMessage("复制快递单号成功",openTrackListener);
			}catch(Exception ex){

			}
		}
	};
	
	View.OnClickListener openTrackListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				String url;
				// The key is the company value plus Url, so company X is looked up as XUrl in the
				// PostTrack section, with an empty string when it is absent.
				url=localDb.getConfigValue("PostTrack", payInfo.trackCompany + "Url", "");
				openUrl(url);
			}catch(Exception ex){

			}
		}
	};
	
	View.OnClickListener refundListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				// Every branch only shows a message, and no refund request is sent. Statuses 3, 5
				// and 10, and any value not matched here such as 6 to 8, point the user to
				// customer service.
				if(payInfo.status<=2){
					showMessage("您的付款正在等待验证，不能申请退款");
					return;
				}
				if(payInfo.status==3){
					showMessage("申请退款请联系微信客服");
					return;
				}
				if(payInfo.status==4){
					showMessage("您未付款，不能申请退款");
					return;
				}
				if(payInfo.status==5||payInfo.status==10){
					showMessage("申请退款请联系微信客服");
					return;
				}
				if(payInfo.status==9){
					showMessage("退款处理中");
					return;
				}
				if(payInfo.status==11){
					showMessage("交易关闭，不能申请退款");
					return;	
				}
				showMessage("申请退款请联系微信客服");
			}catch(Exception ex){

			}
		}
	};
	
	View.OnClickListener receiveListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				GlobalCache.syncClient.mallReceipt(payInfo.tradeNo,resultHandler);
			}catch(Exception ex){

			}
		}
	};
	
	public Handler resultHandler=new Handler(){
		public void handleMessage(Message msg){
			try{
				// The reply counts as success only when its first |-separated field is success.
				// The buttons are then hidden so neither action is offered again.
				if(!StrCls.split((String)msg.obj,"|")[0].equals("success")){
					showMessage("操作失败");
					return;
				}
				showMessage("确认收货成功");
				binding.btnRefund.setVisibility(View.INVISIBLE);
				binding.btnRecieve.setVisibility(View.INVISIBLE);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_trans_detail);
		binding.btnBack.setOnClickListener(backListener);
		binding.btnRefund.setOnClickListener(refundListener);
		binding.btnRecieve.setOnClickListener(receiveListener);
		localDb=GlobalCache.localDatabase;
		orderType=localDb.orderType; //mallorder,scanorder
		List<SCAN_PAY_INFO> payList= new ArrayList<SCAN_PAY_INFO>();
		String path=BaseDB.dataDir + String.format("%s_%s.txt", orderType,localDb.account.userId);
		// The two order types use different loaders on the same path. Any other orderType leaves
		// payList empty.
		if(orderType.equals("scanorder")){
			localDb.loadPayRecords(path,orderType,"",payList);
		} else if(orderType.equals("mallorder")){
			localDb.loadScanPayList(path,payList);
		}
		// Param1 is the list index as text, so "3" selects the fourth record.
		int n = StrCls.toInt(getIntent().getExtras().getString("Param1"));
		payInfo=payList.get(n);
		// create title and lables
		int x=50,y=100,d=35;
		int w=300,h=20;
		createLabel("交易编号：" + payInfo.tradeNo,x,y,w,h,binding.backLayout);
		y+=d;
		createLabel("状态：" + localDb.getOrderStatusText(payInfo.status),x,y,w,h,binding.backLayout);
		y+=d;
		createLabel(payInfo.subject,x,y,w,h,binding.backLayout);
		y+=d;
		createLabel("交易日期：" + payInfo.payChannel,x,y,w,h,binding.backLayout);
		y+=d;
		createLabel("价格：" + payInfo.description + "元",x,y,w,h,binding.backLayout);
		y+=d;
		if(StrCls.isEmpty(payInfo.orderId))
			createLabel("实际付款：",x,y,w,h,binding.backLayout);
		else
			createLabel("实际付款：" + payInfo.orderId + "元",x,y,w,h,binding.backLayout);
		y+=d;
		createLabel("快递公司：" + localDb.getConfigValue("PostTrack", payInfo.trackCompany, ""),x,y,w,h,binding.backLayout);
		y+=d;
		createLabel("快递单号：" + payInfo.trackingNo,x,y,w,h,binding.backLayout);
		Button btn=createButton("追踪物流",300,345,75,35, R.drawable.button_n, binding.backLayout);
		btn.setOnClickListener(trackListener);
		String msg=localDb.getTextConfig("MallTransDetial","");
		binding.textHint.setText(msg);
		binding.textHint.setFocusable(false);
		binding.textHint.setFocusableInTouchMode(false);
		// Status 10 or above hides refund and receive, the same buttons that are hidden after a
		// confirmed receipt.
		if(payInfo.status>=10){
			binding.btnRefund.setVisibility(View.INVISIBLE);
			binding.btnRecieve.setVisibility(View.INVISIBLE);			
		}
	}
}
