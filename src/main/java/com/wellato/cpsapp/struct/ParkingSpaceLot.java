/*
 * Holds a parking lot's summary as sent through Gson: its code, name, position, three counts of
 * spaces and the time the lot last uploaded data. The getters and setters pass values through
 * unchanged.
 */
package com.wellato.cpsapp.struct;

import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;

public class ParkingSpaceLot {
	/**
	 * This annotation renames only l_ID; the remaining fields serialize under their own names.
	 */
	@SerializedName("jsonParkingSpaceLot") 
	private Long l_ID; 					// 数据库里的停车场ID
	private String c_Code;  			// 停车场编码 
	private String c_Name;  			// 停车场名称 
	private Integer i_Lat;  				// 停车场纬度
	private Integer i_Lon;  				// 停车场经度
	/**
	 * The counts are primitive shorts, so they can't be null and go up to 32767; the constructor
	 * sets all three to 0.
	 */
	private short s_PSCount; 			// 车位总数 
	private short s_EmptyCount; 			// 空车位总数 
	private short s_FreeCount; 			// 共享免费车位总数
	/**
	 * The constructor leaves this null. It is a Timestamp, for which GSONTOOLS registers its own
	 * adapter.
	 */
	private Timestamp t_LastDataTime;	// 停车场上传最新数据时间 
	
	public ParkingSpaceLot() {
		l_ID = 0L;
		c_Code = "";
		c_Name = "";
		i_Lat = 0;
		i_Lon = 0;
		s_PSCount = 0;
		s_EmptyCount = 0;
		s_FreeCount = 0;
	}
	
	public Long getID() {return l_ID; }
	public void setID(Long lID) { l_ID = lID; }
	
	public String getCode() { return c_Code; }
	public void setCode(String cCode) { c_Code = cCode; }
	
	public String getName() { return c_Name; }
	public void setName(String cName) { c_Name = cName; }
	
	public Integer getLat() { return i_Lat; }
	public void setLat(Integer iLat) { i_Lat = iLat; }
	
	public Integer getLon() { return i_Lon; }
	public void setLon(Integer iLon) { i_Lon = iLon; }
	
	public short getPSCount() { return s_PSCount; }
	public void setPSCount(short sPSCount) { s_PSCount = sPSCount; }
	
	public short getEmptyCount() { return s_EmptyCount; }
	public void setEmptyCount(short sEmptyCount) { s_EmptyCount = sEmptyCount; }
	
	public short getFreeCount() { return s_FreeCount; }
	public void setFreeCount(short sFreeCount) { s_FreeCount = sFreeCount; }
	
	public Timestamp getLastDataTime() { return t_LastDataTime; }
	public void setLastDataTime(Timestamp tLastDataTime) { t_LastDataTime = tLastDataTime; }
}
