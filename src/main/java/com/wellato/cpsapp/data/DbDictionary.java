/*
 * Maps numeric parking-space status and user sex codes to Chinese display labels.
 */
package com.wellato.cpsapp.data;

public class DbDictionary {
	/**
	 * Codes outside 1 to 8 return an empty string; a null Short throws on unboxing.
	 */
	public static String GetPSStatus(Short sStatus){
		String strStatus="";
		switch(sStatus){
		case 1:
			strStatus="禁用";
			break;
		case 2:
			strStatus="未知";
			break;
		case 3:
			strStatus="超占";
			break;
		case 4:
			strStatus="占用";
			break;
		case 5:
			strStatus="将禁";
			break;
		case 6:
			strStatus="询问";
			break;
		case 7:
			strStatus="空闲";
			break;
		case 8:
			strStatus="长空";
			break;
		}
		return strStatus;
	}
	/**
	 * Any code other than 0 or 1 gets the same label as code 2.
	 */
	public static String GetUserSex(Short sSex){
		String strSex="保密";
		switch(sSex){
		case 0:
			strSex="女士";
			break;
		case 1:
			strSex="男士";
			break;
		case 2:
			strSex="保密";
			break;
		}
		return strSex;
	}
}
