/*
 * Runs one user request, chosen by the constructor's task code, on a background thread and posts a
 * Message to the handler. The Message's what is 1 or 0 from result.r, and its obj is the
 * Result_User. Callers set the credential, user or version fields the chosen task reads before
 * calling start().
 */
package com.wellato.cpsapp.data;

import android.os.Handler;
import android.os.Message;

import com.wellato.cpsapp.struct.User;

public class UserInfoThread extends Thread{
	public Handler m_Handler = null;
	public Integer m_iWorkTask = -1;
	public User m_user = null;
	public String m_strEmail = null;
	public String m_strMobile = null;
	public String m_strPassword = null;
	public Integer m_iCurVersion = 0;
	public UserInfoThread(Handler hHandler,Integer iWorkTask){
		m_Handler = hHandler;
		m_iWorkTask = iWorkTask;
	}
	@Override
    public void run() {
        super.run();
        UserData ud = new UserData();
        Result_User result = new Result_User();
        Message msg;
        
        try {
        	// Codes 0 to 6 select a UserData call; any other code sends the default failed result.
        	switch(m_iWorkTask){
        	case 0:
        		result = ud.InsertUser(m_user);
        		break;
        	case 1:
        		result = ud.UpdateUser(m_user);
        		break;
        	case 2:
        		result = ud.SelectUserInfo();
        		break;
        	case 3:
        		result = ud.Login(m_strEmail, m_strMobile, m_strPassword);
        		break;
        	case 4:
        		result = ud.Logout();
        		break;
        	case 5:
        		result = ud.GetUpdate(m_iCurVersion);
        		break;
        	case 6:
        		result = ud.SelectUserBalance();
        		break;
        	}

		} catch (Exception e) {
			e.printStackTrace();
			// Only errMsg is set here; r stays false, so the handler receives what 0.
			result.errMsg = e.getMessage();
		}finally{
			// what: 1 on success, 0 on failure
			msg = new Message();
	        msg.what = result.r?1:0;
	        msg.obj = result;
	        // m_Handler must be non-null, since sendMessage is called without a check.
	        m_Handler.sendMessage(msg); 
		}
	}
}
