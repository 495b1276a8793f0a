/*
 * Checks the service's session rule through the app's data classes: after Logout, a PSData request
 * fails with code 401.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellato.cpsapp.data.PSData;
import com.wellato.cpsapp.data.Result;
import com.wellato.cpsapp.data.UserData;

import org.junit.Test;

// 停车服务的规则，经由应用的PSData/UserData
public class PSDataRulesTest extends CpsTestBase {
	@Test
	public void requestsWithoutSessionAreUnauthorized() throws Exception {
		SignUp("me@test.com", "123456", "我");
		// Ends the session that SignUp opened.
		assertTrue(new UserData().Logout().r);
		Result r = new PSData().SelectUsePS();
		assertFalse(r.r);
		assertEquals(401, (int)r.errCode);
	}
}
