/*
 * 停车服务替身：为本项目编写，代替无法获得的真实停车服务，供测试使用。
 * 基于JDK自带的HttpServer，数据全部保存在内存中。
 * 接口：/user（reqCmd 0~6，与UserData一致）和 /ps（reqCmd 0~14，与DataWorkThread/PSData一致），
 * 均为UTF-8表单POST，应答HTTP 200及RequestResult的JSON；未登录的请求应答HTTP 401（正文含 unauthorized）。
 */
package parkingsvc;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wellato.cpsapp.struct.PSOwner;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.struct.ParkingSpaceLot;
import com.wellato.cpsapp.struct.User;
import com.wellato.cpsapp.util.GSONTOOLS;
import com.wellato.cpsapp.util.MathTool;
import com.wellato.cpsapp.util.RequestResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All requests pass through the synchronized Handle, so state changes one request at a time. A
 * missing or non-numeric reqCmd becomes -1, which gets an unknown-request refusal once logged in.
 * Registration and login create a random cookie_login token mapped to the user ID, and only /user
 * commands 0 and 3 pass without one. Any RuntimeException from a command, such as a missing
 * numeric parameter, becomes a refusal with code 2 rather than an HTTP error. Users, spaces and
 * lots take sequential IDs from 1, and a saved space is filed into the nearest lot within 300 m,
 * or into a new lot at its own position.
 */
public class ParkingService {
	private static final short PS_STATUS_USED = 4;		// 占用
	private static final short PS_STATUS_EMPTY = 7;		// 空闲
	private static final double LOT_RANGE = 300;		// 车位归入停车场的最大距离(米)
	private static final int CODE_REFUSED = 1;			// 请求被拒绝
	private static final int CODE_BAD_REQUEST = 2;		// 请求有误

	// 离开请求(10)或回复(11)
	private static class LeaveMsg {
		short sType;
		Long lSendUserID;
		String strSendNickName;
		Long lRecvUserID;
		Date dtTime;
	}

	private HttpServer m_server;
	private long m_lNextUserID = 1;
	private long m_lNextPSID = 1;
	private long m_lNextPSLotID = 1;
	private final Map<Long, User> m_mapUser = new LinkedHashMap<Long, User>();
	private final Map<Long, ParkingSpace> m_mapPS = new LinkedHashMap<Long, ParkingSpace>();
	private final Map<Long, ParkingSpaceLot> m_mapPSLot = new LinkedHashMap<Long, ParkingSpaceLot>();
	private final Map<String, Long> m_mapSession = new HashMap<String, Long>();		// cookie_login -> 用户ID
	private final List<LeaveMsg> m_lsLeaveMsg = new ArrayList<LeaveMsg>();
	private final Map<Long, String[]> m_mapPushDev = new HashMap<Long, String[]>();	// 用户ID -> {userid, channelid, devicetype}

