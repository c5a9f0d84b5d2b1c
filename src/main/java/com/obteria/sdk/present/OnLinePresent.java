/*
 * Reports online time for the logged-in session through one shared instance. sendOnLineTime posts
 * a report with a conversation id and a type, and its listener reads the reply. On errno 1, a
 * login report stores the new convId and schedules the next online report with
 * Tool.postOnLineTime, and other reports reschedule only when the push cycle changed. Errno -2
 * logs out, 6101 shows a certification dialog, and any other value shows the server's message;
 * each of these first calls sendOutLineTime. sendOutLineTime resets the cycle, cancels the
 * OnLineManage timer, stops OnLineService and sends an offline report with the stored convId.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.content.Intent;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.OnLineBean;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.dialog.OnLineCerticationDialog;
import com.obteria.sdk.dialog.OnLineDialog;
import com.obteria.sdk.service.OnLineService;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.OnLineManage;
import com.obteria.sdk.tools.Tool;

import org.json.JSONException;

public class OnLinePresent {

	private static OnLinePresent instance;
	/**
	 * Push cycle last used to schedule a report; -1 means none yet, and sendOutLineTime resets it
	 * to -1.
	 */
	private long initLinePlusCycle = -1;
	/**
	 * Set from a login reply and sent with offline reports; it is separate from the convId
	 * parameter of sendOnLineTime.
	 */
	public String convId;
	protected String reportType = "login";
	private OnLinePresent(){

	}
	
	/**
	 * Creates the instance on the first call, checking again under the class lock.
	 */
	public static OnLinePresent getInstance(){
		if (instance == null) {
			synchronized (OnLinePresent.class) {
				if (instance == null) {
					instance = new OnLinePresent();
				} 
			}
		}
		return instance;
	}
	
	public void sendOnLineTime(Context context,String token,String convId,String type){
		try {
			
			// Each listener keeps the type of its own call, so a reply is handled by that type.
			reportType = type;
			MyJSONObject json = new MyJSONObject();
			json.put("conv_id", convId);
			json.put("report_type", type);
			json.put("token", token);
			PresentManager.getInstance().sendOnLineTime(json, new OnLineListence(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	public void sendOutLineTime(Context context,UserBean.UserData userData){
		initLinePlusCycle = -1;
		// With no user, the cycle is still reset, but the timer and the service are not touched
		// and nothing is sent.
		if (userData == null) {
			return  ;
		}
		OnLineManage.getInstance().cancelTimer();
		context.stopService(new Intent(context,OnLineService.class));
		try {
			MyJSONObject json = new MyJSONObject();
			json.put("conv_id", convId);
			json.put("report_type", "offline");
			json.put("token", userData.getToken());
			PresentManager.getInstance().sendOnLineTime(json,
					new HttpUtils.HttpSingleListener() {
				@Override
				public void onSuccess(String back) {
					LogUtils.d("sendOutLineTime:"+back);
				}
				@Override
				public void onFailed(int errno) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	class OnLineListence implements HttpUtils.HttpSingleListener{
		
		private Context mContext;
		/**
		 * Captured when the listener is built, just after sendOnLineTime sets reportType.
		 */
		private String mReportType = reportType;
		
		public OnLineListence(Context context){
			mContext = context;
		}

		@Override
		public void onSuccess(String back) {
			LogUtils.d("sendOnLineTime:"+back);
			try {
				OnLineBean onLineBean = GsonUtil.GsonToBean(back, OnLineBean.class);
				// Any exception thrown while parsing or handling the reply is caught below and
				// only printed.
				switch (onLineBean.getErrno()) {
				case -2:
					sendOutLineTime(mContext, Wan3456.getInstance().getUserData());
					Wan3456.getInstance().logout(mContext);
					break;
				case 1:
					if (onLineBean.getData() == null) {
						return ;
					}
					if ("login".equals(mReportType)) {
						convId = onLineBean.getData().getConvId();
						Tool.postOnLineTime(Wan3456.getInstance().getUserData(), onLineBean.getData()
								.getNextOnlinePushCycle(),convId ,"online");
						initLinePlusCycle = onLineBean.getData().getNextOnlinePushCycle();
					}else {
						// Example: a login reply with cycle 300 stores 300. A later online reply
						// with 300 schedules nothing, while one with 600 reschedules and stores
						// 600.
						if (initLinePlusCycle != onLineBean.getData()
								.getNextOnlinePushCycle()) {
							Tool.postOnLineTime(Wan3456.getInstance()
									.getUserData(), onLineBean.getData()
									.getNextOnlinePushCycle(),convId ,"online");
							initLinePlusCycle = onLineBean.getData()
									.getNextOnlinePushCycle();
						}
					}
					break;
				// The server asks for certification, so the session is reported offline before the
				// dialog opens.
				case 6101:
					sendOutLineTime(mContext, Wan3456.getInstance().getUserData());
					OnLineCerticationDialog dialog = new OnLineCerticationDialog(mContext);
					dialog.showDialog();
					break;
				default:
					sendOutLineTime(mContext, Wan3456.getInstance().getUserData());
					OnLineDialog onLineDialog = new OnLineDialog(mContext);
					onLineDialog.showDialog(onLineBean.getMsg());
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(int errno) {
		}
		
	}
}
