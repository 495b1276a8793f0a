package com.wellato.cpsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellato.cpsapp.data.PSData;
import com.wellato.cpsapp.data.Result;
import com.wellato.cpsapp.data.UserData;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.struct.ParkingSpaceLot;

import org.junit.Test;

// 停车服务的规则，经由应用的PSData/UserData
public class PSDataRulesTest extends CpsTestBase {
	@Test
	public void requestsWithoutSessionAreUnauthorized() throws Exception {
		SignUp("me@test.com", "123456", "我");
		assertTrue(new UserData().Logout().r);
		Result r = new PSData().SelectUsePS();
		assertFalse(r.r);
		assertEquals(401, (int)r.errCode);
	}

	@Test
	public void oneSpacePerUserAndOnlyItsUserReleases() throws Exception {
		SignUp("a@test.com", "123456", "甲");
		ParkingSpace ps1 = SharePS("A-1", LAT, LON, 0);
		assertFalse(new PSData().InsertPS(new ParkingSpace()).r);
		SignUp("a2@test.com", "123456", "甲2");
		ParkingSpace ps2 = SharePS("A-2", LAT, LON, 0);
		SignUp("b@test.com", "123456", "乙");
		PSData psData = new PSData();
		assertTrue(psData.UsePS(ps1.getID(), true).r);
		Result r = psData.UsePS(ps2.getID(), true);
		assertFalse(r.r);
		assertEquals("您当前已经占用一个车位，请先归还！", r.errMsg);

		SignUp("c@test.com", "123456", "丙");
		assertFalse(psData.UsePS(ps1.getID(), true).r);
		assertFalse(psData.UsePS(ps1.getID(), false).r);
		LogIn("b@test.com", "123456");
		assertTrue(psData.UsePS(ps1.getID(), false).r);
		assertEquals(null, psData.SelectUsePS().ps);
	}

	@Test
	public void lotCountsSpacesEmptyAndFree() throws Exception {
		SignUp("a@test.com", "123456", "甲");
		ParkingSpace psFree = SharePS("F", LAT, LON, 0);
		SignUp("b@test.com", "123456", "乙");
		ParkingSpace psPaid = SharePS("P", LAT + 900, LON, 5);	// 约100米，同一停车场
		SignUp("c@test.com", "123456", "丙");
		ParkingSpace psUsed = SharePS("U", LAT, LON + 900, 0);
		SignUp("d@test.com", "123456", "丁");
		ParkingSpace psFar = SharePS("X", LAT + 20000, LON, 0);	// 约2公里，另一停车场
		assertEquals(psFree.getPSLotID(), psPaid.getPSLotID());
		assertFalse(psFree.getPSLotID().equals(psFar.getPSLotID()));

		SignUp("e@test.com", "123456", "戊");
		PSData psData = new PSData();
		assertTrue(psData.UsePS(psUsed.getID(), true).r);
		Result r = psData.SearchInCurView(LAT - 5000, LAT + 5000, LON - 5000, LON + 5000, (short)20);
		assertEquals(1, r.lsPSLot.size());
		ParkingSpaceLot lot = r.lsPSLot.get(0);
		assertEquals(3, lot.getPSCount());
		assertEquals(2, lot.getEmptyCount());
		assertEquals(1, lot.getFreeCount());
	}
}
