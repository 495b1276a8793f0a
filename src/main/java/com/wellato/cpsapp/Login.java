/*
 * Logs the user in, either automatically from credentials in the user_info preferences or from the
 * username and password fields. Both paths run UserInfoThread with operation code 3 and get the
 * reply in loginHandler on the main thread. Success records the user ID in the application object,
 * saves the credentials and then starts or refreshes MainActivity before closing this screen. The
 * progress dialog opens before each request and closes in each reply case, and the register button
 * opens RegActivity.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellato.cpsapp.data.Result_User;
import com.wellato.cpsapp.data.UserInfoThread;
import com.wellato.cpsapp.util.CustomProgressDialog;
import com.wellato.cpsapp.util.FormatCheck;

public class Login extends Activity {
	/**
	 * This static handle to the latest instance is set in onCreate, and the listeners and handler
	 * use it as the context for toasts, dialogs and intents.
	 */
	public static Login m_loginactivity = null;
	/**
	 * The ID read from preferences in onCreate is compared by SaveUserInfo with the server's ID to
	 * decide whether to wipe stored data.
	 */
	private Long    m_lUserID = 0L;
	private String  m_strEmail = null;
	private String  m_strMobile = null;
	private String  m_strPassword = null;
	
	private CustomProgressDialog progressDialog = null;//进度条控件
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.activity_login);//给当前的activity绑定一个xml界面布局文件  
       
       progressDialog = null;//进度条控件
       m_loginactivity  = this;
     //登录
       ImageButton btnLogin = (ImageButton)findViewById(R.id.button_login);
       btnLogin.setOnClickListener(OnBtnLoginClick);
       
       //注册
       ImageButton btnReg = (ImageButton)findViewById(R.id.button_reg);
       btnReg.setOnClickListener(OnBtnRegClick);
     //检查用户是否登录，已经登录不再登录
      
   		SharedPreferences psConfig = this.getSharedPreferences("user_info", MODE_PRIVATE);
   		m_lUserID = psConfig.getLong("lID", 0);//读取SharedPreferences中需要的数据
		m_strEmail = psConfig.getString("strEmail", null);
		m_strMobile = psConfig.getString("strMobile", null);
		m_strPassword = psConfig.getString("strPassword", null);
		// Pre-filling or auto-login needs a valid stored password plus a valid mobile number or
		// email; otherwise the fields stay empty.
		if ((FormatCheck.isMobileNO(m_strMobile) || FormatCheck.isEmail(m_strEmail)) &&
		    FormatCheck.isPassword(m_strPassword)) {
			// A positive stored ID sends the request at once with no user input. Without one, the
			// stored email, or else the mobile number, is only put into the username field.
			if (m_lUserID>0) {
				//已保存登录信息，自动登录
				startProgressDialog();
				UserInfoThread userInfoThread = new UserInfoThread(loginHandler,
						                                          3);
				      
				// Writes made before start() are visible to the new thread under the Java memory
				// model, so the thread sees these credentials.
				userInfoThread.m_strEmail = m_strEmail;
				userInfoThread.m_strMobile = m_strMobile;
				userInfoThread.m_strPassword = m_strPassword;
						
				userInfoThread.start();//启动线程				
			} else if (!FormatCheck.isEmpty(m_strEmail)) {
				((EditText)findViewById(R.id.username)).setText(m_strEmail);
			} else {
				((EditText)findViewById(R.id.username)).setText(m_strMobile);
			}
			  }	
   }
	
	private View.OnClickListener OnBtnLoginClick = new View.OnClickListener() { 
		@Override
	    public void onClick(View v) { 
			//首先判断是邮箱地址或者手机地址，至少有一个需要填写
			String strUserName = ((EditText)findViewById(R.id.username)).getText().toString();
			// The input is tried as an email first, then as a mobile number. The kind that matches
			// is kept and the other is set to null, so SaveUserInfo skips writing it.
			if (FormatCheck.isEmail(strUserName)) {
				m_strEmail = strUserName;
				m_strMobile = null;
			} else if (FormatCheck.isMobileNO(strUserName)) {	
				m_strMobile = strUserName;
				m_strEmail = null;
			} else {
				Toast.makeText(Login.m_loginactivity, "请输入正确的登录邮箱或手机号！", Toast.LENGTH_SHORT).show();
				return;
			} 
			//校验密码
			m_strPassword = ((EditText)findViewById(R.id.password)).getText().toString();
			if (!FormatCheck.isPassword(m_strPassword)) {
				Toast.makeText(Login.m_loginactivity, "请输入正确的密码！", Toast.LENGTH_SHORT).show();
				return;
		    }
			
			startProgressDialog();
			//此线程用于向服务器发送信息及获取服务器返回的信息 
			UserInfoThread userInfoThread = new UserInfoThread(loginHandler,
					                                          3);
			      
			// Only one identifier is given to the thread, with email first; the checks above leave
			// exactly one of the two non-null.
			if (!FormatCheck.isEmpty(m_strEmail))
				userInfoThread.m_strEmail = m_strEmail;
			else if (!FormatCheck.isEmpty(m_strMobile))
				userInfoThread.m_strMobile = m_strMobile;
			
			userInfoThread.m_strPassword = m_strPassword;

			userInfoThread.start();//启动线程	
			
			
	    } 
   }; 
   
   //用于更新查询到数据的handler
   private Handler loginHandler = new Handler() 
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
	    	   // A success message with no result object only closes the dialog and leaves the
	    	   // login screen open.
	    	   if (r != null) {
					CPSApp app = ((CPSApp)Login.m_loginactivity.getApplication());
					
					app.m_lUserID = r.lUserID;
					
					SaveUserInfo(app.m_lUserID);
					
					// When m_activityMap is set, it is cast to MainActivity, refreshed and given
					// message push; otherwise a new MainActivity is started.
					if (app.m_activityMap == null) {
						Intent mainIntent = new Intent(Login.m_loginactivity,
						              MainActivity.class);
						              			
						Login.m_loginactivity.startActivity(mainIntent);
					} else {
						((MainActivity)app.m_activityMap).RefreshData();
						((MainActivity)app.m_activityMap).InitMessagePush();
					}
						          
					stopProgressDialog();
					// finish runs in both branches, so the login screen is closed after every
					// successful reply.
					finish();
									
				} else {
					stopProgressDialog();
				}
			   break;

				//服务器返回错误信息
			case 0:				
				stopProgressDialog();
				if(r.errMsg!=null)
					Toast.makeText(Login.m_loginactivity, 
							       r.errMsg, 
							       Toast.LENGTH_SHORT).show();
				break;
		    }

       }           	 	        
            
   };
		   
	private View.OnClickListener OnBtnRegClick = new View.OnClickListener() { 
		@Override
	    public void onClick(View v) { 
			Intent mainIntent = new Intent(Login.m_loginactivity,
	              RegActivity.class);
	              			
	        Login.m_loginactivity.startActivity(mainIntent);
			
	    } 
    }; 
    
    /**
     * For example, a stored ID of 5 and a server ID of 8 clears every key before the new values
     * are written. With equal IDs, other keys such as i_Balance are kept. Editor.clear is applied
     * before the puts whatever order they were called in.
     */
    private void SaveUserInfo(Long lUserID){
    	SharedPreferences sharedPreferences = getSharedPreferences("user_info",MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();//获取专门用于向preference中写入值的编辑器
    	//编辑器中放入值，用户变化时先清除旧数据
    	if (!m_lUserID.equals(lUserID)) {
    		editor.clear();
    		m_lUserID = lUserID;
    	}
    	
    	editor.putLong("lID", lUserID);
    	// A null email or mobile number is not written, so an older value for that key survives
    	// unless the clear above ran.
    	if (m_strEmail != null) editor.putString("strEmail", m_strEmail);
    	if (m_strMobile != null) editor.putString("strMobile", m_strMobile);    
    	// The password is read back in onCreate to drive the next automatic login.
    	editor.putString("strPassword", m_strPassword);
    	
    	editor.commit();    //提交修改
    }

    
    //启动加载进度条
    private void startProgressDialog(){
    	// The existing dialog is reused unless stopProgressDialog has cleared it, in which case a
    	// new one is built on this instance.
    	if (progressDialog == null){
        	progressDialog = CustomProgressDialog.createDialog(Login.m_loginactivity);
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
