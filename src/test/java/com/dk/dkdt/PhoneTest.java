/*
 * Checks that a GPS fix, a missing location permission, time text, the battery level and the Wi-Fi
 * state reach the game as Lua or its static getters expect, with Robolectric's shadows standing in
 * for the phone's hardware. Both location tests go through locate, which asks for a fix and then
 * moves the clock until one string reaches Lua. Every test except the time test starts the game
 * first, because the extensions set up their state when the activity is created.
 */
package com.dk.dkdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.cocos2dx.extension.GDMapExtension;
import org.cocos2dx.extension.WifiInfoEX;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/** Robolectric's shadows play the phone's GPS, battery and Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest extends GameTest {
	/** Moves the clock in short steps, with a GPS fix at each (Robolectric lets one through per AMap's interval), until Lua got the fix. */
	private static JSONObject locate(LocationManager gps) throws Exception {
		// Passes 3 as the Lua function id; the check on released below expects that same id to be
		// released after the single answer.
		GDMapExtension.initiliazeLocation(3);
		// At most 600 steps of 100 ms of looper time, so about a minute of simulated clock; the
		// loop stops as soon as Lua has any string.
		for (int i = 0; i < 600 && Cocos2dxLuaJavaBridge.calls.isEmpty(); i++) {
			// With null, no fix is ever simulated, so only the moving clock can bring an answer,
			// which is the error path.
			if (gps != null) {
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(39.9);
				fix.setLongitude(116.4);
				fix.setAccuracy(5);
				fix.setTime(System.currentTimeMillis());
				fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
				shadowOf(gps).simulateLocation(fix);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep gives the extension's own threads time to post their result to the
			// main looper before the next step.
			Thread.sleep(50);
		}
		// If the loop ran out without a string, this still waits up to ten real seconds and then
		// fails with the count Lua got.
		String[] lua = lua(1);
		assertEquals(1, lua.length);
		// The Lua function is released once its one answer is sent, as the second assertion shows.
		assertEquals(3, (int) Cocos2dxLuaJavaBridge.released.get(0));
		return new JSONObject(lua[0]);
	}

	@Test
	public void locationFixReachesLuaAsJson() throws Exception {
		startGame();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		JSONObject fix = locate(gps);
		// On failure the whole JSON is printed, so an unexpected error code can be read.
		assertFalse(fix.toString(), fix.has("ErrorCode"));
		assertEquals("gps", fix.getString("Provider"));
		assertEquals(39.9, fix.getDouble("Latitude"), 0.02);
		assertEquals(116.4, fix.getDouble("Longitude"), 0.02);
	}

	@Test
	public void locationWithoutPermissionReachesLuaAsError() throws Exception {
		startGame();
		JSONObject error = locate(null);
		// With no permission granted and no GPS provider enabled, the test expects code 12
		// together with the ErrorInfo and LocationDetail keys.
		assertEquals(error.toString(), 12, error.getInt("ErrorCode"));
		assertTrue(error.has("ErrorInfo") && error.has("LocationDetail"));
		assertNull(GDMapExtension.getLocationStr(null));
	}

	@Test
	public void timeTextFollowsThePatternOrTheDefault() {
		// 1592222400000 ms is 2020-06-15 12:00:00 UTC.
		long noonUtc = 1592222400000L;
		assertEquals("2020/06/15", GDMapExtension.formatUTC(noonUtc, "yyyy/MM/dd"));
		// An empty pattern gives the default yyyy-MM-dd HH:mm:ss text; the hour is matched loosely
		// because it depends on the zone the text is formatted in.
		assertTrue(GDMapExtension.formatUTC(noonUtc, "").matches("2020-06-15 \\d\\d:00:00"));
	}

	@Test
	public void batteryIsReadFromThePhonesBroadcast() {
		// The broadcast is sticky and is sent before the game starts, so the receiver that
		// start-up registers gets 37/50 at once.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
		startGame();
		assertEquals(37, WifiInfoEX.getPowerlevel());
		assertEquals(50, WifiInfoEX.getPowerscale());

		// A later broadcast reaches the registered receiver only once the main looper runs, which
		// is why the next line idles it.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 36).putExtra("scale", 50));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(36, WifiInfoEX.getPowerlevel());
	}

	@Test
	public void wifiSignalLevelAndLinkSpeed() {
		startGame();
		WifiInfo connection = ShadowWifiInfo.newInstance();
		shadowOf(connection).setRssi(-60);
		shadowOf(connection).setLinkSpeed(72);
		shadowOf(WifiInfoEX.wifiManager).setConnectionInfo(connection);
		// The shadow's percent, not the rssi of -60, decides the level that getWifiInfo reports
		// here as 2.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		try {
			assertEquals(2, WifiInfoEX.getWifiInfo());
			assertEquals(72, WifiInfoEX.getWifiSpeed());
		} finally {
			// The percent is static in the shadow and outlives this test, so it is set back to 1.
			ShadowWifiManager.setSignalLevelInPercent(1f);
		}
	}
}
