/*
 * Sends form-encoded POST requests to a server and turns the answers into RequestResult objects,
 * keeping one shared login session for the whole app. PostAuthRequest logs in: it marks a login as
 * running, posts the credentials and, on a 200 answer, saves the JSESSIONID and cookie_login
 * cookies into static fields. PostWebRequest must come after a successful login; it sends both
 * saved values in a Cookie header and refuses with code 402 while no login cookie is stored or a
 * login is running. Both methods report network and server failures inside the result instead of
 * throwing them.
 */
package com.wellato.cpsapp.util;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpTool {
	private static HttpClient m_httpClient = null;
	
	/**
	 * Holds one of three states: null before any successful login, the marker "login" while
	 * PostAuthRequest is running, or the cookie_login value from the last successful login; read
	 * and written only under m_lock4Cookie.
	 */
	private static String m_strCookie = null;
	private static final Object m_lock4Cookie = new Object();
	
	/**
	 * Value of the JSESSIONID cookie from the last login answer that carried one, guarded by
	 * m_lock4Sessionid; a later login without that cookie leaves the old value in place.
	 */
	private static String m_sessionId = null;
	private static final Object m_lock4Sessionid = new Object();
	
	/**
	 * HttpPost方式请求
	 * @param postUrl 请求地址
	 * @param iParamCount 参数个数
	 * @param paramName 参数名
	 * @param paramValue 参数值
	 * @return 请求结果
	 * @throws Exception 
	 */
	public static RequestResult PostWebRequest(String postUrl, Integer iParamCount, String[] paramName, String[] paramValue) throws Exception {
		// Unless a parsed answer replaces it, failure paths return this default with bSucced false
		// and iCode -1, filling in only strValue.
		RequestResult requestResult = new RequestResult();
		
		Boolean bHaveSession = false;
		String strCookieTemp = "";

		// The cookie is copied out under the lock so the header is built from one consistent value
		// even if a login replaces it meanwhile.
		synchronized (m_lock4Cookie) {
			if (m_strCookie != null && m_strCookie.length() > 0)
				if (m_strCookie != "login") {
					bHaveSession = true;
					strCookieTemp = m_strCookie;
				}
		}
		
		// Returned without contacting the server, both when no login has succeeded yet and while a
		// login holds the "login" marker.
		if (!bHaveSession) {
			requestResult.bSucced = false;
			requestResult.iCode = 402;
			requestResult.strValue = "重新登录中！";
			return requestResult;
		}

		// 创建HttpPost对象
		HttpPost httpRequest = new HttpPost(postUrl);

		synchronized (m_lock4Sessionid) {
			String strCookie = "JSESSIONID=\"" + m_sessionId + "\";cookie_login=\"" + strCookieTemp + "\"";
			httpRequest.addHeader("Cookie", strCookie);
		}
		
		//如果传递参数个数比较多的话可以对传递的参数进行封装
		if(iParamCount > 0)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// paramName and paramValue need at least iParamCount entries each; extra entries are
			// ignored.
			for(int i = 0; i < iParamCount; i++)
				params.add(new BasicNameValuePair(paramName[i], paramValue[i]));
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			//添加请求参数到请求对象
			httpRequest.setEntity(entity);
		}
		// A fresh client per call, so no cookies carry over between requests; both timeouts are
		// 30000 ms (30 s). Its connections are shut down once the answer has been read.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH); 
		//发送请求并等待响应
		HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(httpRequest);
			//若状态码为200 ok
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				//读返回数据
				String strRet = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				Gson gson = new Gson();
				// Gson builds a new RequestResult through its no-argument constructor, so fields
				// missing from the JSON keep their defaults false, -1 and "".
				requestResult = gson.fromJson(strRet, RequestResult.class);
				Log.i("HttpPost", "HttpPost方式请求成功，返回数据如下：");
				Log.i("result", String.valueOf(requestResult.strValue));
			}
			else
			{
				String strRet = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				if (strRet != null && strRet.length() > 0) {
					// A body starting with '{' is taken as a JSON RequestResult; when it carries
					// no message, the status line, such as "HTTP/1.1 500 Internal Server Error",
					// is used instead.
					if (strRet.charAt(0) == '{') {
						Gson gson = new Gson();
						requestResult = gson.fromJson(strRet, RequestResult.class);
						if (FormatCheck.isEmpty(requestResult.strValue)) {
							requestResult.strValue = httpResponse.getStatusLine().toString();
						}
					} else if (strRet.contains("unauthorized")){
						requestResult.bSucced = false;
						requestResult.iCode = 401;
						requestResult.strValue = "请求未经授权！";
					} else if (strRet.contains("Your client is not allowed to access the requested object")){
						requestResult.strValue = null;
					} else {
						requestResult.strValue = strRet;
					}
				} else {
					requestResult.strValue = httpResponse.getStatusLine().toString();
				}
				
				Log.i("HttpPost", "HttpPost方式请求失败");
			}
		} catch (ClientProtocolException e) {
			// Exceptions are not rethrown; the message goes into strValue with bSucced still
			// false, so callers must check the result.
			requestResult.strValue = e.getMessage();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			requestResult.strValue = e.getMessage();
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			// This catch must stay ahead of the IOException catch because it is a subclass; a read
			// that exceeds SO_TIMEOUT raises SocketTimeoutException instead and lands in the
			// IOException branch with its own message.
			requestResult.strValue = "操作超时";
		} catch (IOException e) {
			requestResult.strValue = e.getMessage();
			e.printStackTrace();
		} finally {
			// 应答已读完，关闭本次请求的连接
			httpClient.getConnectionManager().shutdown();
		}

		return requestResult;
	}
	

	/**
	 * HttpPost方式请求
	 * @param postUrl 请求地址
	 * @param iParamCount 参数个数
	 * @param paramName 参数名
	 * @param paramValue 参数值
	 * @return 请求结果
	 * @throws Exception 
	 */
	public static RequestResult PostAuthRequest(String postUrl, Integer iParamCount, String[] paramName, String[] paramValue) throws Exception {
		RequestResult requestResult = new RequestResult();
		
		// 创建HttpPost对象
		HttpPost httpRequest = new HttpPost(postUrl);

		Boolean bLogin = false;
		
		synchronized (m_lock4Cookie) {
			// If the marker is already set, another thread is logging in and this call returns at
			// once with bSucced false; otherwise the marker replaces any stored login cookie, so
			// PostWebRequest answers 402 until this login ends.
			if (m_strCookie != null && m_strCookie == "login")
				bLogin = true;
			else
				m_strCookie = "login";
		}

		//已有线程正在登录
		if (bLogin) {
			// This return comes before the try block, so the finally step that clears the marker
			// does not run and the other login keeps it.
			requestResult.bSucced = false;
			return requestResult;
		}
		
		//如果传递参数个数比较多的话可以对传递的参数进行封装
		if(iParamCount > 0)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for(int i = 0; i < iParamCount; i++) {
				//参数值为null时以空字符串提交
				String strInfo2Add = paramValue[i];
				if (strInfo2Add == null) {
					strInfo2Add = "";
				}
				params.add(new BasicNameValuePair(paramName[i], strInfo2Add));
			}
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");

			//添加请求参数到请求对象
			httpRequest.setEntity(entity);
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH); 
		//发送请求并等待响应
		HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(httpRequest);
			//若状态码为200 ok
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				
				//cookie
				CookieStore cookieStore = httpClient.getCookieStore();
		        List <Cookie> cookies = cookieStore.getCookies();
		        for (int i = 0; i < cookies.size(); i++) {
		        	Cookie cookie = cookies.get(i);
		            String cookieName = cookie.getName();
		            if (cookieName.equals("JSESSIONID")) {
		            	synchronized (m_lock4Sessionid) {
			                m_sessionId = cookie.getValue();		            		
		            	}
		            	break;
		            }
		 		}
				
		        int i;
		        for (i = 0; i < cookies.size(); i++) {
		        	Cookie cookie = cookies.get(i);
		            String cookieName = cookie.getName();
		            // Finding cookie_login is what counts as success: it replaces the "login"
		            // marker, the body is parsed and bSucced is forced true whatever the JSON
		            // says.
		            if (cookieName.equals("cookie_login")) {
		            	synchronized (m_lock4Cookie) {
		            		m_strCookie = cookie.getValue();
		            	}
		            	
						//读返回数据
						String strRet = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						Gson gson = new Gson();
						requestResult = gson.fromJson(strRet, RequestResult.class);
						requestResult.bSucced = true;
		            	
						Log.i("HttpPost", "HttpPost方式请求成功，返回数据如下：");
						Log.i("result", String.valueOf(requestResult.strValue));
		                break;
		            }
		 		}
		        
		        //未取得登录cookie，视为登录失败
		        if (i == cookies.size()) {
		    		String strRet = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		    		Gson gson = new Gson();
		    		requestResult = gson.fromJson(strRet, RequestResult.class);
		    		requestResult.bSucced = false;
		        }
			}
			else
			{
				String strRet = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				if (strRet != null && strRet.length() > 0) {
					if (strRet.charAt(0) == '{') {
						Gson gson = new Gson();
						requestResult = gson.fromJson(strRet, RequestResult.class);
						if (FormatCheck.isEmpty(requestResult.strValue)) {
							requestResult.strValue = httpResponse.getStatusLine().toString();
						}
					} else if (strRet.contains("unauthorized")){
						requestResult.bSucced = false;
						requestResult.iCode = 401;
						requestResult.strValue = "登录请求未经授权！";
					} else {
						requestResult.strValue = strRet;
					}
				} else {
					requestResult.strValue = httpResponse.getStatusLine().toString();
				}
				
				Log.i("HttpPost", "HttpPost方式请求失败");
			}
		} catch (ClientProtocolException e) {
			requestResult.strValue = e.getMessage();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			requestResult.strValue = e.getMessage();
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			requestResult.strValue = "操作超时";
		} catch (IOException e) {
			requestResult.strValue = e.getMessage();
			e.printStackTrace();
		} finally {
			// Runs on every path through the try block, exceptions included; if no cookie_login
			// was stored the marker is still set and is cleared to null, so later logins are not
			// blocked while PostWebRequest keeps answering 402.
			synchronized (m_lock4Cookie) {
				if (m_strCookie != null && m_strCookie == "login")
					m_strCookie = null;
			}
			httpClient.getConnectionManager().shutdown();
		}

		return requestResult;
	}
}
