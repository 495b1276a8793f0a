/*
 * Holds a user account as exchanged through Gson: identity and contact data, password, grade,
 * balance, position, head image, description, creation time, age and sex. The constructor sets
 * fixed defaults, and each accessor stores or returns the value as given.
 */
package com.wellato.cpsapp.struct;

import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;

public class User {
	/**
	 * This applies to l_ID only, which Gson reads and writes under this name; all later fields
	 * keep their field names.
	 */
	@SerializedName("jsonUser") 
	private Long l_ID; 					// 数据库里的用户ID 
	private String c_NickName; 		// 用户昵称 
	private String c_Mobile; 			// 电话 
	private String c_Email; 	 		// Email
	private String c_Pwd;  			// 密码
	private Short s_Grade; 		    // 用户等级 1：普用 2：快用	 3：团体  
									// 团体：可包含快用， 有独立的计算时间等数据时间统计	 
	private Integer i_Balance; 	// 账户金额
	private Integer i_Lat; 			// 所在地纬度
	private Integer i_Lon; 			// 所在地经度
	/**
	 * Both setHead and getHead keep this array by reference and don't copy it.
	 */
	private byte[] c_Head; 		// 头像 
	private String c_Des;          // 个人描述
	private Timestamp t_Create;   // 用户创建时间 
	private Short s_Age; 				// 用户年龄 
	private Short s_Sex; 				// 用户性别  0：女 1：男 -1：未知
	
	/**
	 * A new user has grade 1, balance 0, position 0,0, age 0 and sex -1. The strings, head image
	 * and creation time start null.
	 */
	public User() {
		l_ID = 0L; 					
		c_NickName = null; 		
		c_Mobile = null; 			
		c_Email = null; 	 		
		c_Pwd = null;  			
		s_Grade = 1; 		    
		i_Balance = 0; 	
		i_Lat = 0; 			
		i_Lon = 0; 			
		c_Head = null; 		
		c_Des = null;          
		t_Create = null;   
		s_Age = 0; 				
		s_Sex = -1; 				
	}
	
	public Long getID() {return l_ID; }
	public void setID(Long lID) { l_ID = lID; }
	
	public String getNickName() {return c_NickName; }
	public void setNickName(String cNickName) { c_NickName = cNickName; }
	
	public String getMobile() {return c_Mobile; }
	public void setMobile(String cMobile) { c_Mobile = cMobile; }
	
	public String getEmail() { return c_Email; }
	public void setEmail(String cEmail) { c_Email = cEmail; }
	
	public String getPwd() { return c_Pwd; }
	public void setPwd(String cPwd) { c_Pwd = cPwd; }
	
	public Short getGrade() { return s_Grade; }
	public void setGrade(Short sGrade) { s_Grade = sGrade; }
	
	/**
	 * Balance is an Integer, and the setter checks neither its range nor its sign.
	 */
	public Integer getBalance() { return i_Balance; }
	public void setBalance(Integer iBalance) { i_Balance = iBalance; }
	
	public Integer getLat() { return i_Lat; }
	public void setLat(Integer iLat) { i_Lat = iLat; }
	
	public Integer getLon() { return i_Lon; }
	public void setLon(Integer iLon) { i_Lon = iLon; }
	
	public byte[] getHead() { return c_Head; }
	public void setHead(byte[] cHead) { c_Head = cHead; }
	
	public String getDes() { return c_Des; }
	public void setDes(String cDes) { c_Des = cDes; }
	
	public Short getAge() {return s_Age; }
	public void setAge(Short sAge) { s_Age = sAge; }
	
	public Short getSex() {return s_Sex; }
	public void setSex(Short sSex) { s_Sex = sSex;}
}
