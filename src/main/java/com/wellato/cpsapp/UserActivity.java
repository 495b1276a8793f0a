/*
 * Shows and edits the signed-in user's profile. The cached profile is read from the "user_info"
 * SharedPreferences and shown at once; a background UserInfoThread then fetches the profile again,
 * and selectHandler replaces m_user with the result, saves it and redraws the views. Each edit
 * changes m_user first, then UpdateUserInfo sends a User holding only that field plus the ID. The
 * edits come from the IME Done key on the nickname, email and mobile fields, from floating wheel
 * pickers for sex and age, and from camera or gallery plus crop for the head image. updateHandler
 * saves the profile on success and reloads it on failure; logout clears app-wide fields and the
 * preferences. The static m_useractivity gives the anonymous listeners and handlers their Context.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.wellato.cpsapp.data.DbDictionary;
import com.wellato.cpsapp.data.Result_User;
import com.wellato.cpsapp.data.UserInfoThread;
import com.wellato.cpsapp.struct.User;
import com.wellato.cpsapp.util.CustomProgressDialog;
import com.wellato.cpsapp.util.FloatViewContainer;
import com.wellato.cpsapp.util.FormatCheck;
import com.wellato.cpsapp.util.TypeConverter;
import com.wellato.cpsapp.util.wheel.ArrayWheelAdapter;
import com.wellato.cpsapp.util.wheel.WheelView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserActivity extends Activity {

	/**
	 * Set in onCreate to the newest instance; listeners, handlers and startProgressDialog use it
	 * to show toasts, start activities and finish this screen.
	 */
	public static UserActivity m_useractivity = null;
	/**
	 * Camera output file, set when "take photo" is chosen and read in onActivityResult; it stays
	 * null when getSDPath finds no mounted storage, and then the camera's thumbnail extra is used
	 * instead.
	 */
	public static File m_tempFile = null;

	/**
	 * Working copy of the profile. Listeners change it before the server answers, selectHandler
	 * replaces it whole, and SaveUserInfo writes it to preferences.
	 */
	private User m_user = new User();

	/**
	 * Created lazily by startProgressDialog and reset to null by stopProgressDialog, so the first
	 * request after a stop builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	
	/* request identifiers */
	private final static int PHOTO_REQUEST_TAKEPHOTO = 1; // take photo
	private final static int PHOTO_REQUEST_GALLERY = 2; // photo album
	/**
	 * Both the camera and the gallery result lead into this crop request, whose result is the
	 * image that gets uploaded.
	 */
	private final static int PHOTO_REQUEST_CUT = 3; // crop
	
	/**
	 * Popup containers built in onCreate and kept INVISIBLE until tv_sex or tv_age is tapped; the
	 * OK and Cancel buttons hide them again.
	 */
	private FloatViewContainer m_fvcSelSex = null;
	private FloatViewContainer m_fvcSelAge = null;
	
	/**
	 * Acts only on IME_ACTION_DONE; every other editor action returns false and is left to the
	 * default handling.
	 */
	private OnEditorActionListener OnEditorActionNickName = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        	
        	boolean bHandled = false;
        	
            if (actionId == EditorInfo.IME_ACTION_DONE) {
            	
            	String strNickName = v.getText().toString();
            	
            	// Only the empty string is rejected here, so whitespace-only text passes and is
            	// sent.
            	if (strNickName.length() <= 0) {
            		Toast.makeText(m_useractivity, "请输入正确的昵称！", Toast.LENGTH_SHORT).show();
            		bHandled = true;
                }
            	else { // send request to server
            		
            		// m_user is updated before the request, so pressing Done again with the same
            		// text sends nothing; a failed request restores m_user. Returning true only when
            		// the input is invalid keeps the action consumed so the user can correct it.
            		if (m_user.getNickName() == null || (m_user.getNickName().compareTo(strNickName) != 0)) {
            			m_user.setNickName(strNickName);
            			
        				// The new User gets only the nickname; UpdateUserInfo adds the ID, so the
        				// request carries just this field.
        				User u = new User();
        				u.setNickName(strNickName);
        				UpdateUserInfo(u);
            		}
            	}
            }
            
            return bHandled;
        }
    };
    
	/**
	 * Same flow as the nickname listener, except that FormatCheck.isEmail decides which input is
	 * rejected.
	 */
	private OnEditorActionListener OnEditorActionEmail = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        	
        	boolean bHandled = false;
        	
            if (actionId == EditorInfo.IME_ACTION_DONE) {
            	
            	String strEmail = v.getText().toString();
            	
            	if (!FormatCheck.isEmail(strEmail)) {
            		Toast.makeText(m_useractivity, "请输入正确的邮箱！", Toast.LENGTH_SHORT).show();
            		bHandled = true;
                }
            	else { // send request to server
            		
            		// If the text equals the stored email, nothing is sent and no progress dialog
            		// appears.
            		if (m_user.getEmail() == null || (m_user.getEmail().compareTo(strEmail) != 0)) {
            			m_user.setEmail(strEmail);
            			
        				User u = new User();
        				u.setEmail(strEmail);
        				UpdateUserInfo(u);
            		}
            	}
            }
            
            return bHandled;
        }
    };
    
	/**
	 * Same flow as the nickname listener, except that FormatCheck.isMobileNO decides which input
	 * is rejected.
	 */
	private OnEditorActionListener OnEditorActionMobile = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        	
        	boolean bHandled = false;
        	
            if (actionId == EditorInfo.IME_ACTION_DONE) {
            	
            	String strMobile = v.getText().toString();
            	
            	if (!FormatCheck.isMobileNO(strMobile)) {
            		Toast.makeText(m_useractivity, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            		bHandled = true;
                }
            	else { // send request to server
            		
            		if (m_user.getMobile() == null || (m_user.getMobile().compareTo(strMobile) != 0)) {
            			m_user.setMobile(strMobile);
            			
        				User u = new User();
        				u.setMobile(strMobile);
        				UpdateUserInfo(u);
            		}
            	}
            }
            
            return bHandled;
        }
    };
    
	/**
	 * Runs on the main thread with the reply to UpdateUserInfo: what 0 takes the error path and
	 * what 1 the success path, with the Result_User in msg.obj.
	 */
	private Handler updateHandler = new Handler() {
		
		@Override
        public void handleMessage(Message msg) {
			
			Result_User result = null;
			
			if(msg.obj != null) {
				result = (Result_User)msg.obj;
			}
					
			switch (msg.what) {
				case 0 :
					
					stopProgressDialog();
					
					if (result.errMsg != null)
					{
						Toast.makeText(m_useractivity, result.errMsg, Toast.LENGTH_SHORT).show();
					}
					// errCode 401 opens Login and closes this screen instead of reloading.
					if (result.errCode == 401) {
						Intent loginIntent = new Intent(m_useractivity, Login.class);  
						m_useractivity.startActivity(loginIntent);
						m_useractivity.finish();
					}
					else {
						// The listeners changed m_user before the request; restore the saved profile
						// so the rejected value is neither kept nor saved later.
						try {
							// LoadUserInfo restores m_user from preferences and also starts a new
							// fetch, so a second progress dialog opens until selectHandler
							// answers.
							LoadUserInfo();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
				break;
				
				case 1 :
					if(result!=null){
						
						try {
							// The server reply's content is not read; m_user already holds the
							// edited value, and that is what gets saved and shown.
							SaveUserInfo(m_user);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						UpdateData(true);
						
						stopProgressDialog();
					}
					else {
						stopProgressDialog();
					}
				break;
			}
		}
	};
	
    /**
     * Closes this screen without saving anything further; edits have already been sent one field
     * at a time.
     */
    private OnClickListener onClickBtnPrv = new OnClickListener()
    {
    	public void onClick(View v)
    	{
    		m_useractivity.finish();
    	}
    };
    
	private OnClickListener OnBtnModifyPwdClick = new OnClickListener(){
		public void onClick(View v) {
			Intent mainIntent = new Intent(m_useractivity, PwdModActivity.class);    
		    m_useractivity.startActivity(mainIntent);
		}
	};
    
    /**
     * Only makes the sex popup visible; the value changes when OK is pressed.
     */
    private OnClickListener onClickTvSex = new OnClickListener() {

        public void onClick(View v) {

        	if (m_fvcSelSex != null)
        	{
        		m_fvcSelSex.setVisibility(View.VISIBLE);
        	}
		}
	};
	
	private OnClickListener onClickBtnSexOK = new OnClickListener(){
		public void onClick(View v) {
			
			WheelView wheelSex = (WheelView) m_fvcSelSex.findViewById(R.id.wheel_sex);
			
			if (m_fvcSelSex != null)
        	{
        		m_fvcSelSex.setVisibility(View.INVISIBLE);
        	}
			
			// The selected index is stored as the sex code directly, matching the order of the sex
			// wheel in onCreate.
			Short sSex = (short) wheelSex.getCurrentItem();
			
			// Choosing the current sex again sends no request.
			if (sSex != m_user.getSex()) {
				m_user.setSex(sSex);
				
				User u = new User();
				u.setSex(sSex);
				UpdateUserInfo(u);
			}
		}
	};
	
	private OnClickListener onClickBtnSexCancel = new OnClickListener(){
		public void onClick(View v) {
			if (m_fvcSelSex != null)
        	{
        		m_fvcSelSex.setVisibility(View.INVISIBLE);
        	}
		}
	};
	
	/**
	 * Only makes the age popup visible; the value changes when OK is pressed.
	 */
	private OnClickListener onClickTvAge = new OnClickListener() {

        public void onClick(View v) {

        	if (m_fvcSelAge != null)
        	{
        		m_fvcSelAge.setVisibility(View.VISIBLE);
        	}
		}
	};
	
	private OnClickListener onClickBtnAgeOK = new OnClickListener(){
		public void onClick(View v) {
			
			WheelView wheelAge = (WheelView) m_fvcSelAge.findViewById(R.id.wheel_age);
			
			if (m_fvcSelAge != null)
        	{
        		m_fvcSelAge.setVisibility(View.INVISIBLE);
        	}
			
			// wheel index 0 stands for age 1
			Short sAge = (short) (wheelAge.getCurrentItem() + 1);
			
			// For example, wheel row 29 gives age 30; if m_user already holds 30, no request is
			// sent.
			if (sAge != m_user.getAge()) {
				m_user.setAge(sAge);
				
				User u = new User();
				u.setAge(sAge);
				UpdateUserInfo(u);
			}
		}
	};
	
	private OnClickListener onClickBtnAgeCancel = new OnClickListener(){
		public void onClick(View v) {
			if (m_fvcSelAge != null)
        	{
        		m_fvcSelAge.setVisibility(View.INVISIBLE);
        	}
		}
	};
	
	/**
	 * Starts the logout request without a progress dialog, so logoutHandler has none to close.
	 */
	private OnClickListener OnBtnLogoutClick = new OnClickListener() {
        
        public void onClick(View v) {
        	
        	UserInfoThread userInfoThread = new UserInfoThread(logoutHandler, 4);
        	userInfoThread.start();
		}
	};
	
	/**
	 * Receives the logout reply. What 0 shows the error and, for errCode 401, goes to Login; what
	 * 1 clears the session and also goes to Login.
	 */
	private Handler logoutHandler = new Handler() {
		
		@Override
        public void handleMessage(Message msg) {
			
			Result_User result = null;
			
			if(msg.obj != null) {
				result = (Result_User)msg.obj;
			}
					
			switch (msg.what) {
				case 0 :
					
					if (result.errMsg != null)
					{
						Toast.makeText(m_useractivity, result.errMsg, Toast.LENGTH_SHORT).show();
					}
					if (result.errCode == 401) {
						Intent loginIntent = new Intent(m_useractivity, Login.class);  
						m_useractivity.startActivity(loginIntent);
						m_useractivity.finish();
					}
					
				break;
				
				case 1 :
					if(result!=null){
						
						// reset global variants
						CPSApp app  = (CPSApp) m_useractivity.getApplication();
						// With the ID at 0, the next LoadUserInfo gives m_user ID 0.
						app.m_lUserID = 0L;
						app.m_psTakeup = null;
						app.m_ptMyPS = null;
						app.m_curPS = null;
						
						// Clearing the preferences removes lID, so the next LoadUserInfo reads 0
						// and skips the cached profile.
						SharedPreferences sharedPreferences = getSharedPreferences("user_info",MODE_PRIVATE); 
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.clear();
						editor.commit();
						
						Intent loginIntent = new Intent(m_useractivity, Login.class);  
						m_useractivity.startActivity(loginIntent);
						
						// Login is started before this activity finishes, so the user lands on the
						// login screen.
						UserActivity.this.finish();
					}
				break;
			}
		}
	};
	
	/**
	 * Receives the reply to the fetch started in LoadUserInfo, on the same what 0 / what 1 pattern
	 * as updateHandler.
	 */
	private Handler selectHandler = new Handler() {
		
		@Override
        public void handleMessage(Message msg) {
			
			Result_User result = null;
			
			if(msg.obj != null) {
				result = (Result_User)msg.obj;
			}
					
			switch (msg.what) {
				case 0 :
					
					stopProgressDialog();
					
					if (result.errMsg != null)
					{
						Toast.makeText(m_useractivity, result.errMsg, Toast.LENGTH_SHORT).show();
					}
					if (result.errCode == 401) {
						Intent loginIntent = new Intent(m_useractivity, Login.class);  
						m_useractivity.startActivity(loginIntent);
						m_useractivity.finish();
					}
					
				break;
				
				case 1 :
					if(result!=null){
						
						// The server's User replaces the cached one whole, including any field the
						// listeners had changed.
						m_user = result.user;
						
						try {
							SaveUserInfo(m_user);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						UpdateData(true);
						
						stopProgressDialog();
					}
					else {
						stopProgressDialog();
					}
				break;
			}
		}
	};
	
	/**
	 * Opens the camera/gallery choice; the result comes back through onActivityResult.
	 */
	private OnClickListener onClickImgViewHead = new OnClickListener() {

        public void onClick(View v) {
        	showDialog_GetHead();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user);
		
		// Set before LoadUserInfo, because LoadUserInfo reads the application through
		// m_useractivity and startProgressDialog passes it to the dialog.
		m_useractivity = this;
		progressDialog = null;
		
		Button btnModify = (Button) findViewById(R.id.button_modifypwd);
        btnModify.setOnClickListener(OnBtnModifyPwdClick);
        
        ImageButton imgBtnPrv = (ImageButton) findViewById(R.id.imgBtn_Prv);
        imgBtnPrv.setOnClickListener(onClickBtnPrv);
        
        Button btnLogout = (Button) findViewById(R.id.button_logout);
        btnLogout.setOnClickListener(OnBtnLogoutClick);
        
        TextView tvSex = (TextView) findViewById(R.id.tv_sex);
        tvSex.setOnClickListener(onClickTvSex);
        
        TextView tvAge = (TextView) findViewById(R.id.tv_age);
        tvAge.setOnClickListener(onClickTvAge);
        
        // Runs before the pickers are built, so the cached sex and age are in m_user when the
        // wheels are preset below.
        try {
			LoadUserInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        EditText edNickName = (EditText) findViewById(R.id.et_nickname);
        EditText edEmail = (EditText) findViewById(R.id.et_email);
        EditText edMobile = (EditText) findViewById(R.id.et_mobile);
        edNickName.setOnEditorActionListener(OnEditorActionNickName);
        edEmail.setOnEditorActionListener(OnEditorActionEmail);
        edMobile.setOnEditorActionListener(OnEditorActionMobile);
        
        ImageView imgviewHead = (ImageView) findViewById(R.id.imageView_head);
        imgviewHead.setOnClickListener(onClickImgViewHead);
        
        m_fvcSelSex = new FloatViewContainer(this);
        // The popup layout is inflated with no parent and placed in the floating container, not in
        // the activity's layout.
        m_fvcSelSex.addView(super.getLayoutInflater().inflate(R.layout.popview_sex, null));
        
        ImageButton imgBtnSexOK = (ImageButton)m_fvcSelSex.findViewById(R.id.imgBtn_Sex_OK);
        imgBtnSexOK.setOnClickListener(onClickBtnSexOK);
        
        ImageButton imgBtnSexCancel = (ImageButton)m_fvcSelSex.findViewById(R.id.imgBtn_Sex_Cancel);
        imgBtnSexCancel.setOnClickListener(onClickBtnSexCancel);
        
        WheelView wheelSex = (WheelView)m_fvcSelSex.findViewById(R.id.wheel_sex);
        // The array index is the sex code stored on the user: 0, 1 or 2.
        String sex[] = new String[]{"女士", "男士", "保密"};
        wheelSex.setVisibleItems(3);
        wheelSex.setAdapter(new ArrayWheelAdapter<String>(sex));
        
        // A sex of -1 means none chosen, and the wheel keeps its default position.
        if (m_user.getSex() > -1) {
        	wheelSex.setCurrentItem(m_user.getSex());
        }
        
        m_fvcSelSex.setVisibility(View.INVISIBLE);
        
        m_fvcSelAge = new FloatViewContainer(this);
        m_fvcSelAge.addView(super.getLayoutInflater().inflate(R.layout.popview_age, null));
        
        ImageButton imgBtnAgeOK = (ImageButton)m_fvcSelAge.findViewById(R.id.imgBtn_Age_OK);
        imgBtnAgeOK.setOnClickListener(onClickBtnAgeOK);
        
        ImageButton imgBtnAgeCancel = (ImageButton)m_fvcSelAge.findViewById(R.id.imgBtn_Age_Cancel);
        imgBtnAgeCancel.setOnClickListener(onClickBtnAgeCancel);
        
        WheelView wheelAge = (WheelView)m_fvcSelAge.findViewById(R.id.wheel_age);
        // Rows are labelled "1" to "150", so row i stands for age i + 1.
        String age[] = new String[150];
        
        for (int i = 0; i < 150; i ++) {
        	age[i] = String.format("%d", i + 1);
        }
        
        wheelAge.setVisibleItems(5);
        wheelAge.setAdapter(new ArrayWheelAdapter<String>(age));
        
        // Age 0 means none chosen; a cached age of 30 selects row 29.
        if (m_user.getAge() > 0) {
        	wheelAge.setCurrentItem(m_user.getAge() - 1);
        }
        
        m_fvcSelAge.setVisibility(View.INVISIBLE);
	}
	
	protected void onDestroy() {
		
		// Each popup is removed only while isShown() is true; a hidden popup is left alone.
		if(m_fvcSelSex != null && m_fvcSelSex.isShown()) {
			m_fvcSelSex.removeView();
		}
		
		if(m_fvcSelAge != null && m_fvcSelAge.isShown()) {
			m_fvcSelAge.removeView();
		}
		
		super.onDestroy();
	}
	
	/**
	 * The caller builds u with only the changed field. This method copies in m_user's ID, which
	 * LoadUserInfo set, hands u to the thread before start(), and opens the progress dialog that
	 * updateHandler closes.
	 */
	private void UpdateUserInfo(User u) {
		
		startProgressDialog();
		
		final UserInfoThread userInfoThread = new UserInfoThread(updateHandler, 1);
        
		u.setID(m_user.getID());
		userInfoThread.m_user = u;
		userInfoThread.start();
	}
	
	/**
	 * The ID comes from the application object, not from preferences. Cached fields are read only
	 * when the stored lID is above 0, with defaults of age 0 and sex -1 meaning none chosen. The
	 * server fetch starts every time, even when the cache is empty.
	 */
	private void LoadUserInfo() throws UnsupportedEncodingException {
		
	    CPSApp app  = (CPSApp) m_useractivity.getApplication();
		m_user.setID(app.m_lUserID);
		
		SharedPreferences psConfig = getSharedPreferences("user_info", MODE_PRIVATE);
		Long lID = psConfig.getLong("lID", 0);
		
		if (lID > 0) {
			m_user.setEmail(psConfig.getString("strEmail", null));
			m_user.setMobile(psConfig.getString("strMobile", null));
			m_user.setPwd(psConfig.getString("strPassword", null));
			m_user.setNickName(psConfig.getString("strNickName", null));
			m_user.setAge((short) psConfig.getInt("sAge", 0));
			m_user.setSex((short) psConfig.getInt("sSex", -1));
			
			String strHead = psConfig.getString("cHead", null);
			
			if (strHead != null) {
				// SharedPreferences cannot hold a byte array, so the head image is stored as a
				// String. ISO8859-1 maps each byte 0–255 to exactly one char and back, so this
				// round trip with the encoding in SaveUserInfo returns the same bytes.
				m_user.setHead(strHead.getBytes("ISO8859-1"));
			}
			
			// Shows the cached values at once, before the fetch has replied.
			UpdateData(true);
		}
		
		startProgressDialog();
		
		final UserInfoThread userInfoThread = new UserInfoThread(selectHandler, 2);
        userInfoThread.start();
	}
	
	/**
	 * Does nothing when bToShow is false. Null text fields and a null head leave whatever the
	 * views already show.
	 */
	private void UpdateData(Boolean bToShow) {
		
		if(bToShow){
			
			EditText edNickName = (EditText) findViewById(R.id.et_nickname);
	        EditText edEmail = (EditText) findViewById(R.id.et_email);
	        EditText edMobile = (EditText) findViewById(R.id.et_mobile);
	        TextView tvAge = (TextView) findViewById(R.id.tv_age);
	        TextView tvSex = (TextView) findViewById(R.id.tv_sex);
			
			if (m_user.getNickName() != null) {
				edNickName.setText(m_user.getNickName());
			}
			
			if (m_user.getEmail() != null) {
				edEmail.setText(m_user.getEmail());
			}
			
			if (m_user.getMobile() != null) {
				edMobile.setText(m_user.getMobile());
			}
			
			// Any age of 0 or less shows the prompt instead of a number.
			if (m_user.getAge() > 0) {
				tvAge.setText(String.format("年龄：%d", m_user.getAge()));
			}
			else {
				tvAge.setText("年龄：请选择");
			}
			
			// Sex -1 shows the prompt; any other code is turned into a label by
			// DbDictionary.GetUserSex.
			tvSex.setText(String.format("性别：%s", m_user.getSex() > -1 ? DbDictionary.GetUserSex(m_user.getSex()) : "请选择"));

			byte[] bHead = m_user.getHead();
			if(bHead != null){
		    	ImageView imgviewHead = (ImageView) findViewById(R.id.imageView_head);
		    	// TypeConverter decodes the stored bytes back into a Bitmap for display.
		    	imgviewHead.setImageBitmap(TypeConverter.bytesToBitmap(bHead));
			}
		}
	}
	
	/**
	 * lID is always written, so the next LoadUserInfo uses the cache whenever the ID is above 0.
	 * Null strings are skipped, so an earlier value stored under that key stays in place.
	 */
	private void SaveUserInfo(User u) throws UnsupportedEncodingException {
		
		SharedPreferences sharedPreferences = getSharedPreferences("user_info",MODE_PRIVATE); 
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putLong("lID", u.getID());
		
		if(u.getEmail() != null){
			editor.putString("strEmail", u.getEmail());
		}
		if(u.getMobile() != null){
			editor.putString("strMobile", u.getMobile());
		}
		if(u.getPwd() != null){
			editor.putString("strPassword", u.getPwd());
		}
		if(u.getNickName() != null){
			editor.putString("strNickName", u.getNickName());
		}
		editor.putInt("sAge", u.getAge());
		editor.putInt("sSex", u.getSex());
		
		// The head is taken from m_user, not from u; both callers pass m_user, so the two are the
		// same object.
		if(m_user.getHead() != null){
			editor.putString("cHead", new String(m_user.getHead(), "ISO8859-1"));
		}
		
		// commit writes before returning, so a LoadUserInfo that runs straight after sees the new
		// values.
		editor.commit();
	}
	
	/**
	 * Reuses a dialog that is still open, so two overlapping requests share one dialog, and the
	 * first stopProgressDialog closes it for both.
	 */
	private void startProgressDialog(){
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(m_useractivity);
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
	
	/**
	 * The positive button opens the camera and the negative button opens the gallery; both results
	 * arrive in onActivityResult.
	 */
	private void showDialog_GetHead(){

        new AlertDialog.Builder(this)   
        .setTitle("头像设置")  
        .setPositiveButton("拍照", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,	int which) {
				dialog.dismiss();
				
				// take photo
	            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Cleared first, so a file from an earlier capture is never cropped when storage
				// is missing now.
				m_tempFile = null;
	            String strFolder = getSDPath();
	            if (strFolder != null) {
	            	// The photo file goes in the root of external storage, named by
	            	// getPhotoFileName.
	            	m_tempFile = new File(strFolder, getPhotoFileName());
		            intent.putExtra(MediaStore.EXTRA_OUTPUT,	Uri.fromFile(m_tempFile));
	            }
	            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			}
        	
		})
        .setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,	int which) {
				dialog.dismiss();
				// photo album
	            Intent intent = new Intent(Intent.ACTION_PICK, null);
	            // Opens a picker over the external MediaStore images; the chosen image's Uri comes
	            // back as data.getData().
	            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
        	
		})
        .show();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch (requestCode) {
	        case PHOTO_REQUEST_TAKEPHOTO:
	        	// 取消拍照时没有照片，不裁剪
	        	if (resultCode != RESULT_OK)
	        		break;
	        	if (m_tempFile != null) { // not for intent retrieve
		        	startPhotoZoom(Uri.fromFile(m_tempFile), 150);
	        	}
	        	else {
	        		// Without EXTRA_OUTPUT the camera returns only a thumbnail in the "data"
	        		// extra, and it is used as it is, without cropping.
	        		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
	        		if (bitmap != null) {
	        			setPicToView(null, bitmap);
	        		}
	        	}
	            break;
	        case PHOTO_REQUEST_GALLERY:
	            // resultCode is not checked here; a null intent is what stops the crop when
	            // nothing was picked.
	            if (data != null)
	                startPhotoZoom(data.getData(), 150);
	            break;
	        case PHOTO_REQUEST_CUT:
	            // The cropped bitmap comes back in the "data" extra, because startPhotoZoom sets
	            // return-data.
	            if (data != null)
	                setPicToView(data, null);
	            break;
	        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Asks for a square crop, since aspectX and aspectY are both 1, at size by size pixels; 150
	 * gives 150x150. With return-data set, the bitmap comes back in the result extras rather than
	 * in a file.
	 */
	private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
	
	 /**
	  * The photo comes either from the crop result's extras or from the bitmap passed in. When
	  * picdata has extras, its "data" parcelable replaces the photo argument.
	  */
	 private void setPicToView(Intent picdata, Bitmap photo) {
		 
		 if (picdata != null) {
		 
	        Bundle bundle = picdata.getExtras();
	        if (bundle != null) {
	        	
	            photo = bundle.getParcelable("data");
	            
	        }
		 }
        
        if (photo != null) {
        	
            // The new head is shown before the upload is even attempted.
            Drawable drawable = new BitmapDrawable(photo);
            ImageView imgviewHead = (ImageView) findViewById(R.id.imageView_head);
            imgviewHead.setImageDrawable(drawable);
            
            byte[] b = TypeConverter.bitmapToBytes(photo);
            
            // m_user holds the new head before the size check, so SaveUserInfo can later persist
            // it.
            m_user.setHead(b);
        
	        // For example, 70000 bytes shows the toast and sends nothing, while 64000 bytes or
	        // fewer is sent.
	        if (m_user.getHead().length > 64000) {
	        	Toast.makeText(m_useractivity, "头像不能超过64k", Toast.LENGTH_SHORT).show();
	        }
	        else {
	        	User u = new User();
				u.setHead(m_user.getHead());
				
				UpdateUserInfo(u);
	        }
        }
    }
	
	private String getPhotoFileName(){
		Date date = new Date(System.currentTimeMillis());
        // 'IMG' is quoted as a literal. The name changes only once per second, so two captures in
        // the same second share one file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
	}
	
	/**
	 * [获取SD卡路径]
	 * @return 获取失败返回null
	 */
	public String getSDPath(){
		 
		// Stays null unless the external storage state equals MEDIA_MOUNTED.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if(sdCardExist)  {
			sdDir = Environment.getExternalStorageDirectory();//获取跟目录
		 }
		return sdDir == null ? null : sdDir.toString();
	}
}
