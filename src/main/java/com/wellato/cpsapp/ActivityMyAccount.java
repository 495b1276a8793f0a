/*
 * Shows the logged-in user's account balance, first from the cached user_info preferences and then
 * from a fresh server request. LoadUserInfo paints any cached balance, shows the progress dialog
 * and starts UserInfoThread on a worker thread. selectHandler receives the reply on the main
 * thread, stores the new balance through SaveUserInfo, refreshes the label and closes the dialog.
 * An error reply shows the server message, and errCode 401 sends the user to Login.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.cpsapp.data.Result_User;
import com.wellato.cpsapp.data.UserInfoThread;
import com.wellato.cpsapp.util.CustomProgressDialog;

import java.io.UnsupportedEncodingException;

public class ActivityMyAccount extends Activity {
	/**
	 * This static handle to the latest instance is set in onCreate, and the handler, dialog and
	 * LoadUserInfo reach the activity through it.
	 */
	public static ActivityMyAccount m_activitymyaccount = null;
	/**
	 * The balance stays -1 until it is loaded from the cache or the server.
	 */
	private Integer m_iBalance = -1;
	private Long    m_lUserID = 0L;
	
	private CustomProgressDialog progressDialog = null;//进度条控件
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   
       setContentView(R.layout.activity_myaccount);
       // This is assigned before LoadUserInfo runs, since LoadUserInfo reads the application
       // object through this static field.
       m_activitymyaccount = this;
       
       ImageButton imgBtnPrv = (ImageButton)findViewById(R.id.imgBtn_Prv);
       imgBtnPrv.setOnClickListener(onClickBtnPrv);
       
       try {
			LoadUserInfo();
       } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
   }
	
  //返回上一层活动
    private View.OnClickListener onClickBtnPrv = new View.OnClickListener() {
        public void onClick(View v) {
        	ActivityMyAccount.this.finish();     		
        }
    };
    
    private void LoadUserInfo() throws UnsupportedEncodingException {
		CPSApp app = ((CPSApp)m_activitymyaccount.getApplication());
		m_lUserID = app.m_lUserID;
		//仅在用户已登录时读取账户信息
		if (m_lUserID>=1) {
			SharedPreferences psConfig = this.getSharedPreferences("user_info", MODE_PRIVATE);
			Long lID = psConfig.getLong("lID", 0);//读取SharedPreferences中需要的数据
			// A stored lID above 0 means data was cached earlier, so the old balance shows at once
			// while the request runs. If only the ID was cached, the default 0 is shown.
			if (lID > 0) {
				m_iBalance = psConfig.getInt("i_Balance", 0);  
				UpdateData(true);
			} 
			
			startProgressDialog();					
			//此线程用于向服务器发送信息及获取服务器返回的信息 
			UserInfoThread userInfoThread = new UserInfoThread(selectHandler,
															   6);//两个参数是handler及操作编号
			userInfoThread.start();//启动线程
		}						       
	}
    
    private void UpdateData(Boolean bToShow) {
    	if (bToShow) {
    		TextView tvMyAccount = (TextView)findViewById(R.id.textView_MyAccount);
        	tvMyAccount.setText(String.format("您的余额：%d", m_iBalance));
    	}
    }
    
    /**
     * Only i_Balance is written, so the ID and credentials already in user_info are kept. commit
     * writes synchronously on the calling thread, which here is the main thread.
     */
    private void SaveUserInfo() throws UnsupportedEncodingException {				
    	SharedPreferences sharedPreferences = getSharedPreferences("user_info",MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();//获取专门用于向preference中写入值的编辑器
    	//编辑器中放入值
    	editor.putInt("i_Balance", m_iBalance);    	
    	editor.commit();    //提交修改
    }
    
    private Handler selectHandler = new Handler() //用于更新查询到数据的handler
    {
        @Override
        public void handleMessage(Message msg)
        {
        	Result_User r=null;
        	if(msg.obj!=null)
        		r=(Result_User)msg.obj;
	       
            switch (msg.what) 
	       {
	         //获取服务器返回的数据成功
	       case 1:  
	    	   // A success message without a user object leaves the balance and label unchanged
	    	   // but still closes the dialog.
	    	   if (r != null && r.user != null) {
	    		   m_iBalance = r.user.getBalance();			    	   			    	   
	    	   
	    		   //保存用户信息
	    		   try {
	    			   SaveUserInfo();						
	    		   } catch (UnsupportedEncodingException e) {				 
	    			   e.printStackTrace();
	    		   }
				
	    		   UpdateData(true);
	    	   }
			   stopProgressDialog();
			   break;
				   
				//服务器返回错误信息
			case 0:
				stopProgressDialog();
				if(r.errMsg!=null)
					Toast.makeText(ActivityMyAccount.m_activitymyaccount, 
							       r.errMsg, 
							       Toast.LENGTH_SHORT).show();
				// Only errCode 401 leads to Login; any other error just shows the toast and leaves
				// this screen open.
				if (r.errCode==401) {
					Intent userIntent = new Intent(ActivityMyAccount.m_activitymyaccount,
					        Login.class);
					              				
					//用户与服务器验证不通过，需要重新登录
					ActivityMyAccount.m_activitymyaccount.startActivity(userIntent);
					ActivityMyAccount.m_activitymyaccount.finish();
				}
				break;					
		    }
          }
    };
  //启动加载进度条
    private void startProgressDialog(){
    	// The existing dialog is reused unless stopProgressDialog has cleared it, in which case a
    	// new one is built.
    	if (progressDialog == null){
        	progressDialog = CustomProgressDialog.createDialog(m_activitymyaccount);
        	progressDialog.setMessage("正在加载中...");
        }
		progressDialog.show();
    }
    //关闭加载进度条
    private void stopProgressDialog(){
    	if (progressDialog != null){
 		   progressDialog.dismiss();
 		   // Nulling the field makes the next start build a new dialog and makes extra stop calls
 		   // do nothing.
 		   progressDialog = null;
 		}
    }
}
