/*
 * Lets the logged-in user change their password. The three fields are first checked locally
 * against the password cached in the user_info preferences, then a UserInfoThread submits the new
 * password for the current user ID while a progress dialog is shown. modifyPwdHandler receives the
 * result: on error it shows the message and, on 401, goes to Login; on success it stores the new
 * password in preferences and closes the screen. The static m_pwdmodactivity, set in onCreate,
 * serves as the context for the listeners and the handler.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellato.cpsapp.data.Result_User;
import com.wellato.cpsapp.data.UserInfoThread;
import com.wellato.cpsapp.struct.User;
import com.wellato.cpsapp.util.CustomProgressDialog;
import com.wellato.cpsapp.util.FormatCheck;

public class PwdModActivity extends Activity {
	/**
	 * Static reference set in onCreate; the listeners and the handler use it for toasts, dialogs
	 * and finish().
	 */
	public static PwdModActivity m_pwdmodactivity = null;
	/**
	 * Carries the user ID from onCreate and the new password into the worker thread; SaveUserInfo
	 * later reads the password back from it.
	 */
	private User m_user = new User();
	/**
	 * Read from preferences in onCreate and refreshed by SaveUserInfo; the typed old password must
	 * match it exactly.
	 */
	private String m_strPwdOld = null;	
	private CustomProgressDialog progressDialog = null;	//进度条
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_pwd_mod);
		
		m_pwdmodactivity = this;
		// Cleared so that startProgressDialog builds its dialog for this activity instance.
		progressDialog = null;
		
		Button btnModify = (Button)findViewById(R.id.button_reg);
		btnModify.setOnClickListener(OnBtnModifyPwdClick);
		
		ImageButton imgBtnPrv = (ImageButton)findViewById(R.id.imgBtn_Prv);
		imgBtnPrv.setOnClickListener(onClickBtnPrv);
		
		CPSApp app=(CPSApp)m_pwdmodactivity.getApplication();
		m_user.setID(app.m_lUserID);	//用户ID
		
		SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE); 
		m_strPwdOld = sharedPreferences.getString("strPassword", null);
	}
	
	//返回
	private OnClickListener onClickBtnPrv = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			m_pwdmodactivity.finish();			
		}
	};
	//修改密码
	private OnClickListener OnBtnModifyPwdClick = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			EditText et = (EditText)findViewById(R.id.oldpassword);
			String strOldPassword = et.getText().toString();
			
			et = (EditText)findViewById(R.id.password);
			String strPassword = et.getText().toString();
			
			et = (EditText)findViewById(R.id.password1);
			String strPassword1 = et.getText().toString();
			
			// All three fields must pass FormatCheck.isPassword before any comparison; then the
			// old password is checked against the stored one, and the new one against its
			// confirmation, each failure showing its own toast and stopping.
			if(!FormatCheck.isPassword(strOldPassword) || !FormatCheck.isPassword(strPassword) 
					|| !FormatCheck.isPassword(strPassword1))
			{
				Toast.makeText(m_pwdmodactivity, "请输入正确的密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(strOldPassword.compareTo(m_strPwdOld) != 0)
			{
				Toast.makeText(m_pwdmodactivity, "旧密码错误！", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(!strPassword.equals(strPassword1))
			{
				Toast.makeText(m_pwdmodactivity, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Only the new password is set here; the ID on m_user was set in onCreate.
			m_user.setPwd(strPassword);	//密码			
			
			startProgressDialog();	//显示进度条
			// The result arrives in modifyPwdHandler, which dismisses the progress dialog shown
			// above for what 0 and 1.
			UserInfoThread userInfoThread = new UserInfoThread(modifyPwdHandler, 1);
			userInfoThread.m_user = m_user;					
			userInfoThread.start();
		}
	};
	/**
	 * what 0 is an error result and what 1 a success; any other code is ignored and leaves the
	 * progress dialog showing.
	 */
	private Handler modifyPwdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { 
        	Result_User r = null;
        	if (msg.obj != null) 
			{
        		r = (Result_User) msg.obj;
			}
            switch (msg.what) 
            {
            	case 0:
            	{
            		stopProgressDialog();
            		if(r.errMsg != null)
            		{
            			Toast.makeText(m_pwdmodactivity, r.errMsg, Toast.LENGTH_SHORT).show();		
            		}
            		
            		// After the error toast, 401 sends the user to log in and closes this screen.
            		if(r.errCode == 401)
            		{
            			Intent loginIntent = new Intent(m_pwdmodactivity, Login.class);
            			m_pwdmodactivity.startActivity(loginIntent);
            			m_pwdmodactivity.finish();
            		}
            	}
            	break;
            	
            	case 1:
            	{
            		stopProgressDialog();
            		// The new password is saved and the screen closed only when a result object
            		// came with the message; otherwise the screen stays open.
            		if(r != null)
            		{            		
	            		SaveUserInfo(m_user);	//保存用户信息
	            		
	            		//关闭页面
	            		PwdModActivity.this.finish();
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
     * Writes the new password to user_info and updates m_strPwdOld, so a later change on this
     * screen compares against it; commit writes synchronously.
     */
    private void SaveUserInfo(User u)
    {
    	SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE); 
        Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("strPassword", u.getPwd());     
        m_strPwdOld = u.getPwd();
        editor.commit();
    }
	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog dismisses and drops it, so
	 * each start after a stop builds a fresh one.
	 */
	private void startProgressDialog(){
        if (progressDialog == null){
        	progressDialog = CustomProgressDialog.createDialog(m_pwdmodactivity);
            progressDialog.setMessage("正在加载中...");
        }
 
        progressDialog.show();
    }
 
    private void stopProgressDialog(){
        if (progressDialog != null){
        	progressDialog.dismiss();
        	progressDialog = null;
        }
    }
}