	/**
	 * 在127.0.0.1上启动服务
	 * @param port 端口，0表示任选空闲端口
	 */
	public static ParkingService start(int port) throws IOException {
		ParkingService svc = new ParkingService();
		svc.m_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		svc.m_server.createContext("/user", ex -> svc.Handle(ex, true));
		svc.m_server.createContext("/ps", ex -> svc.Handle(ex, false));
		svc.m_server.start();
		return svc;
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	// 某用户登记的推送设备 {userid, channelid, devicetype}，没有时为null
	public synchronized String[] getPushDevice(Long lUserID) {
		return m_mapPushDev.get(lUserID);
	}

	// 发给某用户的离开请求(10)或回复(11)的条数
	public synchronized int getLeaveMsgCount(Long lRecvUserID, short sType) {
		int iCount = 0;
		for (LeaveMsg msg : m_lsLeaveMsg)
			if (msg.lRecvUserID.equals(lRecvUserID) && msg.sType == sType)
				iCount++;
		return iCount;
	}

	public static void main(String[] args) throws IOException {
		ParkingService svc = start(Integer.parseInt(args[0]));
		System.out.println("http://127.0.0.1:" + svc.getPort());
	}

	// 应答
	private static class Answer {
		RequestResult rr = new RequestResult();
		String[] strCookies = null;	// 需设置的 JSESSIONID、cookie_login
	}

	private static Answer Ok(String strValue) {
		Answer a = new Answer();
		a.rr.bSucced = true;
		a.rr.iCode = 0;
		a.rr.strValue = strValue;
		return a;
	}

	private static Answer Refuse(String strMsg) {
		Answer a = new Answer();
		a.rr.iCode = CODE_REFUSED;
		a.rr.strValue = strMsg;
		return a;
	}

	private synchronized void Handle(HttpExchange ex, boolean bUser) throws IOException {
		Map<String, String> mapParam = ParseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		int iCmd = -1;
		Answer a;
		try {
			iCmd = Integer.parseInt(mapParam.get("reqCmd"));
		} catch (NumberFormatException e) {
		}

		// 注册与登录之外的请求须已登录
		String strLogin = ReadCookies(ex).get("cookie_login");
		Long lUserID = (strLogin == null ? null : m_mapSession.get(strLogin));
		if (!(bUser && (iCmd == 0 || iCmd == 3)) && lUserID == null) {
			Send(ex, 401, "text/plain; charset=UTF-8", "unauthorized");
			return;
		}

		try {
			if (bUser)
				a = UserCmd(iCmd, mapParam, lUserID, strLogin);
			else
				a = PSCmd(iCmd, mapParam, lUserID);
		} catch (RuntimeException e) {
			a = Refuse("请求有误：" + e);
			a.rr.iCode = CODE_BAD_REQUEST;
		}

		if (a.strCookies != null) {
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + a.strCookies[0] + "; Path=/");
			ex.getResponseHeaders().add("Set-Cookie", "cookie_login=" + a.strCookies[1] + "; Path=/");
		}
		Send(ex, 200, "application/json; charset=UTF-8", new Gson().toJson(a.rr));
	}

	private static void Send(HttpExchange ex, int iStatus, String strType, String strBody) throws IOException {
		byte[] bBody = strBody.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", strType);
		ex.sendResponseHeaders(iStatus, bBody.length);
		OutputStream os = ex.getResponseBody();
		os.write(bBody);
		os.close();
	}

	private static Map<String, String> ParseForm(String strBody) {
		Map<String, String> map = new HashMap<String, String>();
		for (String strPair : strBody.split("&")) {
			if (strPair.isEmpty())
				continue;
			int i = strPair.indexOf('=');
			String strName = (i < 0 ? strPair : strPair.substring(0, i));
			String strValue = (i < 0 ? "" : strPair.substring(i + 1));
			map.put(URLDecoder.decode(strName, StandardCharsets.UTF_8), URLDecoder.decode(strValue, StandardCharsets.UTF_8));
		}
		return map;
	}

	// 读取Cookie，值两边的引号去掉
	private static Map<String, String> ReadCookies(HttpExchange ex) {
		Map<String, String> map = new HashMap<String, String>();
		List<String> lsHeader = ex.getRequestHeaders().get("Cookie");
		if (lsHeader == null)
			return map;
		for (String strHeader : lsHeader) {
			for (String strPart : strHeader.split(";")) {
				int i = strPart.indexOf('=');
				if (i < 0)
					continue;
				String strValue = strPart.substring(i + 1).trim();
				if (strValue.length() >= 2 && strValue.startsWith("\"") && strValue.endsWith("\""))
					strValue = strValue.substring(1, strValue.length() - 1);
				map.put(strPart.substring(0, i).trim(), strValue);
			}
		}
		return map;
	}

	// 新建会话，应答用户ID并设置Cookie
	private Answer NewSession(Long lUserID) {
		String strLogin = UUID.randomUUID().toString().replace("-", "");
		m_mapSession.put(strLogin, lUserID);
		Answer a = Ok(lUserID.toString());
		a.strCookies = new String[] { UUID.randomUUID().toString().replace("-", ""), strLogin };
		return a;
	}

	private User FindUser(String strEmail, String strMobile) {
		for (User u : m_mapUser.values()) {
			if (strEmail != null && !strEmail.isEmpty() && strEmail.equals(u.getEmail()))
				return u;
			if (strMobile != null && !strMobile.isEmpty() && strMobile.equals(u.getMobile()))
				return u;
		}
		return null;
	}

