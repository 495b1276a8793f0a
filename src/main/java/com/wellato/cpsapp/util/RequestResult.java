package com.wellato.cpsapp.util;

public class RequestResult {
	/**
	 * Defaults describe a failed call; iCode stays -1 unless a code is set.
	 */
	public Boolean bSucced = false;							//成功标志
	public Integer iCode = -1;								//操作结果, 用于某些情况下判断失败原因
	public String strValue = "";							//返回的信息
}
