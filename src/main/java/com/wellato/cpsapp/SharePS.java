/*
 * Edits the logged-in user's shared parking space in a form, loading it from per-user
 * SharedPreferences and refreshing it through a background DataWorkThread query, then saving it
 * with an insert or update request. UpdateData copies values between m_parkingSpace and the
 * widgets in either direction, and each successful server reply is written back to preferences by
 * SaveConfig. The CPSApp object carries state across screens: mode 1 hands m_curPS to the map for
 * marking, and a return with mode 2 reuses that object and takes the marked point from m_ptMyPS.
 * Worker results arrive as Messages whose what is 0 for failure and 1 for success.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.wellato.cpsapp.data.DataWorkThread;
import com.wellato.cpsapp.data.Result;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.util.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.sql.Time;

public class SharePS extends Activity {
	/**
	 * Static reference to the live instance; the anonymous handlers and listeners use it as their
	 * Context and to finish the screen, and onCreate reassigns it.
	 */
	public static SharePS m_shareps = null;
	/**
	 * The space being edited; it is replaced as a whole by the query result or by app.m_curPS, so
	 * other code should not keep a reference to the old object.
	 */
	public ParkingSpace m_parkingSpace = new ParkingSpace();
	/**
	 * Created lazily by startProgressDialog and set back to null when dismissed, so a later start
	 * builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	
	/*
	 * 处理 DataWorkThread 查询车位的结果
	 */
	private Handler SelectPSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = null;
			if (msg.obj != null)
				r = (Result) msg.obj;
			
			// On failure the error text is shown, and a 401 code sends the user to Login and
			// closes this screen.
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				if (r.errMsg != null)
					Toast.makeText(m_shareps, r.errMsg, Toast.LENGTH_LONG).show();
				
				if (r.errCode == 401) {
					stopProgressDialog();
					Intent loginIntent = new Intent(m_shareps, Login.class);
					m_shareps.startActivity(loginIntent); 
					m_shareps.finish();
				}
				
				break;
			case 1:
				// On success the local space is replaced by the server copy, the form is repainted
				// and the copy is cached, so preferences follow the server.
				m_parkingSpace = r.ps;
				UpdateData(true);
				
				try {
					SaveConfig();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				stopProgressDialog();
				break;
			}
		}
	};
	
	
	/**
	 * Back button: resets the work mode to 0 so that the next visit loads from preferences instead
	 * of being treated as a return from the map.
	 */
	private View.OnClickListener onClickBtnPrv = new View.OnClickListener() {
		public void onClick(View v) {
			CPSApp app = (CPSApp)m_shareps.getApplication();
			app.m_iCurWorkModel = 0;
			m_shareps.finish();
		}
	};
	
	/**
	 * Validates the form and copies it into m_parkingSpace before handing that same object to
	 * CPSApp, so the edits survive the trip to the map and come back in onCreate when the mode
	 * there reads 2.
	 */
	private View.OnClickListener onClickBtnReg = new View.OnClickListener() {
		public void onClick(View v) {
			if (!UpdateDataChecked())
				return;
			
			CPSApp app = (CPSApp)m_shareps.getApplication();
			app.m_iCurWorkModel = 1;	//转到地图标注车位
			app.m_curPS = m_shareps.m_parkingSpace;
			m_shareps.finish();
		}
	};
	
	private View.OnClickListener onClickBtnOK = new View.OnClickListener() {
		public void onClick(View v) {
			if (!UpdateDataChecked())
				return;
			
			// An ID of zero or less means the server has not assigned one yet, so the space is
			// inserted (worker mode 0, stamped with the logged-in user) rather than updated (mode
			// 1).
			if (m_parkingSpace.getID() <= 0) {
				//新增车位
				DataWorkThread dataWorkThread = new DataWorkThread(InsertPSHandler, 0);
				CPSApp app = (CPSApp)m_shareps.getApplication();
				m_parkingSpace.setUserID(app.m_lUserID);
				dataWorkThread.m_ParkingSpace = m_parkingSpace;
				dataWorkThread.start();
			}
			else {
				//更新车位
				DataWorkThread dataWorkThread = new DataWorkThread(UpdatePSHandler, 1);
				dataWorkThread.m_ParkingSpace = m_parkingSpace;
				dataWorkThread.start();
			}
		}
	};
	
	/*
	 * 处理 DataWorkThread 新增车位的结果
	 */
	private Handler InsertPSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = null;
			if (msg.obj != null)
				r = (Result) msg.obj;
			
			switch (msg.what) {
			case 0:
				if (r.errMsg != null)
					Toast.makeText(m_shareps, r.errMsg, Toast.LENGTH_LONG).show();
				
				if (r.errCode == 401) {
					Intent loginIntent = new Intent(m_shareps, Login.class);
					m_shareps.startActivity(loginIntent); 
					m_shareps.finish();
				}
				
				break;
			case 1:
				// A successful insert stores the server-assigned space and lot IDs, so the next
				// submit of this data takes the update path; after the screen closes, preferences
				// supply them on the next load.
				m_parkingSpace.setID(r.lPSID);
				m_parkingSpace.setPSLotID(r.lPSLotID);
				
				try {
					SaveConfig();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				m_shareps.finish();
				break;
			}
		}
	};
	
	private Handler UpdatePSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = null;
			if (msg.obj != null)
				r = (Result) msg.obj;
			
			switch (msg.what) {
			case 0:
				if (r.errMsg != null)
					Toast.makeText(m_shareps, r.errMsg, Toast.LENGTH_LONG).show();

				if (r.errCode == 401) {
					Intent loginIntent = new Intent(m_shareps, Login.class);
					m_shareps.startActivity(loginIntent); 
					m_shareps.finish();
				}
				
				break;
			case 1:
				// An update can change the lot, so only the lot ID is refreshed before the space
				// is cached and the screen closes.
				m_parkingSpace.setPSLotID(r.lPSLotID);	
				
				try {
					SaveConfig();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				m_shareps.finish();
				break;
			}
		}
	};
	
	private View.OnClickListener onClickBtnBeginTime = new View.OnClickListener() {
		public void onClick(View v) {
			// Opens a 24-hour picker seeded from the stored begin time, or 09:00 when none is set.
			int hourOfDay = 9, minute = 0;
			Time tBegin = m_parkingSpace.getBeginTime1();
			if (tBegin != null) {
				hourOfDay = tBegin.getHours();
				minute = tBegin.getMinutes();
			}
												
		    new TimePickerDialog(m_shareps,OnTimeSetListener_Begin,hourOfDay,minute,true).show();
		}
	};
	TimePickerDialog.OnTimeSetListener OnTimeSetListener_Begin = new TimePickerDialog.OnTimeSetListener() {
  		@Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Button btnBeginTime = (Button)findViewById(R.id.btn_begintime);
			Time tBegin = new Time(hourOfDay, minute, 0);
			// The chosen time is kept as the button's tag, not in m_parkingSpace;
			// UpdateData(false) copies it over only when the form is submitted. For example,
			// picking 8:05 shows "08:05".
			btnBeginTime.setTag(tBegin);
            btnBeginTime.setText(String.format("%02d:%02d", tBegin.getHours(), tBegin.getMinutes()));
  		}
	};
	
	private View.OnClickListener onClickBtnEndTime = new View.OnClickListener() {
		public void onClick(View v) {
			// Works like the begin picker, with 17:30 as the default.
			int hourOfDay = 17, minute = 30;
			Time tEnd = m_parkingSpace.getEndTime1();
			if (tEnd != null) {
				hourOfDay = tEnd.getHours();
				minute = tEnd.getMinutes();
			}
												
		    new TimePickerDialog(m_shareps,OnTimeSetListener_End,hourOfDay,minute,true).show();
		}
	};
	TimePickerDialog.OnTimeSetListener OnTimeSetListener_End = new TimePickerDialog.OnTimeSetListener() {
  		@Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Button btnEndTime = (Button)findViewById(R.id.btn_endtime);
			Time tEnd = new Time(hourOfDay, minute, 0);
			// The tag holds the pending end time until the form is submitted.
			btnEndTime.setTag(tEnd);
            btnEndTime.setText(String.format("%02d:%02d", tEnd.getHours(), tEnd.getMinutes()));
  		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform only accepts window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		setContentView(R.layout.activity_shareps);
		
		m_shareps = this;	
		progressDialog = null;
		
		ImageButton imgBtnPrv = (ImageButton)findViewById(R.id.imgBtn_Prv);
		imgBtnPrv.setOnClickListener(onClickBtnPrv);
		
		Button btnReg = (Button)findViewById(R.id.btn_Reg);
		btnReg.setOnClickListener(onClickBtnReg);
		
		Button btnOK = (Button)findViewById(R.id.btn_OK);
		btnOK.setOnClickListener(onClickBtnOK);
		
		Button btnBeginTime = (Button)findViewById(R.id.btn_begintime);
		btnBeginTime.setOnClickListener(onClickBtnBeginTime);
		
		Button btnEndTime = (Button)findViewById(R.id.btn_endtime);
		btnEndTime.setOnClickListener(onClickBtnEndTime);
		
		CPSApp app = (CPSApp)getApplication();
		if (app.m_iCurWorkModel == 2) {
			//从地图标注返回，沿用已编辑的车位信息；标注点由UpdateData写入后再复位工作模式
			m_shareps.m_parkingSpace = app.m_curPS;
		}
		else {
			// Any other mode means a fresh visit: the mode is cleared, cached data is shown at
			// once from preferences, and the server is asked for the current copy (worker mode 2)
			// while a progress dialog is shown.
			app.m_iCurWorkModel = 0;
			try {
				LoadConfig();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			startProgressDialog();
			DataWorkThread dataWorkThread = new DataWorkThread(SelectPSHandler, 2);
			dataWorkThread.start();
		}
		
		// Paints the form in both branches; after a map return this step also takes in the marked
		// point.
		UpdateData(true);
	}
	
	/**
	 * Fills m_parkingSpace from the preferences file named after the logged-in user ID. With no
	 * cached ID it starts a query through SelectPSHandler instead; otherwise it copies each stored
	 * field, using defaults for missing keys (range 5, share type 2, status 1, flags true).
	 */
	private void LoadConfig() throws UnsupportedEncodingException {
		CPSApp app = (CPSApp)m_shareps.getApplication();
		m_parkingSpace.setUserID(app.m_lUserID);
		
		SharedPreferences psConfig = getSharedPreferences("ps_info_" + app.m_lUserID, MODE_PRIVATE);
		Long lID = psConfig.getLong("lID", 0);
		if (lID <= 0) {
			DataWorkThread dataWorkThread = new DataWorkThread(SelectPSHandler, 2);
			dataWorkThread.m_ParkingSpace = m_parkingSpace;
			dataWorkThread.start();
		}
		else {
			m_parkingSpace.setID(lID);
			m_parkingSpace.setCode(psConfig.getString("cCode", ""));
			m_parkingSpace.setPrice(psConfig.getInt("iPrice", 0));
			m_parkingSpace.setRange((short)psConfig.getInt("sRange", 5));
			
			// 时刻以1970-01-01当地时间保存，东时区的早间时刻为0或负数，故按是否保存过判断
			Long lTmp = psConfig.getLong("lBeginTime1", 0);
			if (psConfig.contains("lBeginTime1"))
				m_parkingSpace.setBeginTime1(new Time(lTmp));
			
			lTmp = psConfig.getLong("lEndTime1", 0);
			if (psConfig.contains("lEndTime1"))
				m_parkingSpace.setEndTime1(new Time(lTmp));
			
			m_parkingSpace.setShareType((short)psConfig.getInt("sShareType", 2));
			m_parkingSpace.setStatus((short)psConfig.getInt("sStatus", 1));
			m_parkingSpace.setLat(psConfig.getInt("iLat", 0));
			m_parkingSpace.setLon(psConfig.getInt("iLon", 0));
			m_parkingSpace.setGround(psConfig.getBoolean("bGround", true));
			m_parkingSpace.setSideOfRoad(psConfig.getBoolean("bSideOfRoad", true));
			m_parkingSpace.setIndoor(psConfig.getBoolean("bIndoor", true));
			m_parkingSpace.setNickName(psConfig.getString("cNickName", ""));
			m_parkingSpace.setWeekDays(psConfig.getString("cWeekDays", ""));
			
			String strPhoto = psConfig.getString("cPhoto", null);
			if (strPhoto != null) {
				// The photo bytes were stored as an ISO-8859-1 string, which maps each byte value
				// 0–255 to one char, so this turns the string back into the raw bytes that
				// SaveConfig wrote.
				m_parkingSpace.setPhoto(strPhoto.getBytes("ISO8859-1"));
			}
			// Replaces the user ID set at the top of the method with the cached one.
			m_parkingSpace.setUserID(psConfig.getLong("lUserID", 0));
			m_parkingSpace.setPSLotID(psConfig.getLong("lPSLotID", 0));
		}
	}
	
	/**
	 * Writes the fields of m_parkingSpace to the preferences file named after the space's own user
	 * ID, under the same keys LoadConfig reads. Null times and a null photo are skipped, which
	 * leaves any earlier value under those keys in place; commit writes synchronously on the UI
	 * thread.
	 */
	private void SaveConfig() throws UnsupportedEncodingException {
		SharedPreferences sharedPreferences = getSharedPreferences("ps_info_" + m_parkingSpace.getUserID(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putLong("lID", m_parkingSpace.getID());
		editor.putString("cCode", m_parkingSpace.getCode());
		editor.putInt("iPrice", m_parkingSpace.getPrice());
		// Range is stored as an int and narrowed back to short when loaded.
		editor.putInt("sRange", m_parkingSpace.getRange());
		
		if (m_parkingSpace.getBeginTime1() != null)
			editor.putLong("lBeginTime1", m_parkingSpace.getBeginTime1().getTime());
		if (m_parkingSpace.getEndTime1() != null)
			editor.putLong("lEndTime1", m_parkingSpace.getEndTime1().getTime() );
		
		editor.putInt("sShareType", m_parkingSpace.getShareType());
		editor.putInt("sStatus", m_parkingSpace.getStatus());
		editor.putInt("iLat", m_parkingSpace.getLat());
		editor.putInt("iLon", m_parkingSpace.getLon());
		editor.putBoolean("bGround", m_parkingSpace.getGround());
		editor.putBoolean("bSideOfRoad", m_parkingSpace.getSideOfRoad());
		editor.putBoolean("bIndoor", m_parkingSpace.getIndoor());
		editor.putString("cNickName", m_parkingSpace.getNickName());
		editor.putLong("lUserID", m_parkingSpace.getUserID());
		editor.putLong("lPSLotID", m_parkingSpace.getPSLotID());
		
		editor.putString("cWeekDays", m_parkingSpace.getWeekDays());
		
		if (m_parkingSpace.getPhoto() != null) {
			editor.putString("cPhoto", new String(m_parkingSpace.getPhoto(), "ISO8859-1"));
		}
		
		editor.commit();
	}
	
	// 价格或距离为空、超出范围时提示，不再继续
	private boolean UpdateDataChecked() {
		try {
			// A NumberFormatException stops the copy partway through, so the fields read before
			// the bad one (the code) have already been written into m_parkingSpace. For example, a
			// distance of 40000 fails because it exceeds the short maximum of 32767.
			UpdateData(false);
			return true;
		} catch (NumberFormatException e) {
			Toast.makeText(m_shareps, "请输入正确的价格和距离！", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	
	/**
	 * Copies in one direction: true paints m_parkingSpace into the widgets, while false reads the
	 * widgets back into it and may throw NumberFormatException.
	 */
	private void UpdateData(Boolean bToShow) {
		if (bToShow)
		{
			EditText etCode = (EditText)findViewById(R.id.et_Code);
			etCode.setText(m_parkingSpace.getCode());
			
			EditText etPrice = (EditText)findViewById(R.id.et_Price);
			etPrice.setText(m_parkingSpace.getPrice().toString());
			
			EditText etRange = (EditText)findViewById(R.id.et_Distance);
			etRange.setText(m_parkingSpace.getRange().toString());
			
			Time tBegin = m_parkingSpace.getBeginTime1();
			// A time button is updated only when a time exists, so otherwise it keeps its layout
			// text; the tag mirrors the value so that an untouched picker still submits it.
			if (tBegin != null)
			{
				Button btnBeginTime = (Button)findViewById(R.id.btn_begintime);
				btnBeginTime.setTag(tBegin);
	            btnBeginTime.setText(String.format("%02d:%02d", tBegin.getHours(), tBegin.getMinutes()));
			}
			
			Time tEnd = m_parkingSpace.getEndTime1();
			if (tEnd != null)
			{
				Button btnEndTime = (Button)findViewById(R.id.btn_endtime);
				btnEndTime.setTag(tEnd);
	            btnEndTime.setText(String.format("%02d:%02d", tEnd.getHours(), tEnd.getMinutes()));
			}
			
			RadioGroup rdoGroup = (RadioGroup)findViewById(R.id.radioGroup1);
			// Share types 1–3 map to the three radio buttons and any other value shows as type 1;
			// only type 3 uses the share check box, which is checked when the status is not 1.
			switch (m_parkingSpace.getShareType()) { 
			case 1:
				rdoGroup.check(R.id.radio1);
				break;
				
			case 2:
				rdoGroup.check(R.id.radio2);
				break;
				
			case 3:
				rdoGroup.check(R.id.radio3);
				
				CheckBox chkShare = (CheckBox)findViewById(R.id.CheckBox_Share);
				chkShare.setChecked(m_parkingSpace.getStatus() != 1);
				break;
				
			default:
				rdoGroup.check(R.id.radio1);
				break;
			}
			
			CPSApp app = (CPSApp)getApplication();
			// After a map return, the marked point's E6 coordinates are taken in and the mode is
			// reset to 0, so a later repaint does not apply them again.
			if (app.m_iCurWorkModel == 2) {
				m_parkingSpace.setLat(app.m_ptMyPS.getLatitudeE6());
				m_parkingSpace.setLon(app.m_ptMyPS.getLongitudeE6());
				app.m_iCurWorkModel = 0;
			}
			
			// Only positive coordinates count as marked, so a point with a zero or negative
			// latitude or longitude keeps the default label.
			if (m_parkingSpace.getLat() > 0 && m_parkingSpace.getLon() > 0)
			{
				Button btnReg = (Button)findViewById(R.id.btn_Reg);
				btnReg.setText("已标注，点击修改");
			}
			
			CheckBox chkGround = (CheckBox)findViewById(R.id.CheckBox01);
			chkGround.setChecked(m_parkingSpace.getGround());
			
			CheckBox chkSideOfRoad = (CheckBox)findViewById(R.id.CheckBox02);
			chkSideOfRoad.setChecked(m_parkingSpace.getSideOfRoad());

			CheckBox chkIndoor = (CheckBox)findViewById(R.id.checkBox03);
			chkIndoor.setChecked(m_parkingSpace.getIndoor());
		}
		else {
			EditText edtText = (EditText)findViewById(R.id.et_Code);
			m_parkingSpace.setCode(edtText.getText().toString());
			
			EditText etPrice = (EditText)findViewById(R.id.et_Price);
			m_parkingSpace.setPrice(Integer.parseInt(etPrice.getText().toString()));
			
			EditText edtDistance = (EditText)findViewById(R.id.et_Distance);
			m_parkingSpace.setRange(Short.parseShort(edtDistance.getText().toString()));
			
			Button btnBeginTime = (Button)findViewById(R.id.btn_begintime);
			if (btnBeginTime.getTag() != null) {
				m_parkingSpace.setBeginTime1((Time)btnBeginTime.getTag());
			}
			
			Button btnEndTime = (Button)findViewById(R.id.btn_endtime);
			if (btnEndTime.getTag() != null) {
				m_parkingSpace.setEndTime1((Time)btnEndTime.getTag());
			}
			
			// Status defaults to 1 and becomes 7 only for share type 3 with the box checked, the
			// reverse of the display rule.
			m_parkingSpace.setStatus((short)1);
			RadioGroup rdoGroup = (RadioGroup)findViewById(R.id.radioGroup1);
			switch (rdoGroup.getCheckedRadioButtonId()) { 
			case R.id.radio1:
				m_parkingSpace.setShareType((short)1);
				break;
				
			case R.id.radio2:
				m_parkingSpace.setShareType((short)2);
				break;
				
			case R.id.radio3:
				m_parkingSpace.setShareType((short)3);
				CheckBox chkShare = (CheckBox)findViewById(R.id.CheckBox_Share);
				if (chkShare.isChecked()) {
					m_parkingSpace.setStatus((short)7);
				}
				break;
				
			// With no selection the type falls back to 2, whereas the display side falls back to
			// type 1.
			default:
				m_parkingSpace.setShareType((short)2);
				break;
			}
			
			CheckBox chkGround = (CheckBox)findViewById(R.id.CheckBox01);
			m_parkingSpace.setGround(chkGround.isChecked());
			
			CheckBox chkSideOfRoad = (CheckBox)findViewById(R.id.CheckBox02);
			m_parkingSpace.setSideOfRoad(chkSideOfRoad.isChecked());

			CheckBox chkIndoor = (CheckBox)findViewById(R.id.checkBox03);
			m_parkingSpace.setIndoor(chkIndoor.isChecked());
		}
	}
	
	private void startProgressDialog(){
		// Reuses the dialog while it is open; SelectPSHandler dismisses it on either outcome.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(m_shareps);
			progressDialog.setMessage("正在加载中...");
		}
		
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
		if (progressDialog != null) {	
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
