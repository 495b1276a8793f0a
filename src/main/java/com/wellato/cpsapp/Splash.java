/*
 * Shows a splash screen for three seconds while, if the cached credentials pass format checks, a
 * UserInfoThread logs in at the same time. m_sStatus coordinates the timer and the login reply so
 * that whichever finishes second picks the next screen: Login on failure or when there are no
 * credentials, and MainActivity on success unless CPSApp already has an activity map. A successful
 * login stores the user ID in CPSApp and rewrites the cached user_info preferences.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.wellato.cpsapp.data.Result_User;
import com.wellato.cpsapp.data.UserInfoThread;
import com.wellato.cpsapp.util.FormatCheck;

public class Splash extends Activity {
	private final int SPLASH_DISPLAY_LENGTH = 3000; 
	private Short m_sStatus = 0;	//0:初始状态 1：启动状态 2：登录验证中 3：启动画面已结束，等待验证结果 4：登录验证成功 5：登录验证失败
	private String m_strEmail, m_strMobile, m_strPassword;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		setContentView(R.layout.splash);
		
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Status 1 means no login was attempted and 5 means it already failed; 4 means
				// success already arrived. Otherwise the login is still pending, so the status
				// becomes 3 and the handler navigates.
				if (m_sStatus == 1 || m_sStatus == 5)
				{
					Intent mainIntent = new Intent(Splash.this,Login.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}
				else if (m_sStatus == 4)
				{
					CPSApp app = (CPSApp)getApplication();
					// MainActivity is started only when no map activity is registered; otherwise
					// finishing the splash is enough.
					if (app.m_activityMap == null)
					{
						Intent mainIntent = new Intent(Splash.this,MainActivity.class);
						Splash.this.startActivity(mainIntent);
					}
					Splash.this.finish();
				}
				else
				{
					m_sStatus = 3;
				}
			}
		}, SPLASH_DISPLAY_LENGTH);
		
		// Set after the timer is scheduled; the delayed runnable runs later on this thread, so it
		// sees this value or a later one.
		m_sStatus = 1;
		
		SharedPreferences psConfig = getSharedPreferences("user_info", MODE_PRIVATE);
		Long lID = psConfig.getLong("lID", 0);
		// Auto-login runs only for a cached positive user ID with a valid mobile number or email
		// and a valid password; otherwise the status stays 1.
		if (lID > 0)
		{
			m_strEmail = psConfig.getString("strEmail", null);
			m_strMobile = psConfig.getString("strMobile", null);
			m_strPassword = psConfig.getString("strPassword", null);
			
			if ( (FormatCheck.isMobileNO(m_strMobile) || FormatCheck.isEmail(m_strEmail)) && FormatCheck.isPassword(m_strPassword))
			{
				m_sStatus = 2;
				UserInfoThread userInfoThread = new UserInfoThread(loginHandler,3);	//登录				
				userInfoThread.m_strEmail = m_strEmail;
				userInfoThread.m_strMobile = m_strMobile;
				userInfoThread.m_strPassword = m_strPassword;
				userInfoThread.start();
			}
		}
	}
	
	private Handler loginHandler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			Result_User r = null;
			if (msg.obj != null)
				r = (Result_User) msg.obj;
			
			switch (msg.what) {
			case 0:		//请求失败
				if (r.errMsg != null)
					Toast.makeText(Splash.this, r.errMsg, Toast.LENGTH_SHORT).show(); 
				
				// Status 3 means the timer has already run and is waiting, so navigation happens
				// now; otherwise the failure is recorded for the timer.
				if (m_sStatus == 3)
				{
					Intent mainIntent = new Intent(Splash.this,Login.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}
				else
				{
					m_sStatus = 5;
				}
				break;
				
			case 1:
				if (r != null)
				{
					CPSApp app = (CPSApp)getApplication();
					app.m_lUserID = r.lUserID;
					SaveUserInfo(app.m_lUserID);
					
					if (m_sStatus == 3)
					{
						if (app.m_activityMap == null)
						{
							Intent mainIntent = new Intent(Splash.this,MainActivity.class);
							Splash.this.startActivity(mainIntent);
						}
						Splash.this.finish();
					}
					else
					{
						m_sStatus = 4;
					}
				}
				else
				{
					// A success message with no result is treated as a failure.
					m_sStatus = 5;
				}
				break;
			}
		}
	};
	
	/**
	 * Writes the new ID together with the credentials read in onCreate, under the same keys that
	 * onCreate reads.
	 */
	private void SaveUserInfo(Long lUserID)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putLong("lID", lUserID);
		editor.putString("strEmail", m_strEmail);
		editor.putString("strMobile", m_strMobile);
		editor.putString("strPassword", m_strPassword);
		
		editor.commit();
	}
}
