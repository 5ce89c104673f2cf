/*
 * Tests the native-crash handler, the first-start desktop shortcut, and the game-data and server
 * managers. The crash tests start the game against a StandInServer and record error reports
 * through UMengErrors. They then create NativeCrashHandler with an Intent that points at a file
 * written by dump(). In the debuggable case NoExit is installed, so a System.exit during the
 * upload throws instead of ending the JVM, and the main looper is polled until an exit status is
 * seen. The last two tests drive CGameDataMgr and CServerMgr directly, with no activity.
 */
package com.alritra.libs.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;

import com.alritra.libs.res.GetStringFromIR;
import com.alritra.standin.Console;
import com.alritra.standin.StandInServer;
import com.alritra.testing.Game;
import com.alritra.testing.UMengErrors;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameMainTest {

	/** The host's part in System.exit: refused and remembered, so the test run goes on. */
	static final class NoExit extends SecurityManager {
		/**
		 * volatile because the polling loop reads it while checkExit may set it from another
		 * thread.
		 */
		volatile Integer status;

		/**
		 * Both checkPermission overloads allow everything, so this manager refuses nothing except
		 * exit.
		 */
		@Override public void checkPermission(Permission perm) { }

		@Override public void checkPermission(Permission perm, Object context) { }

		@Override
		public void checkExit(int s) {
			status = s;
			// The exception makes System.exit return to its caller by throwing, and status keeps
			// the code so the test can check it.
			throw new SecurityException("exit " + s);
		}
	}

	private static void startGame(StandInServer server) throws Exception {
		Game.start();
		Game.command("{\"cmd\":\"initSdk\",\"loginUrl\":\"" + server.url() + "\"}");
		UMengErrors.record(RuntimeEnvironment.getApplication());
	}

	/** Started as the native crash catcher starts it: an Intent with the dump path only. */
	private static void nativeCrash(File dump) {
		// create() runs onCreate only. The activity is never started or resumed.
		Robolectric.buildActivity(NativeCrashHandler.class, new Intent().putExtra("Dump", dump.getPath())).create();
	}

	private static File dump() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "native.dmp");
		// A small non-empty file in the app's files directory.
		Files.write(f.toPath(), new byte[] { 'M', 'D', 'M', 'P', 1 });
		return f;
	}

	private static void debuggable() {
		Application app = RuntimeEnvironment.getApplication();
		// Sets FLAG_DEBUGGABLE on the stored ApplicationInfo, so code that checks the flag sees a
		// debuggable build.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags
				|= ApplicationInfo.FLAG_DEBUGGABLE;
	}

	@Test
	public void debuggableBuildPostsTheZippedNativeDump() throws Exception {
		StandInServer server = StandInServer.start();
		NoExit noExit = new NoExit();
		try {
			startGame(server);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			debuggable();
			File dump = dump();
			// Installed only after setup, so the setup runs without it, and removed in finally so
			// later tests run without it.
			System.setSecurityManager(noExit);
			try {
				nativeCrash(dump);
			} catch (SecurityException e) {
				// the upload answered at once
			}
			// Right after create, the dump is gone and the crash has been reported.
			assertFalse(dump.exists());
			assertTrue(UMengErrors.reported("c++ crash"));
			// Polls at most 100 times, 100 ms apart (about 10 s), idling the main looper each time
			// until checkExit records a status.
			for (int i = 0; i < 100 && noExit.status == null; i++) {
				try {
					shadowOf(Looper.getMainLooper()).idle();
				} catch (SecurityException e) {
					// the upload's answer ends the process
				}
				Thread.sleep(100);
			}
		} finally {
			System.setSecurityManager(null);
			server.stop();
		}
		// Expects exactly one dump on the server, exit status 0, and no zip left in the product
		// folder on external storage.
		assertEquals(1, server.dumpCount());
		assertEquals(Integer.valueOf(0), noExit.status);
		File product = new File(Environment.getExternalStorageDirectory(), GetStringFromIR.Get("product"));
		assertEquals(0, product.list((d, name) -> name.endsWith(".zip")).length);
	}

	@Test
	public void releaseBuildOrMissingDumpPostsNothing() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			startGame(server);
			File dump = dump();
			// Not yet debuggable here: the crash is reported but the dump is kept.
			nativeCrash(dump);
			assertTrue(UMengErrors.reported("c++ crash"));
			assertTrue(dump.exists());

			debuggable();
			// Now debuggable, but the dump file does not exist. The server's paths show no
			// /v1/clientPostFile request and no dump arrives.
			nativeCrash(new File(dump.getParent(), "missing.dmp"));
			Console.settle();
			assertFalse(server.paths().contains("/v1/clientPostFile"));
			assertEquals(0, server.dumpCount());
		} finally {
			server.stop();
		}
	}

	private static Intent sent(String action) {
		// Returns the first recorded broadcast with the given action, or null if none was sent.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void firstStartAddsTheDesktopShortcutOnce() throws Exception {
		String install = "com.android.launcher.action.INSTALL_SHORTCUT";
		Game.start();
		Intent shortcut = sent(install);
		assertEquals(GetStringFromIR.Get("app_name"), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertTrue(icon.resourceName, icon.resourceName.endsWith(":drawable/icon"));

		// After clearing the recorded broadcasts, a second start sends no INSTALL_SHORTCUT.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		Game.start();
		assertNull(sent(install));
	}

	@Test
	public void serverMessagesReplaceUserInfoAndPassOnlineCounts() throws Exception {
		CGameDataMgr data = new CGameDataMgr();
		List<String> told = new ArrayList<String>();
		// Observers are notified in the order they were added. A user_info message tells both,
		// hall first.
		data.AddOb(cmd -> told.add("hall " + cmd));
		data.AddOb(cmd -> told.add("room " + cmd));
		List<JSONObject> online = new ArrayList<JSONObject>();
		data.setOnlineCall(online::add);

		// The userId and udata fields are parsed into the CUserInfo that getUinfo returns.
		data.AddData("{\"cmd\":\"user_info\",\"result\":{\"userId\":10001,\"udata\":{\"name\":\"Ann\",\"coin\":500}}}");
		assertEquals(10001, data.getUinfo().getUserId());
		assertEquals("Ann", data.getUinfo().getUdata().getName());
		assertEquals("[hall userinfo, room userinfo]", told.toString());

		// room_online_info passes its params object to the online callback.
		data.AddData("{\"cmd\":\"room_online_info\",\"params\":{\"room\":3,\"online\":120}}");
		assertEquals(120, online.get(0).getInt("online"));

		CUserInfo user = data.getUinfo();
		// Plain text, a non-numeric userId and a room_online_info without params change nothing:
		// the same CUserInfo instance remains, with no new notifications or online calls.
		data.AddData("user_info 10002");
		data.AddData("{\"cmd\":\"user_info\",\"result\":{\"userId\":\"many\"}}");
		data.AddData("{\"cmd\":\"room_online_info\"}");
		assertSame(user, data.getUinfo());
		assertEquals(2, told.size());
		assertEquals(1, online.size());
	}

	@Test
	public void serverIsSetOnlyWithBothIpAndPort() {
		// One manager sets ip first and the other port first. Each reports isInit only after both
		// setters have run.
		CServerMgr ipFirst = new CServerMgr(), portFirst = new CServerMgr();
		ipFirst.setIp("127.0.0.1");
		portFirst.setPort(9000);
		assertFalse(ipFirst.isInit() || portFirst.isInit());
		ipFirst.setPort(9000);
		portFirst.setIp("127.0.0.1");
		assertTrue(ipFirst.isInit() && portFirst.isInit());
	}
}
