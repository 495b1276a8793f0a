/*
 * Sends user account requests to the server's /user path as POST forms. Each method builds
 * parallel name and value arrays with reqCmd first and passes their count to HttpTool. It then
 * copies bSucced into result.r. On failure, iCode and strValue become errCode and errMsg; on
 * success, strValue is parsed into whichever field that request fills. InsertUser and Login use
 * PostAuthRequest, and the rest use PostWebRequest.
 */
package com.wellato.cpsapp.data;

import com.wellato.cpsapp.struct.User;
import com.wellato.cpsapp.util.GSONTOOLS;
import com.wellato.cpsapp.util.HttpTool;
import com.wellato.cpsapp.util.RequestResult;
import com.google.gson.Gson;

public class UserData {
	/**
	 * The server base is read once per instance from the cpsapp.server system property, with a
	 * fixed fallback.
	 */
	private String m_strSvr = System.getProperty("cpsapp.server", "http://parkingsvc.example");
	/**
	 * 注册用户
	 * @param u
	 * @return
	 * @throws Exception
	 */
	public Result_User InsertUser(User u) throws Exception{
		Result_User result = new Result_User();
		
 		// Names and values pair by position, and the count passed to HttpTool (here 2) must match
 		// their length; reqCmd 0 is registration.
 		String[] strParamName = {
 			"reqCmd",
			"u",
		};
		String[] strParamValue = {
			"0",
			GSONTOOLS.getGson().toJson(u)
		};
		RequestResult requestResult;
		requestResult = HttpTool.PostAuthRequest(m_strSvr+"/user", 2, strParamName, strParamValue);
		result.r = requestResult.bSucced;
		if (result.r){
			// On success, the body is the new user id; a non-numeric body throws
			// NumberFormatException out to the caller.
			result.lUserID = Long.parseLong(requestResult.strValue);
		}else{
			result.errCode = requestResult.iCode;
			result.errMsg = requestResult.strValue;
		}
		return result;
	}
	/**
	 * 更新用户
	 * @param u
	 * @return
	 * @throws Exception
	 */
	public Result_User UpdateUser(User u) throws Exception{
		Result_User result = new Result_User();
		// A user without a positive id is rejected locally and no request is sent, so r stays
		// false and errCode stays -1.
		if (u.getID()<=0){
			result.errMsg = "本地信息有误！";
		}else{
	 		String[] strParamName = {
	 			"reqCmd",
				"u",
			};
			String[] strParamValue = {
				"1",
				GSONTOOLS.getGson().toJson(u)
			};
			RequestResult requestResult;
			requestResult = HttpTool.PostWebRequest(m_strSvr+"/user", 2, strParamName, strParamValue);
			result.r = requestResult.bSucced;
			if (!result.r){
				result.errCode = requestResult.iCode;
				result.errMsg = requestResult.strValue;
			}
		}
		return result;
	}
	/**
	 * 查询用户信息
	 * @return
	 * @throws Exception
	 */
	public Result_User SelectUserInfo() throws Exception{
		Result_User result = new Result_User();
		
 		String[] strParamName = {
 			"reqCmd"
		};
		String[] strParamValue = {
			"2"
		};
		RequestResult requestResult;
		requestResult = HttpTool.PostWebRequest(m_strSvr+"/user", 1, strParamName, strParamValue);
		result.r = requestResult.bSucced;
		if (result.r){
			// Parses with a default Gson instance, while requests serialize with
			// GSONTOOLS.getGson().
			Gson gson = new Gson();
			result.user = gson.fromJson(requestResult.strValue, User.class);
		}else{
			result.errCode = requestResult.iCode;
			result.errMsg = requestResult.strValue;
		}
		return result;
	}
	/**
	 * 登录
	 * @param strEmail 邮件地址
	 * @param strMobile 手机号码
	 * @param strPassword 密码
	 * @return
	 * @throws Exception
	 */
	public Result_User Login(String strEmail,String strMobile,String strPassword) throws Exception{
		Result_User result = new Result_User();
		
 		String[] strParamName = {
 			"reqCmd",
 			"mobile",
 			"email",
 			"password"
		};
		// Mobile comes before email here to match strParamName, not the method's parameter order.
		String[] strParamValue = {
			"3",
			strMobile,
			strEmail,
			strPassword
		};
		RequestResult requestResult;
		requestResult = HttpTool.PostAuthRequest(m_strSvr+"/user", 4, strParamName, strParamValue);
		result.r = requestResult.bSucced;
		if (result.r){
			// As with registration, a successful body is the user id.
			result.lUserID = Long.parseLong(requestResult.strValue);
		}else{
			result.errCode = requestResult.iCode;
			result.errMsg = requestResult.strValue;
		}
		return result;
	}
	/**
	 * 注销
	 * @return
	 * @throws Exception
	 */
	public Result_User Logout() throws Exception{
		Result_User result = new Result_User();
		
 		String[] strParamName = {
 			"reqCmd"
		};
		String[] strParamValue = {
			"4"
		};
		RequestResult requestResult;
		requestResult = HttpTool.PostWebRequest(m_strSvr+"/user", 1, strParamName, strParamValue);
		result.r = requestResult.bSucced;
		if (!result.r){
			result.errCode = requestResult.iCode;
			result.errMsg = requestResult.strValue;
		}
		return result;
	}
	/**
	 * 检查更新
	 * @param iCurVersion 当前版号
	 * @return
	 * @throws Exception
	 */
	public Result_User GetUpdate(Integer iCurVersion) throws Exception{
		Result_User result = new Result_User();
		
 		String[] strParamName = {
 			"reqCmd",
 			"curVersion",
		};
		String[] strParamValue = {
			"5",
			iCurVersion.toString()
		};
		RequestResult requestResult;
		requestResult = HttpTool.PostWebRequest(m_strSvr+"/user", 2, strParamName, strParamValue);
		result.r = requestResult.bSucced;
		if (result.r){
			// On success, the body is stored unchanged as the APK URL.
			result.strApkUrl = requestResult.strValue;
		}else{
			result.errCode = requestResult.iCode;
			result.errMsg = requestResult.strValue;
		}
		return result;
	}
	/**
	 * Uses reqCmd 6 to fetch only the balance; it is set on a new User, and every other field
	 * keeps its default.
	 */
	public Result_User SelectUserBalance() throws Exception{
		Result_User result = new Result_User();
		
 		String[] strParamName = {
 			"reqCmd"
		};
		String[] strParamValue = {
			"6"
		};
		RequestResult requestResult;
		requestResult = HttpTool.PostWebRequest(m_strSvr+"/user", 1, strParamName, strParamValue);
		result.r = requestResult.bSucced;
		if (result.r){
			result.user = new User();
			// A body of "150" gives a balance of 150; a non-integer body throws
			// NumberFormatException to the caller.
			Integer iBalance = Integer.parseInt(requestResult.strValue);
			result.user.setBalance(iBalance);
		}else{
			result.errCode = requestResult.iCode;
			result.errMsg = requestResult.strValue;
		}
		return result;
	}
}
