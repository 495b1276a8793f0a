package com.wellato.cpsapp.data;

import com.wellato.cpsapp.struct.PSOwner;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.struct.ParkingSpaceLot;
import com.wellato.cpsapp.util.FormatCheck;
import com.wellato.cpsapp.util.GSONTOOLS;
import com.wellato.cpsapp.util.HttpTool;
import com.wellato.cpsapp.util.RequestResult;
import com.baidu.mapapi.GeoPoint;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PSData {
	private String m_strSvr = System.getProperty("cpsapp.server", "http://parkingsvc.example");
	/**
	 * 发送车位请求，失败时填写错误码和错误信息
	 * @param result 结果
	 * @param strParamName 参数名
	 * @param strParamValue 参数值
	 * @return 请求结果
	 * @throws Exception
	 */
	private RequestResult PostPSRequest(Result result, String[] strParamName, String[] strParamValue) throws Exception{
		RequestResult requestResult;
		requestResult = HttpTool.PostWebRequest(m_strSvr+"/ps", strParamName.length, strParamName, strParamValue);
		result.r = requestResult.bSucced;
		if (!result.r){
			result.errCode = requestResult.iCode;
			result.errMsg = requestResult.strValue;
		}
		return requestResult;
	}
	/**
	 * 查询一个车位，应答为空时ps为null
	 * @throws Exception
	 */
	private Result SelectOnePS(String[] strParamName, String[] strParamValue) throws Exception{
		Result result = new Result();
		RequestResult requestResult = PostPSRequest(result, strParamName, strParamValue);
		if (result.r && !FormatCheck.isEmpty(requestResult.strValue)){
			result.ps = GSONTOOLS.getGson().fromJson(requestResult.strValue, ParkingSpace.class);
		}
		return result;
	}
	/**
	 * 新增(0)或更新(1)车位，服务器返回保存后的车位
	 * @return lPSID、lPSLotID
	 * @throws Exception
	 */
	private Result SavePS(String strCmd, ParkingSpace ps) throws Exception{
		Result result = SelectOnePS(new String[] {"reqCmd", "ps"}, new String[] {strCmd, GSONTOOLS.getGson().toJson(ps)});
		if (result.r){
			result.lPSID = result.ps.getID();
			result.lPSLotID = result.ps.getPSLotID();
		}
		return result;
	}
	/**
	 * 新增车位
	 * @param ps 车位
	 * @return lPSID、lPSLotID
	 * @throws Exception
	 */
	public Result InsertPS(ParkingSpace ps) throws Exception{
		return SavePS("0", ps);
	}
	/**
	 * 更新车位
	 * @param ps 车位
	 * @return lPSLotID
	 * @throws Exception
	 */
	public Result UpdatePS(ParkingSpace ps) throws Exception{
		return SavePS("1", ps);
	}
	/**
	 * 查询个人车位
	 * @return ps
	 * @throws Exception
	 */
	public Result SelectPS() throws Exception{
		return SelectOnePS(new String[] {"reqCmd"}, new String[] {"2"});
	}
	/**
	 * 查询停车场内的车位
	 * @param lPSLotID 停车场ID
	 * @return lsPS
	 * @throws Exception
	 */
	public Result SelectByPSLotID(Long lPSLotID) throws Exception{
		Result result = new Result();
		
		String[] strParamName = {
			"reqCmd",
			"psLotID"
		};
		String[] strParamValue = {
			"3",
			lPSLotID.toString()
		};
		RequestResult requestResult = PostPSRequest(result, strParamName, strParamValue);
		if (result.r){
			result.lsPS = GSONTOOLS.getGson().fromJson(requestResult.strValue, new TypeToken<List<ParkingSpace>>(){}.getType());
		}
		return result;
	}
	/**
	 * 查询当前视图范围内的停车场
	 * @param iLatMin 最小纬度
	 * @param iLatMax 最大纬度
	 * @param iLonMin 最小经度
	 * @param iLonMax 最大经度
	 * @param sCount 最多个数
	 * @return lsPSLot
	 * @throws Exception
	 */
	public Result SearchInCurView(Integer iLatMin, Integer iLatMax, Integer iLonMin, Integer iLonMax, Short sCount) throws Exception{
		Result result = new Result();
		
		String[] strParamName = {
			"reqCmd",
			"latMin",
			"latMax",
			"lonMin",
			"lonMax",
			"count"
		};
		String[] strParamValue = {
			"4",
			iLatMin.toString(),
			iLatMax.toString(),
			iLonMin.toString(),
			iLonMax.toString(),
			sCount.toString()
		};
		RequestResult requestResult = PostPSRequest(result, strParamName, strParamValue);
		if (result.r){
			result.lsPSLot = GSONTOOLS.getGson().fromJson(requestResult.strValue, new TypeToken<List<ParkingSpaceLot>>(){}.getType());
		}
		return result;
	}
	/**
	 * 占用或归还车位
	 * @param lPSID 车位ID
	 * @param bUse true：占用 false：归还
	 * @return
	 * @throws Exception
	 */
	public Result UsePS(Long lPSID, Boolean bUse) throws Exception{
		Result result = new Result();
		
		String[] strParamName = {
			"reqCmd",
			"psID",
			"bUse"
		};
		String[] strParamValue = {
			"5",
			lPSID.toString(),
			bUse.toString()
		};
		PostPSRequest(result, strParamName, strParamValue);
		return result;
	}
	/**
	 * 查询当前占用的车位
	 * @return ps，未占用车位时为null
	 * @throws Exception
	 */
	public Result SelectUsePS() throws Exception{
		return SelectOnePS(new String[] {"reqCmd"}, new String[] {"6"});
	}
	/**
	 * 查询离指定位置最近的空闲车位
	 * @param pt 位置
	 * @return ps
	 * @throws Exception
	 */
	public Result SelectNearestPS(GeoPoint pt) throws Exception{
		String[] strParamName = {
			"reqCmd",
			"lat",
			"lon"
		};
		String[] strParamValue = {
			"7",
			String.valueOf(pt.getLatitudeE6()),
			String.valueOf(pt.getLongitudeE6())
		};
		return SelectOnePS(strParamName, strParamValue);
	}
	/**
	 * 查询个人车位状态(含占用者昵称和头像)
	 * @return ps
	 * @throws Exception
	 */
	public Result SelectPSStatus() throws Exception{
		return SelectOnePS(new String[] {"reqCmd"}, new String[] {"8"});
	}
	/**
	 * 查询车位主人
	 * @param lID 车位ID
	 * @return psOwner
	 * @throws Exception
	 */
	public Result SelectPSOwner(Long lID) throws Exception{
		Result result = new Result();
		
		String[] strParamName = {
			"reqCmd",
			"psID"
		};
		String[] strParamValue = {
			"9",
			lID.toString()
		};
		RequestResult requestResult = PostPSRequest(result, strParamName, strParamValue);
		if (result.r){
			result.psOwner = GSONTOOLS.getGson().fromJson(requestResult.strValue, PSOwner.class);
		}
		return result;
	}
	/**
	 * 请对方离开车位(10)或回复对方(11)
	 * @param strNickName 自己的昵称
	 * @param lRecvUserID 对方用户ID
	 * @param sType 10：请求离开 11：回复
	 * @return
	 * @throws Exception
	 */
	public Result LeavePS(String strNickName, Long lRecvUserID, short sType) throws Exception{
		Result result = new Result();
		
		String[] strParamName = {
			"reqCmd",
			"nickname",
			"recvUserID"
		};
		String[] strParamValue = {
			String.valueOf(sType),
			strNickName,
			lRecvUserID.toString()
		};
		PostPSRequest(result, strParamName, strParamValue);
		return result;
	}
	/**
	 * 清除个人车位的占用者
	 * @return
	 * @throws Exception
	 */
	public Result ClearPS() throws Exception{
		Result result = new Result();
		
		String[] strParamName = {
			"reqCmd"
		};
		String[] strParamValue = {
			"12"
		};
		PostPSRequest(result, strParamName, strParamValue);
		return result;
	}
	/**
	 * 上报当前位置
	 * @param pt 位置
	 * @return
	 * @throws Exception
	 */
	public Result ReportLocation(GeoPoint pt) throws Exception{
		Result result = new Result();
		
		String[] strParamName = {
			"reqCmd",
			"lat",
			"lon"
		};
		String[] strParamValue = {
			"13",
			String.valueOf(pt.getLatitudeE6()),
			String.valueOf(pt.getLongitudeE6())
		};
		PostPSRequest(result, strParamName, strParamValue);
		return result;
	}
	/**
	 * 上报消息推送设备
	 * @param userid 推送用户ID
	 * @param channelid 推送通道ID
	 * @param devicetype 设备类型
	 * @return
	 * @throws Exception
	 */
	public Result ReportMsgPushDev(String userid, String channelid, String devicetype) throws Exception{
		Result result = new Result();
		
		String[] strParamName = {
			"reqCmd",
			"userid",
			"channelid",
			"devicetype"
		};
		String[] strParamValue = {
			"14",
			userid,
			channelid,
			devicetype
		};
		PostPSRequest(result, strParamName, strParamValue);
		return result;
	}
}
