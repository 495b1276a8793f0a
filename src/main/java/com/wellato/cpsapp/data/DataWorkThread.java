/*
 * Runs one parking-space data request on a background thread and reports the outcome to a Handler.
 * The constructor's task code picks which PSData call run() makes, and callers must set the public
 * fields that call reads before starting the thread. The finally block wraps the Result in a
 * Message whose what is 1 when result.r is true, else 0, so a handler receives a reply even when
 * the call throws.
 */
package com.wellato.cpsapp.data;

import android.os.Handler;
import android.os.Message;

import com.wellato.cpsapp.struct.PSOwner;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.baidu.mapapi.GeoPoint;

public class DataWorkThread extends Thread{
	public Handler m_Handler = null;
	public Integer m_iWorkTask = -1;
	public ParkingSpace m_ParkingSpace = null;
	public Long m_lPSLotID = 0L;
	public Long m_lUsePSID = 0L;
	public Boolean m_bUsePS = true;
	public GeoPoint m_ptCurLocation = null;
	public PSOwner m_psOwner = null;
	public Integer m_iLatMin;
	public Integer m_iLatMax;
	public Integer m_iLonMin;
	public Integer m_iLonMax;
	public Short m_sCount;
	public String m_strMsgSendUserNickName;
	public Long m_lMsgRecvUserID;
	public String userid;
	public String channelid;
	public String devicetype;
	
	public DataWorkThread(Handler hHandler,Integer iWorkTask){
		m_Handler = hHandler;
		m_iWorkTask = iWorkTask;
	}
	@Override
    public void run() {
        super.run();
        PSData psData = new PSData();
        Result result = new Result();
        Message msg;
        
        try {
        	// Codes 0 to 14 select a call; any other code leaves the default Result, so the
        	// handler gets what 0 with an empty errMsg.
        	switch(m_iWorkTask){
        	case 0:
        		result = psData.InsertPS(m_ParkingSpace);
        		break;
        	case 1:
        		result = psData.UpdatePS(m_ParkingSpace);
        		break;
        	case 2:
        		result = psData.SelectPS();
        		break;
        	case 3:
        		result = psData.SelectByPSLotID(m_lPSLotID);
        		break;
        	case 4:
        		result = psData.SearchInCurView(m_iLatMin,m_iLatMax,m_iLonMin,m_iLonMax,m_sCount);
        		break;
        	case 5:
        		result = psData.UsePS(m_lUsePSID,m_bUsePS);
        		// Copies the requested id into the reply so the handler can tell which space the
        		// request concerned.
        		result.lPSID = m_lUsePSID;
        		break;
        	case 6:
        		result = psData.SelectUsePS();
        		break;
        	case 7:
        		result = psData.SelectNearestPS(m_ptCurLocation);
        		break;
        	case 8:
        		result = psData.SelectPSStatus();
        		break;
        	case 9:
        		// m_psOwner must be set before start for task 9; if it is null, getID() throws,
        		// and the exception is reported as a failure.
        		result = psData.SelectPSOwner(m_psOwner.getID()); 
        		break;
        	case 10:
        		// Tasks 10 and 11 make the same LeavePS call and differ only in the short code
        		// passed, which equals the task number.
        		result = psData.LeavePS(m_strMsgSendUserNickName, m_lMsgRecvUserID, (short)10);
        		break;
        	case 11:
        		result = psData.LeavePS(m_strMsgSendUserNickName, m_lMsgRecvUserID, (short)11);
        		break;
        	case 12:
        		result = psData.ClearPS();
        		break;
        	case 13:
        		result = psData.ReportLocation(m_ptCurLocation);
        		break;
        	case 14:
        		result = psData.ReportMsgPushDev(userid, channelid, devicetype);
        	}

		} catch (Exception e) {
			e.printStackTrace();
			// The exception text goes into errMsg while r stays false, so the handler sees what 0
			// alongside the reason.
			result.errMsg = e.getMessage();
		}finally{
			// what: 1 on success, 0 on failure
			msg = new Message();
	        msg.what = result.r?1:0;
	        msg.obj = result;
	        // With no handler, the result is discarded.
	        if (m_Handler != null)
	        	m_Handler.sendMessage(msg);
		}
	}
}