	private Answer UserCmd(int iCmd, Map<String, String> mapParam, Long lUserID, String strLogin) {
		Gson gson = GSONTOOLS.getGson();
		User user = (lUserID == null ? null : m_mapUser.get(lUserID));
		switch (iCmd) {
		case 0: {	// 注册
			User u = gson.fromJson(mapParam.get("u"), User.class);
			boolean bNoEmail = (u.getEmail() == null || u.getEmail().isEmpty());
			boolean bNoMobile = (u.getMobile() == null || u.getMobile().isEmpty());
			if (bNoEmail && bNoMobile)
				return Refuse("请填写邮箱或手机号码！");
			if (FindUser(u.getEmail(), u.getMobile()) != null)
				return Refuse("该用户已存在！");
			u.setID(m_lNextUserID++);
			u.setGrade((short) 1);
			u.setBalance(0);
			m_mapUser.put(u.getID(), u);
			return NewSession(u.getID());
		}
		case 1: {	// 更新：只更新设置了的字段
			User u = gson.fromJson(mapParam.get("u"), User.class);
			if (u.getNickName() != null) user.setNickName(u.getNickName());
			if (u.getMobile() != null) user.setMobile(u.getMobile());
			if (u.getEmail() != null) user.setEmail(u.getEmail());
			if (u.getPwd() != null) user.setPwd(u.getPwd());
			if (u.getDes() != null) user.setDes(u.getDes());
			if (u.getHead() != null) user.setHead(u.getHead());
			if (u.getAge() != null && u.getAge() > 0) user.setAge(u.getAge());
			if (u.getSex() != null && u.getSex() > -1) user.setSex(u.getSex());
			return Ok("更新成功");
		}
		case 2: {	// 个人信息，不含密码
			Gson gsonPlain = new Gson();
			User u = gsonPlain.fromJson(gsonPlain.toJson(user), User.class);
			u.setPwd(null);
			return Ok(gsonPlain.toJson(u));
		}
		case 3: {	// 登录
			String strEmail = mapParam.get("email");
			User u = (strEmail != null && !strEmail.isEmpty()) ? FindUser(strEmail, null) : FindUser(null, mapParam.get("mobile"));
			if (u == null)
				return Refuse("该用户不存在！");
			if (u.getPwd() == null || !u.getPwd().equals(mapParam.get("password")))
				return Refuse("密码错误！");
			return NewSession(u.getID());
		}
		case 4:		// 注销
			m_mapSession.remove(strLogin);
			return Ok("已注销");
		case 5: {	// 检查更新
			// The latest version defaults to 2 and can be set with the parkingsvc.version system
			// property. The download URL comes back only when that number exceeds curVersion.
			int iLatest = Integer.getInteger("parkingsvc.version", 2);
			if (iLatest > Integer.parseInt(mapParam.get("curVersion")))
				return Ok(System.getProperty("parkingsvc.apkUrl", "http://parkingsvc.example/download/cpsapp.apk"));
			return Refuse("已是最新版本");
		}
		case 6:		// 余额
			return Ok(user.getBalance().toString());
		}
		return Refuse("未知请求！");
	}

	private ParkingSpace FindOwnPS(Long lUserID) {
		for (ParkingSpace ps : m_mapPS.values())
			if (lUserID.equals(ps.getUserID()))
				return ps;
		return null;
	}

	private ParkingSpace FindUsedPS(Long lUserID) {
		for (ParkingSpace ps : m_mapPS.values())
			if (lUserID.equals(ps.getUseUserID()))
				return ps;
		return null;
	}

	// 将车位归入300米内最近的停车场，没有则在车位处新建停车场
	private void FileToLot(ParkingSpace ps) {
		ParkingSpaceLot lotNearest = null;
		double dNearest = LOT_RANGE;
		for (ParkingSpaceLot lot : m_mapPSLot.values()) {
			double d = MathTool.DistanceOfTwoPoints(lot.getLat(), lot.getLon(), ps.getLat(), ps.getLon());
			if (d <= dNearest) {
				dNearest = d;
				lotNearest = lot;
			}
		}
		if (lotNearest == null) {
			lotNearest = new ParkingSpaceLot();
			lotNearest.setID(m_lNextPSLotID++);
			lotNearest.setCode(String.format("P%06d", lotNearest.getID()));
			lotNearest.setName("停车场" + lotNearest.getID());
			lotNearest.setLat(ps.getLat());
			lotNearest.setLon(ps.getLon());
			m_mapPSLot.put(lotNearest.getID(), lotNearest);
		}
		ps.setPSLotID(lotNearest.getID());
	}

