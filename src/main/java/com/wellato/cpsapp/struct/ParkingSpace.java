/*
 * Holds one shared parking space as exchanged through Gson: its code, owner, lot, position,
 * sharing terms, time windows, sensor range, photo and current use. Each setter stores its value
 * with no checks, and each getter returns it unchanged, so rules such as the status transitions
 * are left to the callers. The constructor gives a new space a fixed starting state.
 */
package com.wellato.cpsapp.struct;

import com.google.gson.annotations.SerializedName;

import java.sql.Time;
import java.util.Date;

public class ParkingSpace {
	/**
	 * The annotation covers only l_ID, which Gson maps to this name; every other field is written
	 * under its own field name, such as c_Code.
	 */
	@SerializedName("jsonParkingSpace")
	private Long l_ID; 					// 数据库里车位ID
	private String c_Code; 	    		// 车位编码
	private String c_NickName;          // 车位昵称
	private Long l_UserID;  	        // 车主ID
	private Long l_PSLotID; 	        // 停车场ID
	private Integer i_Lat;  	        // 所在停车场纬度
	private Integer i_Lon;  	        // 所在停车场经度
	private Short s_ShareType; 	        // 共享方式 1:按月免费 2:按月收费 3:按日免费 4:按日收费
	private Short s_Status;  	        // 状态 1:未分享 2:可用 3:使用中  
	                                    /*
	                                     * 状态机： 未分享 ->共享(可用) ->使用中 -> 可用
	                                     * 由车主撤销分享回到未分享状态、
	                                     * 当执行状态跳转时，判断执有者，如果为车主，修改状态
	                                     *                   如果为车位机器人，回复执行失败
	                                     * */
	private Integer i_Price;      	    // 价格
	/**
	 * A free-form string whose format is not checked here; the constructor starts it empty.
	 */
	private String c_WeekDays;  	    // 可使用星期
	/**
	 * The constructor leaves both pairs of begin and end times null until they are set.
	 */
	private Time t_BeginTime1;  	    // 上班时段1 
	private Time t_EndTime1;    	    // 下班时段1 
	private Time t_BeginTime2;  	    // 上班时段2
	private Time t_EndTime2;    	    // 下班时段2
	private Short s_Range;      	    // 传感器检测距离
	private byte[] c_Photo;     	    // 车位照片
	private Boolean b_Ground;   	    // 地面 
	private Boolean b_SideOfRoad;  	    // 路边
	private Boolean b_Indoor;   	    // 是否为室内
	private Long l_UseUserID; 	        // 使用者ID
	private Date dt_UseBeginTime; 	    // 订单开始时间
	private Short s_UserGrade; 			// 抢单优先用户等级
	
	/**
	 * New spaces start with share type 2, status 1, sensor range 5 and ground true. The time
	 * windows, photo, user in use, order start time and grade stay null until set.
	 */
	public ParkingSpace() {
		l_ID = 0L;
		c_Code = "";
		c_NickName = "";
		l_UserID = 0L;
		l_PSLotID = 0L;
		i_Lat = 0;
		i_Lon = 0;
		s_ShareType = 2;
		s_Status = 1;
		i_Price = 0;
		c_WeekDays = "";
		s_Range = 5;
		c_Photo = null;
		b_Ground = true;
		b_SideOfRoad = false;
		b_Indoor = false;
	}
	public Long getID() {return l_ID; }
	public void setID(Long lID) { l_ID = lID; }
	
	public String getCode() {return c_Code; }
	public void setCode(String cCode) { c_Code = cCode; }
	
	public String getNickName() {return c_NickName; }
	public void setNickName(String cNickName) { c_NickName = cNickName; }
	
	public Long getUserID() {return l_UserID; }
	public void setUserID(Long lUserID) { l_UserID = lUserID; }
	
	public Long getPSLotID() {return l_PSLotID; }
	public void setPSLotID(Long lPSLotID) { l_PSLotID = lPSLotID; }
	
	public Integer getLat() {return i_Lat; }
	public void setLat(Integer iLat) { i_Lat = iLat; }
	
	public Integer getLon() {return i_Lon; }
	public void setLon(Integer iLon) { i_Lon = iLon; }
	
	/**
	 * Returns a primitive short, so the stored Short is unboxed. After setShareType(null) this
	 * call throws NullPointerException, while the other getters return the wrapper as stored.
	 */
	public short getShareType() {return s_ShareType; }
	public void setShareType(Short sShareType) { s_ShareType = sShareType; }
	
	public Short getStatus() {return s_Status; }
	public void setStatus(Short sStatus) { s_Status = sStatus; }
	
	public Integer getPrice() {return i_Price; }
	public void setPrice(Integer iPrice) { i_Price = iPrice; }
	
	public String getWeekDays() {return c_WeekDays; }
	public void setWeekDays(String cWeekDays) { c_WeekDays = cWeekDays; }
	
	public Time getBeginTime1() {return t_BeginTime1; }
	public void setBeginTime1(Time tBeginTime1) { t_BeginTime1 = tBeginTime1; }
	
	public Time getEndTime1() {return t_EndTime1; }
	public void setEndTime1(Time tEndTime1) { t_EndTime1 = tEndTime1; }
	
	public Time getBeginTime2() {return t_BeginTime2; }
	public void setBeginTime2(Time tBeginTime2) { t_BeginTime2 = tBeginTime2; }
	
	public Time getEndTime2() {return t_EndTime2; }
	public void setEndTime2(Time tEndTime2) { t_EndTime2 = tEndTime2; }
	
	public Short getRange() {return s_Range; }
	public void setRange(Short sRange) { s_Range = sRange; }
	
	/**
	 * The array itself is stored and returned, so changes either side makes to it show through in
	 * this object.
	 */
	public byte[] getPhoto() { return c_Photo;}
	public void setPhoto(byte[] cPhoto) { c_Photo = cPhoto;}
	
	public Boolean getGround() { return b_Ground;}
	public void setGround(Boolean bGround) { b_Ground = bGround;}
	
	public Boolean getSideOfRoad() { return b_SideOfRoad;}
	public void setSideOfRoad(Boolean bSideOfRoad) { b_SideOfRoad = bSideOfRoad;}
	
	public Boolean getIndoor() { return b_Indoor;}
	public void setIndoor(Boolean bIndoor) { b_Indoor = bIndoor;}
	
	public Long getUseUserID() {return l_UseUserID; }
	public void setUseUserID(Long lUseUserID) { l_UseUserID = lUseUserID; }
	
	/**
	 * This is a java.util.Date, so when it is serialized through GSONTOOLS it follows that
	 * builder's date pattern.
	 */
	public Date getUseBeginTime() {return dt_UseBeginTime; }
	public void setUseBeginTime(Date dtUseBeginTime) { dt_UseBeginTime = dtUseBeginTime; }

	public Short getUserGrade() {return s_UserGrade; }
	public void setUserGrade(Short sUserGrade) { s_UserGrade = sUserGrade; }

}
