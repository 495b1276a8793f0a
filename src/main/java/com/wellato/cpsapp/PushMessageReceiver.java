/*
 * Handles broadcasts from the push service: a text message is parsed as JSON and shown as a dialog
 * over the main activity, and a bind response is reported to the server through a background
 * DataWorkThread. A message body that is not JSON, or that lacks a field, falls back to a plain
 * system-message dialog; when the map screen is not running, only a toast is shown. The two
 * Handler fields take the background threads' results on the Looper of the thread that constructs
 * this receiver. Confirming a "please leave" dialog starts a reply thread that reports to
 * leavePSHandler, and the bind report goes to reportMsgPushDevHandler.
 */
package com.wellato.cpsapp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.wellato.cpsapp.data.DataWorkThread;
import com.wellato.cpsapp.data.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	/** TAG to Log */
    public static final String TAG = PushMessageReceiver.class.getSimpleName();
    
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    /**
     * RESPONSE_METHOD and RESPONSE_CONTENT name extras read from the bind-response broadcast
     * below, where the content extra holds JSON as bytes.
     */
    public static final String RESPONSE_METHOD = "method";
    public static final String RESPONSE_ERRCODE = "errcode";
    public static final String RESPONSE_CONTENT = "content";
    
    protected static final String EXTRA_ACCESS_TOKEN = "access_token";
  
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, ">>> Receive intent: \r\n" + intent);
      
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE"))
        {
        	// For a message broadcast the payload text is carried in the message_string extra.
        	String message = intent.getExtras().getString(
        		"message_string"
        	);
            Log.i(TAG, "onMessage: " + message);
            // 地图画面未运行时没有可弹出对话框的画面，直接提示消息
            if (((CPSApp)context.getApplicationContext()).m_activityMap == null) {
            	Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            	return;
            }
            try {
				// A payload that is not a JSON object throws JSONException here and ends in the
				// catch below, which shows the raw text.
				JSONObject jsonContent = new JSONObject(message);
				
	            // getString throws when the key is absent, so a message with no msgtype also
	            // reaches the catch and is shown raw.
	            String msgtype = jsonContent.getString("msgtype");
	            if(msgtype == null)
	            {
	            	return;
	            }
	                        
	            // compareTo returning 0 is an exact, case-sensitive match; any type other than the
	            // two handled here is shown as-is through ShowSysMsg.
	            if(msgtype.compareTo("MSG_UTU_PLSLEAVE") == 0)	//请快点离开
	            {
	            	// senderid is final because the click listener reads it after onReceive has
	            	// returned; it is parsed to a long only when the button is pressed.
	            	final String senderid = jsonContent.getString("senderid");//对方用户ID
	            	String sendername = jsonContent.getString("sendername");//对方昵称	            	
	            	String content = jsonContent.getString("content");	 
	            	
	            	// The dialog is attached to the static MainActivity instance, because the
	            	// context passed to a receiver is not an activity window that can host a
	            	// dialog.
	            	new AlertDialog.Builder(MainActivity.m_mainactivity)
	            	 .setTitle(sendername + " 提示：")
	            	 .setMessage(content)
	            	 .setPositiveButton("确定",new DialogInterface.OnClickListener() { 
	                       @Override 
	                       public void onClick(DialogInterface dialog, int which) { 
	                    		// Only a positive parsed id starts the reply; for 0 or a negative
	                    		// id the button simply closes the dialog.
	                    		Long lUseUserID = Long.parseLong(senderid);
	                    		if(lUseUserID > 0)
	                    		{
	                    			// The nickname and recipient fields are set before start() so
	                    			// the thread reads them when it runs; its result comes back to
	                    			// leavePSHandler.
	                    			DataWorkThread dataWorkThread=new DataWorkThread(leavePSHandler,11);
	                    			
	                    			//获取自己的昵称
	                    			SharedPreferences sharedPreferences = 
	                    					MainActivity.m_mainactivity.getSharedPreferences("user_info", Context.MODE_PRIVATE); 
	                    			// Falls back to the default nickname when none has been stored
	                    			// under user_info.
	                    			dataWorkThread.m_strMsgSendUserNickName = sharedPreferences.getString("strNickName", "陌生人");
	                    			
	                    			//对方用户ID
	                    			dataWorkThread.m_lMsgRecvUserID = lUseUserID;				
	                    			
	                    			dataWorkThread.start();	                    			
	                    		}
	                       } 
	                   }
	                ).show();
	            	
	            }
	            else if(msgtype.compareTo("MSG_UTU_PLSLEAVE_RESPONSE") == 0)
	            {
	            	// The response to our own reply carries no sender id to answer, so this dialog
	            	// only shows the text and its button has no listener.
	            	String sendername = jsonContent.getString("sendername");	            	
	            	String content = jsonContent.getString("content");	              	
	            	
	            	new AlertDialog.Builder(MainActivity.m_mainactivity) 
	                 .setTitle(sendername + " 提示：")
	                 .setMessage(content)
	                 .setPositiveButton("确定", null)
	                 .show();  
	            }
	            else	//直接显示
	            {
	            	ShowSysMsg(message);
	            }
				
			} catch (JSONException e) {
				e.printStackTrace();
				//不是JSON或缺少字段：直接显示
				ShowSysMsg(message);
			}	            
        }
        else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE"))
        {
        	String method = intent.getStringExtra(RESPONSE_METHOD);
            int errcode = intent.getIntExtra("error_msg", 0);
            // The content extra is a byte array turned into text with the platform default
            // charset.
            String content = new String(intent.getByteArrayExtra(RESPONSE_CONTENT));
            
            try {
            	JSONObject jsonContent = new JSONObject(content);
            	// The bind JSON must hold a response_params object with appid, channel_id and
            	// user_id; any missing key throws, and the report is skipped with only a log line.
            	JSONObject params = jsonContent.getJSONObject("response_params");
            	String appid = params.getString("appid"); 
                String channelid = params.getString("channel_id"); 
                String userid = params.getString("user_id");
                //Report the push channel_id and user_id to the server
                DataWorkThread dataWorkThread=new DataWorkThread(reportMsgPushDevHandler,14);
       			dataWorkThread.userid = userid;
       			dataWorkThread.channelid = channelid;
       			dataWorkThread.devicetype = "3";
       			dataWorkThread.start();	                    			
            	
            } catch (JSONException e) {
                Log.e(TAG, "Parse bind json infos error: " + e);
            }
        }
        //通知点击触发的行为
        else if(intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK"))
        {
        	
        }
    }
    
    // 以“系统提示”对话框直接显示消息原文
    private void ShowSysMsg(String message) {
    	new AlertDialog.Builder(MainActivity.m_mainactivity)
         .setTitle("系统提示：")
         .setMessage(message)
         .setPositiveButton("确定", null)
         .show();
    }
    
    /**
     * Takes the bind-report thread's result: for what 0, a set errMsg is shown as a toast, and
     * errCode 401 first opens the Login screen; every other what, success included, is ignored.
     */
    private Handler reportMsgPushDevHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { 
        	Result r = null;
        	if (msg.obj != null) 
			{
        		r = (Result) msg.obj;
			}
            switch (msg.what) 
            {
            	case 0:
            	{
            		if(r.errMsg != null)
					{
            			if(r.errCode == 401)
            			{
	            			Intent loginIntent = new Intent(MainActivity.m_mainactivity, Login.class);
	            			MainActivity.m_mainactivity.startActivity(loginIntent);
	            			
	            			Toast.makeText(MainActivity.m_mainactivity, r.errMsg, Toast.LENGTH_LONG).show();
            			}
            			else
            			{
            				Toast.makeText(MainActivity.m_mainactivity, r.errMsg, Toast.LENGTH_LONG).show();
            			}
					}
            	}
            	break;
            	
            	default:
            	{
            		
            	}
            	break;
            }
        }
    };
    
    /**
     * Takes the reply thread's result: what 0 reports an error (401 opens Login with no toast,
     * other codes toast errMsg), and what 1 confirms the reply was sent with a short toast asking
     * the user to leave the parking space.
     */
    private Handler leavePSHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { 
        	Result r = null;
        	if (msg.obj != null) 
			{
        		r = (Result) msg.obj;
			}
            switch (msg.what) 
            {
            	case 0:
            	{
            		if(r.errMsg != null)
					{
            			if(r.errCode == 401)
            			{
	            			Intent loginIntent = new Intent(MainActivity.m_mainactivity, Login.class);
	            			MainActivity.m_mainactivity.startActivity(loginIntent);
            			}
            			else
            			{
            				Toast.makeText(MainActivity.m_mainactivity, r.errMsg, Toast.LENGTH_LONG).show();
            			}
					}
            	}
            	break;
            	
            	case 1:
            	{
            		Toast.makeText(MainActivity.m_mainactivity, 
            				"已经回复消息，请尽快离开车位！", Toast.LENGTH_SHORT).show();
            	}
            	break;
            	
            	default:
            	{
            		
            	}
            	break;
            }
        }
    };
}
