/*
 * Registration screen: reads a username, two password fields and a nickname, validates them, and
 * hands the filled m_user to a background UserInfoThread. Results come back as Messages to
 * regHandler. A what of 0 shows the returned error text. A what of 1 stores the returned user ID
 * on the application object and in the "user_info" preferences, then opens MainActivity and closes
 * this screen.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellato.cpsapp.data.Result_User;
import com.wellato.cpsapp.data.UserInfoThread;
import com.wellato.cpsapp.struct.User;
import com.wellato.cpsapp.util.FormatCheck;

public class RegActivity extends Activity {

	
	/**
	 * One User instance is reused across taps, passed to the worker thread, and updated with the
	 * ID on success before being saved.
	 */
	private User m_user = new User();

	/**
	 * The back button only finishes the activity; nothing is saved.
	 */
	private OnClickListener onClickBtnPrv = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener OnBtnRegClick = new OnClickListener() {
		public void onClick(View v) {
			EditText edtUserName = (EditText) findViewById(R.id.username);
			EditText edtPassword = (EditText) findViewById(R.id.password);
			EditText edtPassword1 = (EditText) findViewById(R.id.password1);
			EditText edtNickName = (EditText) findViewById(R.id.nickname);

			String strUserName = edtUserName.getText().toString();
			String strPassword = edtPassword.getText().toString();
			String strPassword1 = edtPassword1.getText().toString();
			String strNickName = edtNickName.getText().toString();

			// Email is tested before mobile, so a string matching both is stored as email;
			// clearing the other field stops a value from an earlier tap lingering. Input matching
			// neither shows a toast and leaves m_user unchanged.
			if (FormatCheck.isEmail(strUserName)) {
				m_user.setEmail(strUserName);
				m_user.setMobile(null);
			} else if (FormatCheck.isMobileNO(strUserName)) {
				m_user.setMobile(strUserName);
				m_user.setEmail(null);
			} else {
				Toast.makeText(RegActivity.this, "请输入邮箱或手机号！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Only the first failing check is shown; each entry must pass isPassword before the
			// two are compared for exact, case-sensitive equality.
			if (!FormatCheck.isPassword(strPassword)) {
				Toast.makeText(RegActivity.this, "请输入密码，长度至少6位！",
						Toast.LENGTH_SHORT).show();
			} else if (!FormatCheck.isPassword(strPassword1)) {
				Toast.makeText(RegActivity.this, "请再次输入密码，长度至少6位！",
						Toast.LENGTH_SHORT).show();
			} else if (strPassword.compareTo(strPassword1) != 0) {
				Toast.makeText(RegActivity.this, "两次输入的密码不一致！",
						Toast.LENGTH_SHORT).show();
			} else {
				m_user.setPwd(strPassword);
				m_user.setNickName(strNickName);

				UserInfoThread userInfoThread = new UserInfoThread(regHandler,
						0);
				// The user is assigned before start() so the worker sees the filled fields; it
				// reports back through regHandler.
				userInfoThread.m_user = m_user;
				userInfoThread.start();

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg);

		ImageButton btnReg = (ImageButton) findViewById(R.id.button_reg);
		btnReg.setOnClickListener(OnBtnRegClick);

		ImageButton imgBtnPrv = (ImageButton) findViewById(R.id.imgBtn_Prv);
		imgBtnPrv.setOnClickListener(onClickBtnPrv);

	}

	/**
	 * Created during activity construction on the main thread, so this Handler runs on the main
	 * looper and may show toasts and start activities.
	 */
	private Handler regHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Result_User r = null;
			if (msg.obj != null) {
				r = (Result_User) msg.obj;
			}
			switch (msg.what) {
			case 0:
				if (r.errMsg != null) {
					Toast.makeText(RegActivity.this, r.errMsg,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (r != null) {
					// The ID is kept both on the application object and, through SaveUserInfo, in
					// preferences.
					CPSApp app = (CPSApp) getApplication();
					app.m_lUserID = r.lUserID;
					m_user.setID(r.lUserID);
					SaveUserInfo(m_user);
					Intent mainIntent = new Intent(RegActivity.this, MainActivity.class);
					startActivity(mainIntent);

					// Finishing removes registration from the back stack, so Back from
					// MainActivity does not return here.
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	//宣告Preferences紀錄會員ID與密碼
	private void SaveUserInfo(User u) {
		// putString with a null value removes that key, so the cleared contact field leaves no
		// stored entry; commit writes synchronously on the main thread.
		SharedPreferences sp = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		Editor userInfoEditor = sp.edit();
		userInfoEditor.putLong("lID", u.getID());
		userInfoEditor.putString("strEmail", u.getEmail());
		userInfoEditor.putString("strMobile", u.getMobile());
		userInfoEditor.putString("strPassword", u.getPwd());
		userInfoEditor.putString("strNickName",u.getNickName());
		userInfoEditor.commit();

	}

}