	private Answer PSCmd(int iCmd, Map<String, String> mapParam, Long lUserID) {
		Gson gson = GSONTOOLS.getGson();
		ParkingSpace psOwn = FindOwnPS(lUserID);
		switch (iCmd) {
		case 0: {	// 新增个人车位
			if (psOwn != null)
				return Refuse("您已登记过车位！");
			ParkingSpace ps = gson.fromJson(mapParam.get("ps"), ParkingSpace.class);
			ps.setID(m_lNextPSID++);
			ps.setUserID(lUserID);
			ps.setUseUserID(null);
			ps.setUseBeginTime(null);
			FileToLot(ps);
			m_mapPS.put(ps.getID(), ps);
			return Ok(gson.toJson(ps));
		}
		case 1: {	// 更新个人车位，保留车位ID、车主和占用信息
			ParkingSpace ps = gson.fromJson(mapParam.get("ps"), ParkingSpace.class);
			if (psOwn == null || !psOwn.getID().equals(ps.getID()))
				return Refuse("只能修改自己的车位！");
			ps.setUserID(lUserID);
			ps.setUseUserID(psOwn.getUseUserID());
			ps.setUseBeginTime(psOwn.getUseBeginTime());
			if (psOwn.getUseUserID() != null)
				ps.setStatus(psOwn.getStatus());
			FileToLot(ps);
			m_mapPS.put(ps.getID(), ps);
			return Ok(gson.toJson(ps));
		}
		case 2:		// 个人车位
			if (psOwn == null)
				return Refuse("您还没有登记车位！");
			return Ok(gson.toJson(psOwn));
		case 3: {	// 停车场内的车位，附车主等级
			Long lPSLotID = Long.parseLong(mapParam.get("psLotID"));
			if (!m_mapPSLot.containsKey(lPSLotID))
				return Refuse("停车场不存在！");
			List<ParkingSpace> lsPS = new ArrayList<ParkingSpace>();
			for (ParkingSpace ps : m_mapPS.values()) {
				if (lPSLotID.equals(ps.getPSLotID())) {
					ps.setUserGrade(m_mapUser.get(ps.getUserID()).getGrade());
					lsPS.add(ps);
				}
			}
			return Ok(gson.toJson(lsPS));
		}
		case 4: {	// 范围内的停车场及车位统计
			int iLatMin = Integer.parseInt(mapParam.get("latMin"));
			int iLatMax = Integer.parseInt(mapParam.get("latMax"));
			int iLonMin = Integer.parseInt(mapParam.get("lonMin"));
			int iLonMax = Integer.parseInt(mapParam.get("lonMax"));
			int iCount = Integer.parseInt(mapParam.get("count"));
			List<ParkingSpaceLot> lsLot = new ArrayList<ParkingSpaceLot>();
			for (ParkingSpaceLot lot : m_mapPSLot.values()) {
				if (lsLot.size() >= iCount)
					break;
				if (lot.getLat() < iLatMin || lot.getLat() > iLatMax || lot.getLon() < iLonMin || lot.getLon() > iLonMax)
					continue;
				short sPS = 0, sEmpty = 0, sFree = 0;
				for (ParkingSpace ps : m_mapPS.values()) {
					if (!lot.getID().equals(ps.getPSLotID()))
						continue;
					sPS++;
					if (ps.getStatus() == PS_STATUS_EMPTY) {
						sEmpty++;
						if (ps.getPrice() == 0)
							sFree++;
					}
				}
				lot.setPSCount(sPS);
				lot.setEmptyCount(sEmpty);
				lot.setFreeCount(sFree);
				lsLot.add(lot);
			}
			return Ok(gson.toJson(lsLot));
		}
		case 5: {	// 占用或归还车位
			ParkingSpace ps = m_mapPS.get(Long.parseLong(mapParam.get("psID")));
			if (ps == null)
				return Refuse("车位不存在！");
			if (Boolean.parseBoolean(mapParam.get("bUse"))) {
				if (FindUsedPS(lUserID) != null)
					return Refuse("您当前已经占用一个车位，请先归还！");
				if (ps.getStatus() != PS_STATUS_EMPTY)
					return Refuse("该车位当前不可占用！");
				ps.setStatus(PS_STATUS_USED);
				ps.setUseUserID(lUserID);
				ps.setUseBeginTime(new Date());
				return Ok("占用成功");
			}
			if (!lUserID.equals(ps.getUseUserID()))
				return Refuse("您没有占用该车位！");
			ps.setStatus(PS_STATUS_EMPTY);
			ps.setUseUserID(null);
			ps.setUseBeginTime(null);
			return Ok("归还成功");
		}
		case 6: {	// 当前占用的车位，没有时为空
			ParkingSpace ps = FindUsedPS(lUserID);
			return Ok(ps == null ? "" : gson.toJson(ps));
		}
		case 7: {	// 离指定位置最近的空闲车位(不含自己的)
			int iLat = Integer.parseInt(mapParam.get("lat"));
			int iLon = Integer.parseInt(mapParam.get("lon"));
			ParkingSpace psNearest = null;
			double dNearest = Double.MAX_VALUE;
			for (ParkingSpace ps : m_mapPS.values()) {
				if (ps.getStatus() != PS_STATUS_EMPTY || lUserID.equals(ps.getUserID()))
					continue;
				double d = MathTool.DistanceOfTwoPoints(iLat, iLon, ps.getLat(), ps.getLon());
				if (d < dNearest) {
					dNearest = d;
					psNearest = ps;
				}
			}
			if (psNearest == null)
				return Refuse("附近没有空闲车位！");
			return Ok(gson.toJson(psNearest));
		}
		case 8: {	// 个人车位状态，昵称和照片填占用者的昵称和头像
			if (psOwn == null)
				return Refuse("您还没有登记车位！");
			ParkingSpace ps = gson.fromJson(gson.toJson(psOwn), ParkingSpace.class);
			User userUse = (ps.getUseUserID() == null ? null : m_mapUser.get(ps.getUseUserID()));
			ps.setNickName(userUse == null ? "" : userUse.getNickName());
			ps.setPhoto(userUse == null ? null : userUse.getHead());
			return Ok(gson.toJson(ps));
		}
		case 9: {	// 车位主人(参数为车位ID)
			Long lPSID = Long.parseLong(mapParam.get("psID"));
			ParkingSpace ps = m_mapPS.get(lPSID);
			if (ps == null)
				return Refuse("车位不存在！");
			PSOwner owner = new PSOwner();
			owner.setID(lPSID);
			owner.setUserID(ps.getUserID());
			owner.setHead(m_mapUser.get(ps.getUserID()).getHead());
			return Ok(gson.toJson(owner));
		}
		case 10:	// 请对方离开
		case 11: {	// 回复对方
			LeaveMsg msg = new LeaveMsg();
			msg.sType = (short) iCmd;
			msg.lSendUserID = lUserID;
			msg.strSendNickName = mapParam.get("nickname");
			msg.lRecvUserID = Long.parseLong(mapParam.get("recvUserID"));
			msg.dtTime = new Date();
			if (!m_mapUser.containsKey(msg.lRecvUserID))
				return Refuse("对方用户不存在！");
			// Messages are only kept in memory for getLeaveMsgCount, and nothing is sent to the
			// receiver.
			m_lsLeaveMsg.add(msg);
			return Ok("消息已发送");
		}
		case 12:	// 清除个人车位的占用者
			if (psOwn == null)
				return Refuse("您还没有登记车位！");
			psOwn.setStatus(PS_STATUS_EMPTY);
			psOwn.setUseUserID(null);
			psOwn.setUseBeginTime(null);
			return Ok("车位已清空");
		case 13: {	// 上报位置
			User user = m_mapUser.get(lUserID);
			user.setLat(Integer.parseInt(mapParam.get("lat")));
			user.setLon(Integer.parseInt(mapParam.get("lon")));
			return Ok("位置已记录");
		}
		case 14:	// 上报推送设备
			// Devices are only recorded for getPushDevice, and a later report replaces the earlier
			// one.
			m_mapPushDev.put(lUserID, new String[] { mapParam.get("userid"), mapParam.get("channelid"), mapParam.get("devicetype") });
			return Ok("设备已记录");
		}
		return Refuse("未知请求！");
	}
}
