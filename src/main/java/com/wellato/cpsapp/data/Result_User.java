/*
 * Carries the outcome of one user request from UserData to UserInfoThread's handler.
 */
package com.wellato.cpsapp.data;

import com.wellato.cpsapp.struct.User;

public class Result_User {
	public Boolean r = false;
	public Integer errCode = -1;
	public String errMsg = "";
	public Long lUserID = 0L;
	public User user = null;
	public String strApkUrl;
}
