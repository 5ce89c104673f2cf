/*
 * Checks three device helpers. File creation and deletion must report what they did, SIM operator
 * codes must map to carrier types, and memory and battery figures must be parsed from
 * /proc/meminfo and battery broadcasts.
 */
package com.alritra.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

	@Test
	public void createAndDeleteResults() {
		AndroidFileOperation files = AndroidFileOperation.getInstance();
		String root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ops").getPath();
		// createDir also creates the missing parent a, and returns false when the directory
		// already exists.
		assertTrue(files.createDir(root + "/a/b"));
		assertFalse(files.createDir(root + "/a/b"));
		assertTrue(files.createFile(root + "/a/b/f.txt"));
		assertFalse(files.createFile(root + "/a/b/f.txt"));
		// createFile does not create parents, so a missing none directory gives false.
		assertFalse(files.createFile(root + "/none/f.txt"));
		assertTrue(files.createDir(root + "/empty"));
		// Deleting root removes its whole tree, the empty directory and the file included.
		assertTrue(files.deleteAFile(root));
		assertFalse(new File(root).exists());
	}

	@Test
	public void carrierFromSimOperator() {
		assertEquals(CarrierType.ChinaMobile, CarrierType.toCarrierType("46000"));
		assertEquals(CarrierType.ChinaMobile, CarrierType.toCarrierType("46007"));
		assertEquals(CarrierType.ChinaUnion, CarrierType.toCarrierType("46001"));
		assertEquals(CarrierType.ChinaTelecom, CarrierType.toCarrierType("46003"));
		// Any code outside the listed ones maps to Unknown.
		assertEquals(CarrierType.Unknown, CarrierType.toCarrierType("31026"));
		assertEquals("未知运营商", CarrierType.Unknown.toString());
	}

	@Test
	public void memoryAndBatteryParsing() throws Exception {
		SystemInfo info = SystemInfo.getInstance();
		// first line "MemTotal:   16318404 kB", in MB
		String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
		// This is integer division, so 16318404 kB gives 15935 MB, not 15936.
		assertEquals(Long.parseLong(first.replaceAll("\\D", "")) / 1024, info.getTotalMemory());

		Context ctx = RuntimeEnvironment.getApplication();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3);
		info.batteryActionReceiver.onReceive(ctx, battery.putExtra(BatteryManager.EXTRA_SCALE, 5));
		// Level 3 on scale 5 is 3 * 100 / 5 = 60 percent.
		assertEquals(60.0, info.batteryLevel, 0.001);
		battery.removeExtra(BatteryManager.EXTRA_SCALE);
		info.batteryActionReceiver.onReceive(ctx, battery);
		// With no scale extra the raw level 3 is expected as is, with no percentage taken.
		assertEquals(3.0, info.batteryLevel, 0.001);
	}
}
