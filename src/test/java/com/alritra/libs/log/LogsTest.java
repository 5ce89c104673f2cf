/*
 * Tests for the logging classes that check what lands on disk: each test mounts external storage,
 * drives the log, crash, statistic or message code, then reads back the files written into the
 * product folder and picks them out by file-name prefix. The saved and read helpers only look at
 * files, so the tests check names, counts and contents rather than internal state. Some tests
 * first write while storage is unmounted and expect nothing to be written. Game.start resets the
 * SDK's statics and starts the activity wherever a test needs the running game.
 */
package com.alritra.libs.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alritra.libs.res.GetStringFromIR;
import com.alritra.testing.Game;
import com.alritra.testing.UMengErrors;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	/**
	 * Returns the product folder's files whose names begin with prefix; an empty prefix matches
	 * every file. A null listing, as when the folder does not exist yet, becomes an empty array so
	 * callers can count and loop without a null check.
	 */
	private static File[] saved(String prefix) {
		File dir = new File(Environment.getExternalStorageDirectory(), GetStringFromIR.Get("product"));
		File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
		return files == null ? new File[0] : files;
	}

	/**
	 * Joins the UTF-8 text of every matching file in listing order, which is unspecified. Callers
	 * therefore rely on a single file per prefix, or only test with contains.
	 */
	private static String read(String prefix) throws Exception {
		StringBuilder text = new StringBuilder();
		for (File f : saved(prefix)) {
			text.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		}
		return text.toString();
	}

	/**
	 * Tests call this before any write they expect to land; a write made before it is expected to
	 * leave no file.
	 */
	private static void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void logBroadcastSavesTheCollectedMessages() throws Exception {
		Game.start();
		mount();
		Log.m("Room", "entered room 7");
		// This broadcast action makes the collected messages get saved; idling the main looper
		// runs the receiver before the file is read.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.alritra.game.log"));
		shadowOf(Looper.getMainLooper()).idle();

		// Each message is expected to end with a newline in the saved file.
		assertTrue(read("message-").contains("entered room 7\n"));
	}

	@Test
	public void uncaughtExceptionIsSavedReportedAndHandedOn() throws Exception {
		Game.start();
		assertFalse(AnalyticsConfig.CATCH_EXCEPTION); // UMeng's own handler does not report it again
		Application app = RuntimeEnvironment.getApplication();
		mount();
		// Puts the recorder in front of the analytics cache and clears earlier reports, so
		// reported() later matches only this test's error.
		UMengErrors.record(app);
		// as AppContext installs it, with the runtime's own handler (the one that ends the process) behind
		List<Throwable> handedOn = new CopyOnWriteArrayList<Throwable>();
		// Stands in for the runtime's handler: the test expects CrashHandler to hand the exception
		// on to the handler that was the default when init ran.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		CrashHandler.getInstance().init(app);
		try {
			Log.m("Room", "played a bomb");
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("worker failed");
			});
			worker.start();
			// The join is bounded, so a handler that hangs fails the assertions below instead of
			// blocking the run.
			worker.join(10000);
		} finally {
			// Clearing the default and running init again leaves CrashHandler chained to no
			// handler, rather than to this test's list.
			Thread.setDefaultUncaughtExceptionHandler(null);
			CrashHandler.getInstance().init(app);
		}

		assertEquals("worker failed", handedOn.get(0).getMessage());
		String crash = read("crash-");
		// The crash file must hold the exception line and at least one stack frame line starting
		// with a tab and "at ".
		assertTrue(crash, crash.contains("IllegalStateException: worker failed") && crash.contains("\tat "));
		// The crash path is also expected to flush the messages logged before it.
		assertTrue(read("message-").contains("played a bomb\n"));
		assertTrue(UMengErrors.reported("worker failed"));
	}

	@Test
	public void logcatReporterEndsQuietlyWithoutLogcatAndStopsOnTerminate() throws Exception {
		Game.start();
		mount();
		// started as AppContext starts it; this host has no logcat to run
		Thread reporter = new Thread(CLog.getIns());
		reporter.start();
		reporter.join(10000);
		assertFalse(reporter.isAlive());
		// Ending quietly means that no crash file was written.
		assertEquals(0, saved("crash-").length);

		// Terminating the application is expected to set the reporter's exit flag; the flag is
		// reset afterwards because the singleton outlives the test.
		RuntimeEnvironment.getApplication().onTerminate();
		assertTrue(CLog.getIns().isbExit());
		CLog.getIns().setbExit(false);
	}

	@Test
	public void statisticCountsIdsAndSavesThem() throws Exception {
		mount();
		// Each call counts one hit for its id, so 9001 added twice and 9002 once save as
		// {"9001":2,"9002":1}, with the ids as string keys.
		CStatistic.getIns().AddItem(9001);
		CStatistic.getIns().AddItem(9002);
		CStatistic.getIns().AddItem(9001);
		CStatistic.getIns().Save();

		JSONObject counts = new JSONObject(read("kernel-"));
		assertEquals(2, counts.getInt("9001"));
		assertEquals(1, counts.getInt("9002"));
	}

	@Test
	public void logFilesAreNamedByTypeAndWrittenOnlyOnMountedStorage() throws Exception {
		// Written while storage is unmounted, so saved("") afterwards, which matches every file,
		// has to find none.
		new CLogSave().Save(CLogSave.DumpLog, new StringBuffer("unmounted"));
		mount();
		assertEquals(0, saved("").length);

		// The array index is the type value, so its order must match the CLogSave constants.
		// DumpLog's empty prefix matches every file, so the count check for it only holds because
		// it is written first, while the folder is still empty.
		String[] prefixes = { "", "crash-", "log-", "kernel-", "message-" };
		for (int type = CLogSave.DumpLog; type <= CLogSave.MessageLog; type++) {
			new CLogSave().Save(type, new StringBuffer("type " + type));
			File[] files = saved(prefixes[type]);
			assertEquals(prefixes[type], 1, files.length);
			// The expected name is the prefix, four digits, five dash-separated two-digit fields,
			// then a dash, a number and ".log".
			assertTrue(files[0].getName(), files[0].getName().matches(prefixes[type] + "\\d{4}(-\\d\\d){5}-\\d+\\.log"));
			assertEquals("type " + type, read(prefixes[type]));
		}
	}

	@Test
	public void messageLogDropsTheOldestBeyondItsCap() throws Exception {
		// Starts the count at zero, since the singleton keeps messages added by earlier tests.
		CMessage.getIns().Save(); // storage not mounted: nothing written, the list emptied
		mount();
		// a log build ("log" is true): the cap is 10000
		for (int n = 0; n < 10050; n++) {
			CMessage.getIns().AddMessage("m" + n);
		}
		CMessage.getIns().Save();

		String[] lines = read("message-").split("\n");
		// the size check comes before the add, so cap + 1 stay
		assertEquals(10001, lines.length);
		assertEquals("m49", lines[0]);
		assertEquals("m10049", lines[10000]);
	}
}
