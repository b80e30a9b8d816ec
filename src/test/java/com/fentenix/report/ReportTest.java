package com.fentenix.report;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Test
	public void toJsonGivesFields() throws Exception {
		// AppInfo takes five strings; only packageName and storeId are checked against their JSON
		// keys.
		JSONObject app = new AppInfo("游戏", "com.game", "1.2", "1700000000", "store9").toJson();
		assertEquals("com.game", app.getString("packageName"));
		assertEquals("store9", app.getString("storeId"));
		// sdkType and statistic_version are not constructor arguments, so HeaderInfo fills them
		// itself; platID stays an int.
		JSONObject header = new HeaderInfo("3", "2.0", "ch1", "app1", "phone", 10001).toJson();
		assertEquals("android", header.getString("sdkType"));
		assertEquals("V1.0.1", header.getString("statistic_version"));
		assertEquals(10001, header.getInt("platID"));
		JSONObject user = new UserInfo("u1", "20", "m", "5", "mage", "s3").toJson();
		assertEquals("u1", user.getString("userId"));
		assertEquals("s3", user.getString("server"));
		// A default UserInfo still writes role as an empty string; getString would throw if the
		// key were missing.
		assertEquals("", new UserInfo().toJson().getString("role"));
	}
}
