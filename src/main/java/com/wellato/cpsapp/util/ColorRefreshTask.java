/*
 * Fades from a fixed start color at zero alpha up to alpha 250, then sends the target color, all
 * as Handler messages keyed by the row ID. startTimer posts this task on the Handler, and each run
 * sends a color and reposts itself 50 ms later. The last run sends the target color and then
 * message 801. bInTimer blocks a second chain, and stopTimer drops the pending run.
 */
package com.wellato.cpsapp.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.TimerTask;

public class ColorRefreshTask extends TimerTask{
	public final static int MESSAGE_HANDLE_ID = 800;
	
	public final static int MESSAGE_HANDLE_ID_UPDATEROW_DATA = 801;
	public final static int MESSAGE_HANDLE_ID_UPDATEROW_BACKGROUND = 802;
	
	public final static String MESSAGE_KEY_ID = "rowID";
	public final static String MESSAGE_KEY_COLOR = "rowCOLOR";
	
	private final static int POWER_16_6		= 0x1000000;	//16^6

	private final static int TOTAL_RUNTIME 	= 500;
	private final static int DELAY_ONCE		= 50;			// 50ms更新一次
	/**
	 * 255 / (500 / 50) = 25 alpha is added per step.
	 */
	private final static int INCREASE_ONCE	= 0xff / (TOTAL_RUNTIME / DELAY_ONCE);

	private int id;
	private int color;
	private int colorBegin = 0xff2e8b57;

	private Handler messageHandler = null;
	
	private int startTime;
	private int alphaChannel;
	
	private boolean bInTimer = false;
	
	public ColorRefreshTask(int pColor, int pID, Handler msgHdler)	{
		
		Log.d("color", "ready to set color!");
		
		color = pColor;
		id = pID;
		messageHandler = msgHdler;
		
		startTime = 0;
		alphaChannel = 0;
		
	}
	
	@Override
	public void run() {
		// Removes the alpha byte, keeping only the RGB bits of colorBegin.
		int subColor = colorBegin - (0xff000000);
		if(startTime < TOTAL_RUNTIME){
			startTime += DELAY_ONCE;
			alphaChannel += INCREASE_ONCE;
			
			// Puts alphaChannel in the top byte: step one gives alpha 25 and step ten gives 250,
			// when startTime reaches 500 and the next run ends the fade. The product wraps to a
			// negative int, which is still a valid ARGB value.
			int currentColor = subColor + POWER_16_6 * alphaChannel;
			Log.d("color", Integer.toHexString(currentColor));
			sendMsg(currentColor);
			messageHandler.postDelayed(this, DELAY_ONCE);
			
		}
		else{
			sendMsg(color);
			sendMsgEnd();
			this.bInTimer = false;
		}
	}
	
	public void startTimer(){
		if(!bInTimer){
			bInTimer = true;
			startTime = 0;
			alphaChannel = 0;
			messageHandler.postDelayed(this, DELAY_ONCE);
		}
	}
	
	private void sendMsg(int col){
		Message message = messageHandler.obtainMessage();
		message.what = MESSAGE_HANDLE_ID_UPDATEROW_BACKGROUND;
		Bundle bundle = new Bundle();
	    bundle.putInt(ColorRefreshTask.MESSAGE_KEY_ID, id);
	    bundle.putInt(ColorRefreshTask.MESSAGE_KEY_COLOR, col);
	    message.setData(bundle);
	    messageHandler.sendMessage(message);
	}
	
	private void sendMsgEnd(){
		Message message = messageHandler.obtainMessage();
		message.what = MESSAGE_HANDLE_ID_UPDATEROW_DATA;
		Bundle bundle = new Bundle();
	    bundle.putInt(ColorRefreshTask.MESSAGE_KEY_ID, id);
	    message.setData(bundle);
	    messageHandler.sendMessage(message);
	}
	

	public void stopTimer()
	{
		cancel();
		messageHandler.removeCallbacks(this);
		bInTimer = false;
	}
}
