/*
 * Holds a parking-space owner record with a database ID, a user ID and raw head-image bytes,
 * carried as JSON through Gson.
 */
package com.wellato.cpsapp.struct;

import com.google.gson.annotations.SerializedName;

public class PSOwner {
	/**
	 * The annotation covers only l_ID; Gson names the other fields by their field names.
	 */
	@SerializedName("jsonPSOwner") 
	private Long l_ID;	// 数据库里的位置ID
	private Long l_UserID; 
	private byte[] c_Head; 
	
	public PSOwner() {
		l_ID = 0L;
		l_UserID = 0L;
		c_Head = null;
	}
	public Long getID() {return l_ID; }
	public void setID(Long lID) { l_ID = lID; }
	
	public Long getUserID() { return l_UserID; }
	public void setUserID(Long lID) { l_UserID = lID; }
	
	public byte[] getHead() { return c_Head;}
	public void setHead(byte[] cPhoto) { c_Head = cPhoto;}

}
